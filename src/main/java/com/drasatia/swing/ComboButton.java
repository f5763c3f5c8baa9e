/*
 * A split button whose main face either runs the currently selected action or opens a popup menu
 * of all actions, while a small child button on its right edge opens that menu on mouse press. The
 * init methods must run in order: initComponents creates the popup and child button, and
 * initListeners, initLayout and initState use them. Actions, label text, selected key and
 * preferred width are held as bound properties, and their change listeners keep the menu, the
 * width, the selection and the text consistent. A nested session handler saves and restores the
 * selected key by component name.
 */
package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.jdesktop.application.Application;
import org.jdesktop.application.SessionStorage;
import org.jdesktop.application.session.PropertySupport;

/**
 * A button that acts both as a drop down menu, and that adds the option to have a variable label
 * that is overridden by the selected value from the drop down menu.
 * <p>
 * The component works in one of the following ways:
 * <ul>
 * <li>
 * <b>Variable label:</b><br/>
 * Show a variable label in the button, which is updated each time a menu item is selected. This
 * requires the "labelText" property of the combo button to be {@code null};
 * </li>
 * <li>
 * <b>Static label:</b><br/>
 * We can specify a static "labelText" property, which takes precedence over the name of the
 * selected action. Pressing the button then shows the popup menu.
 * </li>
 * </ul>
 *
 */
@SuppressWarnings("serial")
public final class ComboButton extends JButton implements UIInitSequence {
   /**
    * Gap between the child popup button and the right edge, used both when reserving inset space
    * and when placing the button in doLayout.
    */
   private static final int BORDER_LEFT = 3;
   private static final int BORDER_RIGHT = 3;

   /**
    * Property names for firePropertyChange; each has one listener in initListeners that reacts to
    * that property.
    */
   private static final String ACTIONS_PROPERTY = "actions";
   private static final String LABEL_TEXT_PROPERTY = "labelText";
   private static final String SELECTED_ACTION_KEY_PROPERTY = "selectedActionKey";
   private static final String PREFERRED_WIDTH = "preferredWidth";

   private final String mResourceKey;
   /**
    * Insertion order sets the menu order and makes the first key the fallback selection; a key
    * mapped to null becomes a menu separator.
    */
   private final Map<String, Action> mActions = new LinkedHashMap<>();

   private JButton mPopupButton;
   private JPopupMenu mPopupMenu;
   private String mSelectedActionKey;
   private String mLabelText;
   /**
    * Lower bound on width shared by this button and its popup menu, so both render at least this
    * wide.
    */
   private int mPreferredWidth;

   static {
      // Registers the session handler with the application framework; the NoClassDefFoundError
      // catch lets this class still load when those framework classes are absent.
      try {
         SessionStorage sessionStorage = Application.getInstance().getContext().getSessionStorage();
         sessionStorage.putProperty(ComboButton.class, new ComboButtonSessionHandler());
      }
      catch (NoClassDefFoundError ignore) {
         // Ignored
      }
   }

   ComboButton(String pResourceKey, Map<String, ? extends Action> pActions) {
      // A null resource key is rejected, while a null action map just leaves the button with no
      // actions.
      mResourceKey = Objects.requireNonNull(pResourceKey, "Resource key is null");

      if (pActions != null) {
         mActions.putAll(pActions);
      }

      SwingHelper.initialize(this);
   }

   @Override
   public void initModels() {
   }

   @Override
   public void initCommands() {
   }

   @Override
   public void initComponents() {
      // Widened to at least mPreferredWidth so the menu opens no narrower than the button.
      mPopupMenu = new JPopupMenu() {
         @Override
         public Dimension getPreferredSize() {
            Dimension preferredSize = super.getPreferredSize();
            preferredSize.width = Math.max(preferredSize.width, mPreferredWidth);
            return preferredSize;
         }
      };

      mPopupButton = new JButton();

      // Icons are looked up in the application resource map under the resource key plus ".icon" or
      // ".disabledIcon".
      mPopupButton.setIcon(Application.getInstance().getContext().getResourceMap()
              .getIcon(mResourceKey + ".icon"));
      mPopupButton.setDisabledIcon(Application.getInstance().getContext().getResourceMap()
              .getIcon(mResourceKey + ".disabledIcon"));
   }

