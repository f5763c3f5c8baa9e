package com.drasatia.swing;

import com.drasatia.swing.columnlist.ColumnList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.accessibility.Accessible;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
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
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Factory class responsible for creating Swing components.
 * <p>
 * Objects created through this factory vary in appearance, depending on the platform of the
 * application. This means that the same Java code will render different components based on
 * whether it is run on Microsoft Windows, MacOS X, Linux or other operating systems.
 * <p>
 * The idea behind this approach is that all createXxxx methods automatically returns an object
 * adapted to run on the current << platform look and feel >>.
 */
abstract public class ComponentFactory {

   /**
    * An empty border used to paint areas without painting any of the edges.
    * <p>
    * This is also a convenicience reference often used when a method requires a Border object, but
    * one wants to avoid adding borders. This is a great alternative to calling {@code null}, as the
    * reference to the object will always point to some meaningful object.
    */
   public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();
   /**
    * The factory is chosen once, when the class is initialised. The look and feel must therefore
    * be installed before anything touches ComponentFactory, or a later change will not pick
    * another factory.
    */
   private static ComponentFactory INSTANCE = createComponentFactory();

   /**
    * Windows and Mac get their own factory only under the native look and feel. Linux gets its own
    * under any look and feel other than the cross-platform one. All other cases use
    * DefaultComponentFactory.
    */
   private static ComponentFactory createComponentFactory() {
      switch (Platform.get()) {
         case Windows:
            if (UIManager.getLookAndFeel().isNativeLookAndFeel()) {
               return new WindowsComponentFactory();
            }
         case Mac:
            if (UIManager.getLookAndFeel().isNativeLookAndFeel()) {
               return new MacComponentFactory();
            }
         case Linux:
            if (!UIManager.getCrossPlatformLookAndFeelClassName().equals(UIManager.getLookAndFeel().getClass().getName())) {
               return new LinuxComponentFactory();
            }
      }

      return new DefaultComponentFactory();
   }

   /**
    * Returns the single instance of a component factory object used by this library.
    */
   public static ComponentFactory getInstance() {
      return INSTANCE;
   }

   /**
    * The constructor is package-private, so only factories in this package can exist.
    */
   ComponentFactory() {
   }

   // ---------------------------------------------------------------------------------
   // From here and on, it's a set of build methods for getting different Jcomponents
   // ---------------------------------------------------------------------------------
   //

   /**
    * Creates and returns a table.
    *
    * @param pModel the {@link TableModel} data model of the table.
    * @return a configured table.
    */
   public final JTable createTable(TableModel pModel) {
      // Each create method builds a plain component and hands it to the matching abstract decorate
      // method, which applies the platform styling and returns the component to use.
      return decorateTable(new JTable(pModel));
   }

   abstract JTable decorateTable(JTable pTable);

   public final ColumnList createColumnList(ArrayListTableModel pModel) {
      return decorateColumnList(new ColumnList(pModel));
   }

   abstract ColumnList decorateColumnList(ColumnList pColumnList);

   public final JList createList(ListModel pModel) {
      return decorateList(new JList(pModel));
   }

   abstract JList decorateList(JList pList);

   /**
    * Creates and returns a tree.
    *
    * @param pModel the {@link TreeModel} data model of the tree.
    * @return a configured tree.
    */
   public final JTree createTree(TreeModel pModel) {
      return decorateTree(new JTree(pModel));
   }

   abstract JTree decorateTree(JTree pTree);

