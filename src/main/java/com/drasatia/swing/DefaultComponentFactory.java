/*
 * Default decorations for Swing components that the application builds. Each decorate method
 * changes the component it is given and returns that same instance. Tables, lists and trees get a
 * selection-colour focus listener and popup-trigger selection handling. Buttons are kept from
 * taking focus when clicked, and text fields get orientation fixes. The search field variant
 * embeds a clear button inside the field that shows only while the field holds text. Several
 * methods return their argument untouched.
 */
package com.drasatia.swing;

import com.drasatia.swing.application.DefaultUndoManager;
import com.drasatia.swing.columnlist.ColumnList;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Overrides each hook of ComponentFactory; EMPTY_BORDER, used for scroll panes, selectable labels
 * and the search reset button, is inherited from it.
 */
class DefaultComponentFactory extends ComponentFactory {
    @Override
    JTable decorateTable(final JTable pTable) {
        pTable.setAutoCreateRowSorter(true);
        // A zero Dimension removes the gap between cells, so together with the hidden grid the
        // rows render without any separating lines.
        pTable.setIntercellSpacing(new Dimension());
        pTable.setShowGrid(false);
        SwingHelper.addSelectionColorFocusListener(pTable);
        SwingHelper.ensureItemUnderPopupTriggerIsSelected(pTable, true);
        return pTable;
    }


    @Override
    ColumnList decorateColumnList(final ColumnList pColumnList) {
        // The sorter is set here because decorateList below only adds the behaviours shared with
        // plain lists.
        pColumnList.setAutoCreateRowSorter(true);
        // Call it to enable some sane defaults.
        decorateList(pColumnList);
        return pColumnList;
    }


    @Override
    JList decorateList(final JList pList) {
        SwingHelper.addSelectionColorFocusListener(pList);
        SwingHelper.ensureItemUnderPopupTriggerIsSelected(pList, true);
        return pList;
    }


    @Override
    JTree decorateTree(final JTree pTree) {
        SwingHelper.addSelectionColorFocusListener(pTree);
        SwingHelper.ensureItemUnderPopupTriggerIsSelected(pTree, true);
        return pTree;
    }


    @Override
    JScrollPane decorateScrollPane(final JScrollPane pComponent) {
        pComponent.setBorder(EMPTY_BORDER);
        return pComponent;
    }


    @Override
    JSplitPane decorateSplitPane(final JSplitPane pSplitPane) {
        // Continuous layout relays out both sides while the divider is being dragged, instead of
        // only when it is released.
        pSplitPane.setContinuousLayout(true);
        return pSplitPane;
    }


    @Override
    JButton decorateButton(final JButton pButton) {
        SwingHelper.preventClickingFromFocusing(pButton);
        return pButton;
    }


    @Override
    JButton decorateRolloverButton(JButton pButton) {
        SwingHelper.preventClickingFromFocusing(pButton);
        return pButton;
    }


    @Override
    AbstractButton decorateToolbarButton(AbstractButton pButton) {
        SwingHelper.preventClickingFromFocusing(pButton);
        // Beyond not grabbing focus on click, toolbar buttons are made wholly unfocusable, so
        // keyboard traversal skips them as well.
        pButton.setFocusable(false);
        return pButton;
    }


    @Override
    JToggleButton decorateToggleButton(final JToggleButton pButton) {
        SwingHelper.preventClickingFromFocusing(pButton);
        return pButton;
    }


    @Override
    ComboButton decorateComboButton(final ComboButton pButton) {
        SwingHelper.preventClickingFromFocusing(pButton);
        return pButton;
    }


    @Override
    JTextField decorateTextField(final JTextField pTextField) {
        SwingHelper.installEscapeResetsValueListener(pTextField);
        SwingHelper.fixComponentOrientation(pTextField);
        return pTextField;
    }


    @Override
    JTextArea decorateTextArea(final JTextArea pTextArea) {
        SwingHelper.fixComponentOrientation(pTextArea);
        return pTextArea;
    }


    @Override
    JCheckBox decorateCheckBox(final JCheckBox pCheckBox, final TextWithMnemonic pTextWithMnemonic) {
        // The mnemonic text is not applied here; the check box is returned as given.
        return pCheckBox;
    }


    @Override
    JRadioButton decorateRadioButton(final JRadioButton pRadioButton) {
        return pRadioButton;
    }


    @Override
    JComboBox decorateComboBox(final JComboBox pComboBox) {
        return pComboBox;
    }

    /**
     * Registers the document's undo manager as an edit listener and binds its undo and redo
     * actions to their own accelerator keystrokes, active only while the component has focus. Only
     * the document present at call time is listened to.
     */
    private void addUndoHandler(JTextComponent pTextField) {
        DefaultUndoManager undoManager = DefaultUndoManager.getDefaultUndoManager(pTextField);
        pTextField.getDocument().addUndoableEditListener(undoManager);
        Action undoAction = undoManager.getUndoAction();
        SwingHelper.bindAction(undoAction,
                               pTextField,
                               (KeyStroke)undoAction.getValue(Action.ACCELERATOR_KEY),
                               JComponent.WHEN_FOCUSED);
        Action redoAction = undoManager.getRedoAction();
        SwingHelper.bindAction(redoAction,
                               pTextField,
                               (KeyStroke)redoAction.getValue(Action.ACCELERATOR_KEY),
                               JComponent.WHEN_FOCUSED);
    }


