package com.drasatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.metal.MetalComboBoxIcon;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Application;
import org.jdesktop.application.session.PropertySupport;

/**
 * A JButton extension that presents a given list of options that can be selected 
 * amongst. Clicking the button cycles to the next option; the arrow on the right
 * side opens a popup menu where an option can be picked directly.
 * <br><br>
 * Each selection change fires a "selection" property change carrying the value of
 * the selected option. The index of the selected option is stored in the session
 * storage keyed by the component name, see {@link CycleButtonSessionHandler}.
 */ 
public class CycleButton extends JButton
{
    /*== Member Variables ====================================================*/

    private final JButton mPopupButton;
    private final JSeparator mSeparator;
    private final JPopupMenu mPopupMenu;

    /**
     * A group of radiobuttons describing what options there are to choose 
     * between. 
     */
    private ButtonGroup mButtonGroup;

    private Object mPreviousSelection;

    /*== Static Code =========================================================*/

    static
    {
        // Lets the class load without the session library on the classpath; selection is then not
        // persisted.
        try
        {
            Application.getInstance ().getContext ().
                getSessionStorage ().putProperty (CycleButton.class,
                                                  new CycleButtonSessionHandler ());
            
        }
        catch (NoClassDefFoundError ignore)
        {
            // SAF not available on classpath. Too bad..
        }
    }
    
    /*== Constructors ========================================================*/

    /**
     * Creates a new instance of this button. The button will show pText 
     * as its main text. If the main text of the button is clicked, the next option
     * is selected. The first list option is selected initially.
     * @param pText the text to display on this button
     * @param pModel a list of {@link java.util.Map.Entry} instances, each entry holding
     * the alternative values keyed by the text they will display.
     */
    public CycleButton (final String pText,
                        final List<Map.Entry<String, Object>> pModel)
    {
        super (pText);
        Validate.notNull (pModel,
                          "List of radio button menu items may not be null.");
        setHorizontalAlignment (SwingConstants.LEFT);

        mSeparator = new JSeparator (SwingConstants.VERTICAL);
        
        mPopupMenu = new JPopupMenu ();
        mButtonGroup = new ButtonGroup ();
        for (final Map.Entry<String, ?> menuItemTemplate : pModel)
        {
            final JMenuItem menuItem = new JRadioButtonMenuItem (menuItemTemplate.getKey ());
            mButtonGroup.add (menuItem);
            if (mButtonGroup.getButtonCount () == 1)
            {
                // use first menuItem as the selected item.
                mButtonGroup.setSelected (menuItem.getModel (), true);
            }
            mPopupMenu.add (menuItem);
            menuItem.addItemListener (new ItemListener ()
            {
                @Override
                public void itemStateChanged (final ItemEvent pEvent)
                {
                    // Item events fire for both the deselected and the newly selected item; only
                    // the selected one reports a change.
                    if (menuItem.isSelected ())
                    {
                        // The old value is read before the assignment runs, so the event carries
                        // the previous and new values in that order. The initial selection is made
                        // before this listener exists, so no event fires for it and the first
                        // event's old value is null.
                        firePropertyChange ("selection",
                                            mPreviousSelection,
                                            mPreviousSelection = menuItemTemplate.getValue ());
                    }
                }
            });
        }

        // create the popup button with a connected listener to open the popup menu
        mPopupButton = new JButton (new MetalComboBoxIcon ()) {
            // Reinstalled on every look and feel change so the arrow keeps this plain, shifted
            // rendering.
            public void updateUI ()
            {
                setUI (new BasicButtonUI ()
                {
                    public void paint (Graphics g, JComponent c)
                    {
                        // shift the arrow icon left by a quarter of the button's right inset
                        g.translate (- CycleButton.this.getInsets ().right / 4, 0);
                        super.paint (g, c);
                    }
                });
            }
        };
        mPopupButton.setBorderPainted (false);
        mPopupButton.setContentAreaFilled (false);
        mPopupButton.setFocusable (false);
        mPopupButton.setOpaque (false);
        // The arrow is a child component and takes these clicks itself, so pressing it opens the
        // popup without cycling the selection.
        mPopupButton.addMouseListener (new MouseAdapter ()
        {
            public void mousePressed (MouseEvent e)
            {
                // Opens below the button with the popup's right edge at the button's right edge,
                // clamped so it never starts left of the button.
                mPopupMenu.show (CycleButton.this,
                                 Math.max (0, getWidth () - mPopupMenu.getPreferredSize ().width),
                                 getHeight ());
            }
        });
        
        // add dropdown button with a vertical separator
        add (mSeparator);
        add (mPopupButton);
        
        addActionListener (new ActionListener ()
        {
            public void actionPerformed (final ActionEvent pEvent)
            {
                cycleSelection ();
            }
        });
    }