   /**
    * Creates and returns a {@link JScrollPane} that wraps the specified object and containing a
    * vertical-only scroll bar.
    *
    * @param pComponent any component to wrap in a scroll pane.
    * @return a configured scroll pane.
    */
   public final JScrollPane createVerticalScroll(Component pComponent) {
      return decorateScrollPane(new JScrollPane(pComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
   }

   public final JScrollPane createScroll(Component pComponent) {
      return decorateScrollPane(new JScrollPane(pComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
   }

   abstract JScrollPane decorateScrollPane(JScrollPane pScrollPane);

   /**
    * Creates and returns a {@link JSplitPane} that wraps the two supplied objects.
    *
    * @param pOrientation  either {@link JSplitPane#VERTICAL_SPLIT} or {@link JSplitPane#HORIZONTAL_SPLIT}.
    * @param pLeftOrTop    the component that is going to be placed to the left or in the top.
    * @param pRightOrBottom the component that is going to be placed to the right or in the bottom.
    * @return a configured split pane.
    */
   public final JSplitPane createSplitPane(int pOrientation, Component pLeftOrTop, Component pRightOrBottom) {
      return decorateSplitPane(new BorderLessSplitPane(pOrientation, pLeftOrTop, pRightOrBottom));
   }

   abstract JSplitPane decorateSplitPane(JSplitPane pSplitPane);

   /**
    * Creates and returns a button for a toolbar, menu or anywhere else inside a regular GUI.
    *
    * @param pAction the action belonging to the button.
    * @return a configured button.
    */
   public final JButton createButton(Action pAction) {
      return decorateButton(new JButton(pAction));
   }

   abstract JButton decorateButton(JButton pButton);

   public final JButton createRolloverButton(Action pAction) {
      // This goes through createButton, so the button is decorated twice: first as a plain button,
      // then as a rollover button.
      return decorateRolloverButton(createButton(pAction));
   }

   abstract JButton decorateRolloverButton(JButton pButton);

   public final JToggleButton createToggleButton(Action pAction) {
      return decorateToggleButton(new JToggleButton(pAction));
   }

   abstract JToggleButton decorateToggleButton(JToggleButton pButton);

   /**
    * Creates a button specifically designed for a tool bar.
    *
    * @param pAction the action providing properties to this button.
    */
   public final JComponent createToolbarButton(Action pAction) {
      // The button is decorated by decorateButton before decorateToolbarButton. The result may be
      // any JComponent, not necessarily the button itself.
      return decorateToolbarButton(createButton(pAction));
   }

   abstract JComponent decorateToolbarButton(AbstractButton pButton);

   public final ComboButton createComboButton(String pResourceKey, Map<String, ? extends Action> pActions) {
      return decorateComboButton(new ComboButton(pResourceKey, pActions));
   }

   abstract ComboButton decorateComboButton(ComboButton pComboButton);

   public final JToolBar createToolbar() {
      return decorateToolBar(new JToolBar());
   }

   abstract protected JToolBar decorateToolBar(JToolBar pToolBar);

   /**
    * Creates and returns a text component allowing a user to edit a single line of text.
    *
    * @param pText the text of this text field.
    * @return a configured text field.
    */
   public final JTextField createTextField(String pText) {
      return decorateTextField(new JTextField(pText));
   }

   public final JFormattedTextField createFormattedTextField() {
      // The cast requires decorateTextField to return a JFormattedTextField, normally the instance
      // passed in. Returning a different JTextField would throw ClassCastException.
      return (JFormattedTextField) decorateTextField(new JFormattedTextField());
   }

   abstract JTextField decorateTextField(JTextField pTextField);

   /**
    * Creates and returns a text component allowing a user to edit a multiline plain text.
    *
    * @param pText the text in this text area.
    * @return a configured text area.
    */
   public final JTextArea createTextArea(String pText) {
      return decorateTextArea(new JTextArea(pText));
   }

   abstract JTextArea decorateTextArea(JTextArea pTextArea);

   /**
    * Creates a check box and sets the text and mnemonic for the check box according to the text
    * given as argument. The text must include a mnemonic within in order to obtain layout
    * consistency.
    * <p>
    * The mnemonic must be preceeded by a {@code &} character as follows: "&Mnemonic".
    * <p>
    * Example usage for {@code Label} is; &#38;Label. This will produce the effect "Label" and sets
    * the character {@code L} as a mnemonic.
    * <p>
    * Use the character {@code &} to avoid a character to be used as a mnemonic, but without having
    * it to disappear in the rendered text. To achieve this, it is important to set the character
    * sequence "&&" (Ampersand, Ampersand) as a replacement for any {@code &} character used in
    * {@code pText}.
    *
    * @param pTextWithMnemonic the text that will appear at this check box, where it must contain a
    *                          mnemonic in order to obtain layout consistency.
    * @return a check box component initialized according to the instructions.
    */
   public final JCheckBox createCheckBox(String pTextWithMnemonic) {
      // The visible text excludes the mnemonic marker. Applying the mnemonic itself is left to the
      // decorate method, which receives the parsed text.
      TextWithMnemonic twm = new TextWithMnemonic(pTextWithMnemonic);
      JCheckBox checkBox = new JCheckBox(twm.getTextWithoutMnemonic());

      return decorateCheckBox(checkBox, twm);
   }

   abstract JCheckBox decorateCheckBox(JCheckBox pCheckBox, TextWithMnemonic pTextWithMnemonic);

   public final JRadioButton createRadioButton(String pText) {
      return decorateRadioButton(new JRadioButton(pText));
   }

   abstract JRadioButton decorateRadioButton(JRadioButton pRadioButton);

   public final JComboBox createComboBox() {
      return decorateComboBox(new JComboBox());
   }

   abstract JComboBox decorateComboBox(JComboBox pComboBox);

   public final JTextField createSearchTextField(final String pText, final ActionListener pResetAction) {
      // The field passes through decorateTextField before the search decoration is added.
      // pResetAction is only handed on to the decorator.
      return decorateSearchTextField(createTextField(pText), pResetAction);
   }

   abstract JTextField decorateSearchTextField(JTextField pTextField, ActionListener pResetAction);

   /**
    * Creates a text component a label and that can be used to display an attributed string.
    * <p>
    * The reason for using a text component is that this label will be selectable, which makes it
    * possible to select and copy its textual content. This is not possible with a regular label.
    *
    * @param pText the text content of the selectable label.
    * @return an initialized text component as specified.
    */
   public final JTextComponent createSelectableLabel(String pText, boolean pMultiline) {
      JTextComponent component;

      if (pMultiline) {
         component = new JTextArea(pText);
      }
      else {
         // The single-line field reports 2 pixels more than its natural preferred width, e.g. 30
         // becomes 32.
         component = new JTextField(pText) {
            @Override
            public Dimension getPreferredSize() {
               Dimension preferredSize = super.getPreferredSize();
               preferredSize.width += 2;

               return preferredSize;
            }
         };
      }

      return decorateSelectableLabel(component);
   }

   abstract JTextComponent decorateSelectableLabel(JTextComponent pComponent);

   public final JButton createHyperlink(Action pAction) {
      return decorateHyperlink(new JXHyperlink(pAction));
   }

   abstract JButton decorateHyperlink(JButton pButton);

   /**
    * Creates a label and sets the text and mnemonic for the label according to the text given as
    * argument.
    * <p>
    * The mnemonic must be preceeded by a {@code &} character as follows: "&Mnemonic".
    * <p>
    * Example usage for {@code Label} is; &#38;Label. This will produce the effect "Label" and sets
    * the character {@code L} as a mnemonic.
    * <p>
    * Use the character {@code &} to avoid a character to be used as a mnemonic, but without having
    * it to disappear in the rendered text. To achieve this, it is important to set the character
    * sequence "&&" (Ampersand, Ampersand) as a replacement for any {@code &} character used in
    * {@code pText}.
    *
    * @param pCaller           the component this label is for, or {@code null}.
    * @param pTextWithMnemonic the text that will appear at this label, where it must contain a
    *                          mnemonic in order to obtain layout consistency.
    * @return a label component initialized according to the instructions.
    */
   public final JLabel createLabelFor(Component pCaller, String pTextWithMnemonic) {
      TextWithMnemonic twm = new TextWithMnemonic(pTextWithMnemonic);
      JLabel label = new JLabel(twm.getTextWithoutMnemonic());

      // A null caller is allowed; the label is then not bound to any component.
      if (pCaller != null) {
         label.setLabelFor(pCaller);
      }

      return decorateLabel(label, twm);
   }

   abstract JLabel decorateLabel(JLabel pLabel, TextWithMnemonic pTextWithMnemonic);

   abstract Border createSplitPaneDividerBorderImpl(final JSplitPane pSplitPane);

   private static class BorderLessSplitPane extends JSplitPane {
      public BorderLessSplitPane(int pOrientation, Component pLeftOrTop, Component pRightOrBottom) {
         super(pOrientation, pLeftOrTop, pRightOrBottom);
      }

      @Override
      public void updateUI() {
         // The look-and-feel UI is wrapped on every UI change, so the border removal in the
         // proxy's installUI survives look-and-feel switches. This requires UIManager to supply a
         // SplitPaneUI for this pane.
         setUI(new SplitPaneUIProxy((SplitPaneUI) UIManager.getUI(this)));
         revalidate();
      }
   }

   /**
    * This forwards every call to the look-and-feel UI. Only installUI and uninstallUI add
    * behaviour, namely controlling the pane and divider borders.
    */
   private static class SplitPaneUIProxy extends SplitPaneUI {
      private final SplitPaneUI mDelegateUI;

      SplitPaneUIProxy(SplitPaneUI pUI) {
         this.mDelegateUI = pUI;
      }

      @Override
      public void resetToPreferredSizes(JSplitPane pSplitPane) {
         mDelegateUI.resetToPreferredSizes(pSplitPane);
      }

      @Override
      public void setDividerLocation(JSplitPane pSplitPane, int pLocation) {
         mDelegateUI.setDividerLocation(pSplitPane, pLocation);
      }

      @Override
      public int getDividerLocation(JSplitPane pSplitPane) {
         return mDelegateUI.getDividerLocation(pSplitPane);
      }

      @Override
      public int getMinimumDividerLocation(JSplitPane pSplitPane) {
         return mDelegateUI.getMinimumDividerLocation(pSplitPane);
      }

      @Override
      public int getMaximumDividerLocation(JSplitPane pSplitPane) {
         return mDelegateUI.getMaximumDividerLocation(pSplitPane);
      }

      @Override
      public void finishedPaintingChildren(JSplitPane pSplitPane, Graphics pGraphics) {
         mDelegateUI.finishedPaintingChildren(pSplitPane, pGraphics);
      }

      @Override
      public void installUI(JComponent pComponent) {
         mDelegateUI.installUI(pComponent);
         // The empty border is set after the delegate installs, so it replaces whatever border the
         // look and feel just set.
         pComponent.setBorder(EMPTY_BORDER);

         // Only BasicSplitPaneUI exposes the divider. For other UIs, and when the factory returns
         // null, the look-and-feel divider border stays.
         if (mDelegateUI instanceof BasicSplitPaneUI) {
            BasicSplitPaneUI ui = (BasicSplitPaneUI) mDelegateUI;
            // The border comes from the singleton factory, not from the factory that created the
            // pane. The two are the same instance unless a factory is built some other way.
            Border border = ComponentFactory.getInstance().createSplitPaneDividerBorderImpl((JSplitPane) pComponent);

            if (border != null) {
               ui.getDivider().setBorder(border);
            }
         }
      }

      @Override
      public void uninstallUI(JComponent pComponent) {
         // The border is cleared before the delegate uninstalls, so the delegate can restore or
         // replace its own border.
         pComponent.setBorder(null);
         mDelegateUI.uninstallUI(pComponent);
      }

      @Override
      public void paint(Graphics pGraphics, JComponent pComponent) {
         mDelegateUI.paint(pGraphics, pComponent);
      }

      @Override
      public void update(Graphics pGraphics, JComponent pComponent) {
         mDelegateUI.update(pGraphics, pComponent);
      }

      @Override
      public Dimension getPreferredSize(JComponent pComponent) {
         return mDelegateUI.getPreferredSize(pComponent);
      }

      @Override
      public Dimension getMinimumSize(JComponent pComponent) {
         return mDelegateUI.getMinimumSize(pComponent);
      }

      @Override
      public Dimension getMaximumSize(JComponent pComponent) {
         return mDelegateUI.getMaximumSize(pComponent);
      }

      @Override
      public boolean contains(JComponent pComponent, int x, int y) {
         return mDelegateUI.contains(pComponent, x, y);
      }

      @Override
      public int getBaseline(JComponent pComponent, int width, int height) {
         return mDelegateUI.getBaseline(pComponent, width, height);
      }

      @Override
      public Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent c) {
         return mDelegateUI.getBaselineResizeBehavior(c);
      }

      @Override
      public int getAccessibleChildrenCount(JComponent c) {
         return mDelegateUI.getAccessibleChildrenCount(c);
      }

      @Override
      public Accessible getAccessibleChild(JComponent c, int i) {
         return mDelegateUI.getAccessibleChild(c, i);
      }
   }
}
