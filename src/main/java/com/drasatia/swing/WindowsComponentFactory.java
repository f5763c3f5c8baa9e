/*
 * Adjusts components after the default decoration: each override first applies the superclass
 * decoration, then adds settings to the object it returns. Scroll panes and their viewports are
 * made non-opaque. Each button kind routed through decorateWindowsButton loses its focus painting.
 * Labels and check boxes get a mnemonic when the text carries one.
 */
package com.drasatia.swing;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

final class WindowsComponentFactory
        extends DefaultComponentFactory {

    @Override
    JScrollPane decorateScrollPane(JScrollPane pComponent) {
        JScrollPane scrollPane = super.decorateScrollPane(pComponent);
        // The viewport paints its own background, so both it and the scroll pane must be
        // non-opaque for what lies behind to show through.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        return scrollPane;
    }

    @Override
    JButton decorateButton(JButton pButton) {
        JButton decoratedButton = super.decorateButton(pButton);
        decorateWindowsButton(decoratedButton);
        return decoratedButton;
    }

    @Override
    JToggleButton decorateToggleButton(JToggleButton pButton) {
        JToggleButton decoratedButton = super.decorateToggleButton(pButton);
        decorateWindowsButton(decoratedButton);
        return decoratedButton;
    }

    @Override
    JButton decorateRolloverButton(JButton pButton) {
        JButton decoratedButton = super.decorateRolloverButton(pButton);
        decorateWindowsButton(decoratedButton);
        return decoratedButton;
    }

    @Override
    AbstractButton decorateToolbarButton(AbstractButton pButton) {
        AbstractButton decoratedButton = super.decorateToolbarButton(pButton);
        decorateWindowsButton(decoratedButton);
        return decoratedButton;
    }

    @Override
    ComboButton decorateComboButton(ComboButton pButton) {
        ComboButton decoratedButton = super.decorateComboButton(pButton);
        decorateWindowsButton(decoratedButton);
        return decoratedButton;
    }

    @Override
    JLabel decorateLabel(JLabel pLabel,
                         TextWithMnemonic pTextWithMnemonic) {
        JLabel label = super.decorateLabel(pLabel, pTextWithMnemonic);

        // The null check skips text without a mnemonic; passing a null into the char-taking setter
        // would fail on unboxing.
        if (pTextWithMnemonic.getMnemonic() != null) {
            label.setDisplayedMnemonic(pTextWithMnemonic.getMnemonic());
            // The index picks which occurrence of the mnemonic letter is underlined when the
            // letter appears more than once.
            label.setDisplayedMnemonicIndex(pTextWithMnemonic.getMnemonicIndex());
        }

        return label;
    }

    @Override
    JCheckBox decorateCheckBox(JCheckBox pCheckBox,
                               TextWithMnemonic pTextWithMnemonic) {
        JCheckBox checkBox = super.decorateCheckBox(pCheckBox, pTextWithMnemonic);

        if (pTextWithMnemonic.getMnemonic() != null) {
            // A check box takes setMnemonic, which makes the key activate the box, while a label's
            // displayed mnemonic only moves focus to its labelFor component.
            checkBox.setMnemonic(pTextWithMnemonic.getMnemonic());
            checkBox.setDisplayedMnemonicIndex(pTextWithMnemonic.getMnemonicIndex());
        }

        return checkBox;
    }

    private void decorateWindowsButton(AbstractButton pButton) {
        pButton.setFocusPainted(false);

    }
}