   @Override
   public void initListeners() {
      addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent pEvent) {
            // With no static label the face runs the selected action, and does nothing if no key
            // is selected; with a label it opens the menu.
            if (mLabelText == null) {
               Action action = getActionForKey(mSelectedActionKey);

               if (action != null) {
                  action.actionPerformed(pEvent);
               }
            }
            else {
               mPopupMenu.show(ComboButton.this, 0, 1);
            }
         }
      });

      // Order matters: the menu is rebuilt first because updatePreferredWidth measures it, and the
      // selection is checked last against the new keys.
      addPropertyChangeListener(ACTIONS_PROPERTY, new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent pEvent) {
            updatePopupMenu();
            updatePreferredWidth();
            updateSelectedActionKey();
         }
      });

      // Switching between static and variable label changes both the shown text and the widest
      // string to fit, and clears or restores the selection.
      addPropertyChangeListener(LABEL_TEXT_PROPERTY, new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent pEvent) {
            updateText();
            updatePreferredWidth();
            updateSelectedActionKey();
         }
      });

      addPropertyChangeListener(SELECTED_ACTION_KEY_PROPERTY, new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent pEvent) {
            updateText();
         }
      });

      addPropertyChangeListener(PREFERRED_WIDTH, new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent pEvent) {
            revalidate();
            repaint();
         }
      });

      // Opens on press rather than on click, and the enabled check keeps a disabled combo from
      // showing its menu.
      mPopupButton.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent pEvent) {
            if (ComboButton.this.isEnabled()) {
               mPopupMenu.show(ComboButton.this, 0, 1);
            }
         }
      });
   }

   @Override
   public void initLayout() {
      mPopupButton.setVerticalAlignment(SwingConstants.CENTER);
      // A light gray line on the child button's left side separates it from the main face.
      mPopupButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
      mPopupButton.setContentAreaFilled(false);
      mPopupButton.setFocusable(false);
      mPopupButton.setOpaque(false);
      
      setRequestFocusEnabled(false);
      // The child sits inside the button itself and is positioned by hand in doLayout, not by a
      // layout manager.
      add(mPopupButton);
   }

   @Override
   public Dimension getPreferredSize() {
      Dimension preferredSize = super.getPreferredSize();
      preferredSize.width = Math.max(preferredSize.width, mPreferredWidth);

      return preferredSize;
   }

   @Override
   public Insets getInsets() {
      Insets insets = super.getInsets();
      // Widens the right inset so text never runs under the child button; e.g. left inset 5 and
      // button width 20 give a right inset of at least 5 - 3 + 20 + 3 = 25.
      insets.right = Math.max(insets.right, insets.left - BORDER_LEFT + mPopupButton.getPreferredSize().width + BORDER_RIGHT);

      return insets;
   }

   @Override
   public void doLayout() {
      super.doLayout();

      int width = getWidth();
      int height = getHeight();
      Insets insets = getInsets();
      int buttonWidth = mPopupButton.getPreferredSize().width;

      // Right-aligned BORDER_RIGHT pixels from the edge and stretched over the full inner height.
      mPopupButton.setBounds(width - BORDER_RIGHT - buttonWidth,
              insets.top, buttonWidth,
              height - insets.top - insets.bottom);
   }

   @Override
   public void initState() {
      // Same order as the actions listener, for the actions passed to the constructor.
      updatePopupMenu();
      updatePreferredWidth();
      updateSelectedActionKey();
   }

   @Override
   public JComponent getRootComponent() {
      return this;
   }

   @Override
   public void setEnabled(boolean pEnabled) {
      super.setEnabled(pEnabled);
      mPopupButton.setEnabled(pEnabled);
      mPopupMenu.setEnabled(pEnabled);
   }

   public void setActions(Map<String, ? extends Action> pActions) {
      // A copy is passed as the old value because, with the same map as both old and new values,
      // firePropertyChange would see them as equal and send no event; even so, no event fires when
      // the new contents equal the old.
      Map<String, Action> oldValue = new LinkedHashMap<>(mActions);
      mActions.clear();

      if (pActions != null) {
         mActions.putAll(pActions);
      }

      firePropertyChange(ACTIONS_PROPERTY, oldValue, mActions);
   }

   public void setLabelText(String pLabelText) {
      String oldValue = mLabelText;
      mLabelText = pLabelText;

      firePropertyChange(LABEL_TEXT_PROPERTY, oldValue, pLabelText);
   }

   public void setSelectedActionKey(String pSelectedActionKey) {
      // Only null or an existing key is accepted; anything else throws IllegalArgumentException
      // from Validate.
      Validate.isTrue(pSelectedActionKey == null || mActions.keySet().contains(pSelectedActionKey),
              "Invalid action key: ", pSelectedActionKey);

      String oldValue = mSelectedActionKey;
      mSelectedActionKey = pSelectedActionKey;

      firePropertyChange(SELECTED_ACTION_KEY_PROPERTY, oldValue, pSelectedActionKey);
   }

   public void setPreferredWidth(int pPreferredWidth) {
      int oldValue = mPreferredWidth;
      mPreferredWidth = pPreferredWidth;

      firePropertyChange(PREFERRED_WIDTH, oldValue, pPreferredWidth);
   }

   private Action getActionForKey(String pKey) {
      return mActions.get(pKey);
   }

   private void updatePopupMenu() {
      mPopupMenu.removeAll();

      for (final Entry<String, ? extends Action> entry : mActions.entrySet()) {
         Action action = entry.getValue();

         // A null action adds a separator, except while the menu is still empty, so no separator
         // can lead the menu.
         if (action == null) {
            if (mPopupMenu.getComponentCount() > 0) {
               mPopupMenu.addSeparator();
            }

            continue;
         }

         JMenuItem menuItem = new JMenuItem(action);
         // The item shows no accelerator, even one taken from its action.
         menuItem.setAccelerator(null);

         menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent pEvent) {
               mPopupMenu.setVisible(false);

               // If labelText is set, we shall show a static label and not update according to the
               // selected action from the popup menu
               if (mLabelText == null) {
                  String key = entry.getKey();
                  // Routes through the setter so the key is validated and the text listener
                  // updates the label.
                  setSelectedActionKey(key);
               }
            }
         });

         mPopupMenu.add(menuItem);
      }
   }

   private void updatePreferredWidth() {
      // the popup menu's own width, without the width it was last given
      mPreferredWidth = 0;
      Dimension superSize = super.getPreferredSize();
      Dimension popupSize = mPopupMenu.getPreferredSize();
      Insets insets = getInsets();

      int preferredWidth = Math.max(superSize.width, popupSize.width);
      // getInsets already includes the space for the child button, so the widest string fits
      // beside it; e.g. insets 5 and 25 with a widest name of 80 give at least 110.
      preferredWidth = Math.max(preferredWidth, insets.left + getMaxStringWidth() + insets.right);

      setPreferredWidth(preferredWidth);
   }

   private int getMaxStringWidth() {
      FontMetrics fontMetrics = getFontMetrics(getFont());
      int maxStringWidth = 0;

      for (Entry<String, ? extends Action> entry : mActions.entrySet()) {
         Action action = entry.getValue();

         if (action == null) {
            continue;
         }

         // Action names are cast to String, and a missing name is measured as empty.
         String string = (String) action.getValue(Action.NAME);
         maxStringWidth = Math.max(maxStringWidth, fontMetrics.stringWidth(StringUtils.defaultString(string)));
      }

      if (mLabelText != null) {
         maxStringWidth = Math.max(maxStringWidth, fontMetrics.stringWidth(mLabelText));
      }

      return maxStringWidth;
   }

   private void updateSelectedActionKey() {
      // A static label clears the selection so the face opens the menu instead of running an
      // action.
      if (mLabelText != null) {
         setSelectedActionKey(null);
      }
      else {
         // Keeps a selection that is still a key; otherwise takes the first key, which may be a
         // separator entry and then shows empty text, or null when there are no actions.
         if (!mActions.keySet().contains(mSelectedActionKey)) {
            Iterator<String> iterator = mActions.keySet().iterator();
            setSelectedActionKey(iterator.hasNext() ? iterator.next() : null);
         }
      }
   }

   private void updateText() {
      if (mLabelText != null) {
         setText(mLabelText);
      }
      else {
         Action action = getActionForKey(mSelectedActionKey);
         // Falls back to empty text when no key is selected or the selected action has no name.
         String text = action == null ? null : (String) action.getValue(Action.NAME);
         setText(text == null ? "" : text);
      }
   }

   /**
    * Saves state only for components with a non-blank name, as a single-entry map from that name
    * to the selected key.
    */
   public static class ComboButtonSessionHandler implements PropertySupport {
      @Override
      public Object getSessionState(Component pComponent) {
         if (pComponent instanceof ComboButton) {
            ComboButton comboButton = (ComboButton) pComponent;
            String name = comboButton.getName();

            if (StringUtils.isNotBlank(name)) {
               return Collections.singletonMap(name, comboButton.mSelectedActionKey);
            }
         }
         
         return null;
      }

      @SuppressWarnings("unchecked")
      @Override
      public void setSessionState(Component pComponent, Object pState) {
         if (pComponent instanceof ComboButton) {
            ComboButton comboButton = (ComboButton) pComponent;
            String name = comboButton.getName();

            if (StringUtils.isNotBlank(name)) {
               Map<String, String> savedSettings = (Map<String, String>) pState;
               String actionKey = savedSettings.get(name);

               // A saved key that is blank or no longer among the actions is ignored, so restoring
               // never trips the setter's key check.
               if (StringUtils.isNotBlank(actionKey) && comboButton.mActions.containsKey(actionKey)) {
                  comboButton.setSelectedActionKey(actionKey);
               }
            }
         }
      }
   }
}