    /**
     * The reset button sits inside the field's right margin; clicking it empties the text and
     * then, when pResetAction is not null, forwards the same event to it.
     */
    @Override
    JTextField decorateSearchTextField(final JTextField pTextField,
                                       final ActionListener pResetAction) {
        SwingHelper.fixComponentOrientation(pTextField);
        Icon icon = new MetalIconFactory.PaletteCloseIcon();
        
        final JButton reset = new JButton(new AbstractAction("", icon) {
            @Override
            public void actionPerformed(ActionEvent e) {
                pTextField.setText("");
                if (pResetAction != null) {
                    pResetAction.actionPerformed(e);
                }
            }
         });
        // The button is unfocusable, so a press hands focus back to the text field, keeping the
        // caret there after a clear.
        reset.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pTextField.requestFocusInWindow();
            }
        });
        // As a child of the text field the button would otherwise take on the field's text cursor.
        reset.setCursor(Cursor.getDefaultCursor());
        reset.setFocusable(false);
        reset.setOpaque(true);
        reset.setBackground(Color.LIGHT_GRAY);
        reset.setBorderPainted(false);
        reset.setContentAreaFilled(false);
        reset.setBorder(EMPTY_BORDER);
        reset.setHorizontalAlignment(SwingConstants.LEFT);
        
        // The field does not position this child itself; its bounds come from the resize listener
        // below.
        pTextField.add(reset);
        final DocumentAdapter resetVisibleHandler = new DocumentAdapter() {
            @Override
            protected void editHappened(DocumentEvent pDocumentEvent) {
                reset.setVisible(pDocumentEvent.getDocument().getLength() > 0);
            }
        };
        // The listener reacts only to later edits, so visibility must be set once for any text
        // already present.
        reset.setVisible(pTextField.getDocument().getLength() > 0);
        pTextField.getDocument().addDocumentListener(resetVisibleHandler);
        // If setDocument swaps the model, the handler moves from the old document to the new one
        // and visibility is refreshed; otherwise the button would track a document that is no
        // longer shown.
        pTextField.addPropertyChangeListener("document", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pEvent) {
                Document oldDoc = (Document) pEvent.getOldValue();
                if (oldDoc != null) {
                    oldDoc.removeDocumentListener(resetVisibleHandler);
                }
                Document newDoc = (Document) pEvent.getNewValue();
                if (newDoc != null) {
                    newDoc.addDocumentListener(resetVisibleHandler);
                    reset.setVisible(newDoc.getLength() > 0);
                }
            }
        });

        // The margin is cloned before changing it, so the Insets instance returned by getMargin is
        // not altered in place. Widening the right margin by the button's width keeps the text
        // from running under it, for example a right margin of 2 with a 16-pixel button becomes
        // 18.
        Insets margin = (Insets) pTextField.getMargin().clone();
        margin.right += reset.getPreferredSize().width;
        pTextField.setMargin(margin);
        pTextField.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent pEvent) {
                JTextField textField = (JTextField) pEvent.getComponent();
                Dimension size = textField.getSize();
                // insets.right includes the widened margin, so removing w leaves the border plus
                // the original margin. With width 200, insets.right 21 and w 16, insets.right
                // becomes 5, giving x = 179 and width 21, so the button runs to the field's right
                // edge at full height.
                Insets insets = (Insets) textField.getInsets().clone();
                int w = reset.getPreferredSize().width;
                insets.right -= w;
                reset.setBounds(new Rectangle(size.width - w - insets.right,
                                              0,
                                              w + insets.right,
                                              size.height));
            }
        });
        
        return pTextField;
    }


    @Override
    JTextComponent decorateSelectableLabel(final JTextComponent pTextComponent) {
        // Text areas wrap at word boundaries; other components take the look and feel's label
        // border, falling back to EMPTY_BORDER when it defines none.
        if (pTextComponent instanceof JTextArea) {
            JTextArea area = (JTextArea) pTextComponent;
            area.setWrapStyleWord(true);
            area.setLineWrap(true);
        } else {
            Border border = UIManager.getBorder("Label.border");
            pTextComponent.setBorder(border != null ? border : EMPTY_BORDER);
        }
        // Color(0, true) has alpha 0, so this fully transparent background plus non-opacity lets
        // the parent show through like a label.
        pTextComponent.setBackground(new Color(0, true));
        pTextComponent.setOpaque(false);
        pTextComponent.setEditable(false);
        // Clearing the drop target stops text from being dragged into the read-only component.
        pTextComponent.setDropTarget(null);
        return pTextComponent;
    }


    @Override
    JButton decorateHyperlink(final JButton pHyperlink) {
        return pHyperlink;
    }


    @Override
    JLabel decorateLabel(final JLabel pLabel, final TextWithMnemonic pTextWithMnemonic) {
        return pLabel;
    }


    @Override
    Border createSplitPaneDividerBorderImpl(final JSplitPane pSplitPane) {
        // This factory supplies no divider border.
        return null;
    }

    @Override
    protected JToolBar decorateToolBar(JToolBar pToolBar) {
        return pToolBar;
    }

}