    /*== Methods =============================================================*/

    public Dimension getPreferredSize ()
    {
        final Dimension size = super.getPreferredSize ();
        // Keeps the button at least as wide as the popup, so the popup lines up with the right
        // edge in mousePressed.
        size.width = Math.max (size.width, mPopupMenu.getPreferredSize ().width);
        return size;
    }
    
    public void doLayout()
    {
        super.doLayout ();
        final Insets insets = getInsets ();
        final int separatorWidth = mSeparator.getPreferredSize ().width;
        // Example: icon width 10, right inset 8, separator width 2 gives 10 + 8 + 1 = 19 pixels of
        // arrow area at the right edge.
        final int popupWidth = mPopupButton.getIcon ().getIconWidth () + insets.right + separatorWidth / 2;
        // Centres a separator of preferred height inside the insets when the button is taller than
        // preferred.
        mSeparator.setBounds (getWidth () - popupWidth - separatorWidth / 2,
                              insets.top + (getHeight () - getPreferredSize ().height) / 2,
                              separatorWidth,
                              getPreferredSize ().height - insets.top - insets.bottom);
        mPopupButton.setBounds (getWidth () - popupWidth, 0, popupWidth, getHeight ());
    }
    
    public void setSelectedMenuItem (final int pIndex)
    {
        // Popup components and button group members are added in the same loop, so popup index i
        // is group index i. An index outside the option count throws.
        final AbstractButton button = (AbstractButton) mPopupMenu.getComponent (pIndex);
        mButtonGroup.setSelected (button.getModel (), true);
    }
    
    /**
     * Cycles the selected value cyclically.
     */
    public void cycleSelection ()
    {
        // Wraps to the first option, e.g. with 3 options index 2 gives (2 + 1) % 3 = 0. With an
        // empty model the divisor is zero and this throws.
        setSelectedMenuItem ((getIndexOfSelectedMenuItem () + 1) % mButtonGroup.getButtonCount ());
    }
    
    
    public int getIndexOfSelectedMenuItem ()
    {
        // The group enumerates buttons in the order they were added, which matches the popup
        // order.
        final Enumeration<AbstractButton> buttons = mButtonGroup.getElements ();
        int i = 0;
        while (buttons.hasMoreElements ())
        {
            final AbstractButton button = buttons.nextElement ();
            if (button.isSelected ())
            {
                return i;
            }
            i++;
        }
        return -1;
    }
    
    /*== Inner Classes =======================================================*/
    
    public static class CycleButtonSessionHandler implements PropertySupport
    {
        /**
         * One handler serves every CycleButton, so this map collects the index of each button
         * under its name and is returned whole each time.
         */
        private Map<String, Integer> mSettings = new HashMap<String, Integer> ();
        
        public Object getSessionState (final Component pComponent)
        {
            if (pComponent instanceof CycleButton)
            {
                final CycleButton cycleButton = (CycleButton) pComponent;
                mSettings.put (pComponent.getName (), cycleButton.getIndexOfSelectedMenuItem ());
                return mSettings;
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        public void setSessionState (final Component pComponent, 
                                     final Object pState)
        {
            if (pComponent instanceof CycleButton)
            {
                final CycleButton cycleButton = (CycleButton) pComponent;
                // pState must be the map produced by getSessionState.
                final Map<String, Integer> savedSettings = (Map<String, Integer>) pState;
                final Integer indexOfSelected = savedSettings.get (cycleButton.getName ());
                // Skips saved indices that no longer fit the current option list.
                if (indexOfSelected != null && indexOfSelected >= 0
                    && indexOfSelected < cycleButton.mButtonGroup.getButtonCount ())
                {
                    cycleButton.setSelectedMenuItem (indexOfSelected);
                }
            }            
        }
        
    }
}
