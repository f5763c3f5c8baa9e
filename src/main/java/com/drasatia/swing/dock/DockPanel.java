/*
 * Hosts one component in a non-modal dialog that a toggle action shows and hides, so the component
 * can be pulled out of its owner frame and put back. The action flips its selected state. When it
 * becomes selected, the action moves the stored component into the dialog's container and shows
 * the dialog; when it becomes unselected, it hides the dialog. Closing the window runs the same
 * action. The init methods need an order: initCommands creates the action the button in
 * initComponents is built from, and initListeners and initLayout use the panels that
 * initComponents creates.
 */
package com.drasatia.swing.dock;

import com.drasatia.common.util.Observable;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class DockPanel extends JDialog implements UIInitSequence, Observable
{
    /**
     * A property indicating the visibility of this panel.
     */
    public static final String VISIBLE_PROPERTY = "com.drasatia.swing.dock.DockPanel.visible";

    /**
     * Both icons load from resources beside this class, and the action switches between them by
     * its selected state.
     */
    private static final Icon REATTACH_ICON = new ImageIcon(DockPanel.class.getResource("reattach-icon.png"));
    private static final Icon DETACH_ICON = new ImageIcon(DockPanel.class.getResource("detach-icon.png"));

    private JPanel mRootPanel;
    private JPanel mContainer;
    private JPanel mTopPanel;
    private JButton mAttachButton;

    private Action mDockToggleAction;

    private JComponent mComponent;

    private final ResourceMap mResourceMap;
    private final String mResourceKey;

    /**
     * The dialog is non-modal, so the owner frame stays usable while it is open. The key names the
     * dialog and prefixes every resource string it looks up.
     */
    public DockPanel(Frame pFrame, String pResourceKey)
    {
        super(pFrame, false);

        mResourceKey = pResourceKey;
        setName(pResourceKey);

        // Resource keys are built from mResourceKey: for a key of "search" the lookups are
        // "search.title", "search.dock" and "search.undock".
        mResourceMap = Application.getInstance().getContext().getResourceMap();

        SwingHelper.initialize(this);
    }

    public void initModels()
    {
    }

    public void initCommands()
    {
        mDockToggleAction = new DockAction();
    }

    public void initComponents()
    {
        setTitle(mResourceMap.getString(mResourceKey + ".title"));
        mRootPanel = new JPanel();
        mContainer = new JPanel();
        mTopPanel = new JPanel();
        // The button takes its icon, text and tooltip from the action. Blanking setText leaves
        // only the icon, while SHORT_DESCRIPTION still supplies the tooltip.
        mAttachButton = new JButton(mDockToggleAction)
        {
            // Hide the label text
            @Override
            public void setText(String pText)
            {
                super.setText("");
            }
        };

        mAttachButton.setBorder(BorderFactory.createEmptyBorder());

        setSize(new Dimension(760, 320));
        setLocationRelativeTo(getOwner());
    }

    public void initListeners()
    {
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent pEvent)
            {
                // Runs the toggle rather than only hiding, so SELECTED_KEY turns false along with
                // the dialog and the button's icon and label stay in step.
                mDockToggleAction.actionPerformed(null);
            }
        });

        // Repaints after every add or remove so a replaced component leaves no stale pixels.
        mContainer.addContainerListener(new ContainerAdapter()
        {
            @Override
            public void componentRemoved(ContainerEvent pEvent)
            {
                mContainer.repaint();
            }

            @Override
            public void componentAdded(ContainerEvent pEvent)
            {
                mContainer.repaint();
            }
        });
    }

    public void initLayout()
    {
        mRootPanel.setLayout(new BorderLayout());
        mContainer.setLayout(new BorderLayout());

        mTopPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
        mTopPanel.add(mAttachButton);

        mRootPanel.add(mTopPanel, BorderLayout.NORTH);
        mRootPanel.add(mContainer, BorderLayout.CENTER);
        mRootPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        getContentPane().add(mRootPanel);
    }

    public void initState()
    {
    }

    public JComponent getRootComponent()
    {
        return getRootPane();
    }

    /**
     * Swaps the container's content: any previous component is removed first, and null leaves the
     * container empty; revalidate then lays out the result.
     */
    private void addComponent(JComponent pComponent)
    {
        mContainer.removeAll();
        if (pComponent != null)
        {
            mContainer.add(pComponent, BorderLayout.CENTER);
        }

        revalidate();
    }

    @Override
    public void setVisible(boolean pVisible)
    {
        // Fires before the window really changes, carrying the old and new visibility; no event
        // goes out when the two are equal.
        firePropertyChange(VISIBLE_PROPERTY, isVisible(), pVisible);

        super.setVisible(pVisible);
    }

    private class DockAction extends AbstractAction
    {
        public DockAction()
        {
            // SELECTED_KEY is unset at first and reads as false, so the action starts with the
            // detach icon and the ".undock" text.
            boolean selected = Boolean.TRUE.equals(getValue(SELECTED_KEY));
            Icon icon = selected ? REATTACH_ICON : DETACH_ICON;
            String name = mResourceMap.getString(mResourceKey + (selected ? ".dock" : ".undock"));

            putValue(SMALL_ICON, icon);
            putValue(LARGE_ICON_KEY, icon);
            putValue(NAME, name);
            putValue(SHORT_DESCRIPTION, name);

            // Keeps the icon and text in step whenever SELECTED_KEY changes, including the change
            // made by putValue in actionPerformed.
            addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent pEvent)
                {
                    if (SELECTED_KEY.equals(pEvent.getPropertyName()))
                    {
                        boolean selected = Boolean.TRUE.equals(getValue(SELECTED_KEY));
                        String name = mResourceMap.getString(mResourceKey + (selected ? ".dock" : ".undock"));
                        Icon icon = selected ? REATTACH_ICON : DETACH_ICON;

                        putValue(SMALL_ICON, icon);
                        putValue(LARGE_ICON_KEY, icon);
                        putValue(NAME, name);
                        putValue(SHORT_DESCRIPTION, name);
                    }
                }
            });
        }

        public final void actionPerformed(ActionEvent pEvent)
        {
            // Each call flips the state. False becomes true, which loads the stored component and
            // shows the dialog; true becomes false, which only hides it. pEvent is never read, so
            // null is accepted.
            boolean selected = Boolean.TRUE.equals(getValue(SELECTED_KEY));
            selected = !selected;

            putValue(SELECTED_KEY, selected);

            if (selected && mComponent != null)
            {
                addComponent(mComponent);
            }

            DockPanel.this.setVisible(selected);
        }
    }

    public Action getToggleAction()
    {
        return mDockToggleAction;
    }

    public void setCollapsiblePanel(JComponent pComponent)
    {
        mComponent = pComponent;
        // While the dialog is hidden the component is only stored; the next toggle to selected
        // places it in the container.
        if (isVisible())
        {
            addComponent(mComponent);
        }
    }
}
