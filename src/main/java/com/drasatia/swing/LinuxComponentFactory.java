/*
 * Adjusts the shared component decorations for Linux. Most overrides run the inherited decoration
 * and then change its result; selectable labels instead get their text component's UI delegate
 * swapped first and are then handed to the inherited decoration. Label and check box mnemonics are
 * applied here only when the text carries one.
 */
package com.drasatia.swing;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * A Linux specific {@link ComponentFactory}.
 */
final class LinuxComponentFactory extends DefaultComponentFactory {

	@Override
	JTextComponent decorateSelectableLabel(JTextComponent pTextComponent) {
		// JFormattedTextField is a subclass of JTextField, so it has to be tested before the
		// JTextField branch or it would get the plain field delegate; other text components keep
		// their current UI.
		if (pTextComponent instanceof JTextArea) {
			pTextComponent.setUI(new BasicTextAreaUI());
		} else if (pTextComponent instanceof JFormattedTextField) {
			pTextComponent.setUI(new BasicFormattedTextFieldUI());
		} else if (pTextComponent instanceof JTextField) {
			pTextComponent.setUI(new BasicTextFieldUI());
		}
		return super.decorateSelectableLabel(pTextComponent);
	}

	@Override
	JToggleButton decorateToggleButton(JToggleButton pButton) {
		JToggleButton button = super.decorateToggleButton(pButton);
		// Set after the inherited decoration, so this is the final rollover setting whatever that
		// step chose.
		button.setRolloverEnabled(false);
		return button;
	}

	@Override
	JLabel decorateLabel(JLabel pLabel, TextWithMnemonic pTextWithMnemonic) {
		JLabel label = super.decorateLabel(pLabel, pTextWithMnemonic);

		// A null mnemonic leaves the label as the inherited step returned it; otherwise both the
		// mnemonic key and the index of the underlined character are set.
		if (pTextWithMnemonic.getMnemonic() != null) {
			label.setDisplayedMnemonic(pTextWithMnemonic.getMnemonic());
			label.setDisplayedMnemonicIndex(pTextWithMnemonic
					.getMnemonicIndex());
		}

		return label;
	}

	@Override
	JCheckBox decorateCheckBox(JCheckBox pCheckBox,
			TextWithMnemonic pTextWithMnemonic) {
		JCheckBox checkBox = super.decorateCheckBox(pCheckBox,
				pTextWithMnemonic);
		if (pTextWithMnemonic.getMnemonic() != null) {
			checkBox.setMnemonic(pTextWithMnemonic.getMnemonic());
			checkBox.setDisplayedMnemonicIndex(pTextWithMnemonic
					.getMnemonicIndex());
		}
		return checkBox;
	}

}
