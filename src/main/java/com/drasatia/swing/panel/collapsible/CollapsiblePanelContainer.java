package com.drasatia.swing.panel.collapsible;

import com.drasatia.swing.Disposable;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;
import com.drasatia.swing.application.ComponentSessionHandler;
import com.drasatia.swing.dock.DockPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.session.PropertySupport;

/**
 * Container for components and {@linkplain CollapsiblePanel}s.<br/> Keeps track of collapsed
 * states of the {@linkplain CollapsiblePanel}s.
 */
public final class CollapsiblePanelContainer implements UIInitSequence, Disposable
{
    /**
     * Icon for collapsed panel.
     */
    public static final Icon COLLAPSED_ICON = new ImageIcon(CollapsiblePanelContainer.class
            .getResource("arrow_close.png"));

    /**
     * Icon for expanded panel.
     */
    public static final Icon EXPANDED_ICON = new ImageIcon(CollapsiblePanelContainer.class
            .getResource("arrow_open.png"));

    /**
     * The draggable icon.
     */
    public static final Icon DRAGGABLE_ICON = new ImageIcon(CollapsiblePanelContainer.class
            .getResource("draggable.png"));

    private final boolean mResizable;
    private JPanel mRootPanel;
    /**
     * mCollapsiblePanels and mContents are parallel lists: index i in one always matches index i
     * in the other. A null in mCollapsiblePanels marks a plain component added with addComponent.
     * mAncestorListeners holds entries only for panels that have a dock panel.
     */
    private final List<CollapsiblePanel> mCollapsiblePanels = new ArrayList<CollapsiblePanel>();
    private final List<JComponent> mContents = new ArrayList<JComponent>();
    private final Map<CollapsiblePanel, AncestorListener> mAncestorListeners = new HashMap<CollapsiblePanel, AncestorListener>();

    /*--------------------------------------------------
     * Constructors
     * -------------------------------------------------*/

    /**
     * Create the container.
     */
    public CollapsiblePanelContainer()
    {
        this(true);
    }

    /**
     * Create the container.
     * 
     * @param pResizable
     *            indicates if the collapsible panels are resizable
     */
    public CollapsiblePanelContainer(boolean pResizable)
    {
        mResizable = pResizable;

        // Assigned before initialization so the flag is already set for anything that runs during
        // it.
        SwingHelper.initialize(this);
    }

    /*--------------------------------------------------
     * Fulfilling UIInitSequence
     * -------------------------------------------------*/

    /**
     * {@inheritDoc}
     */
    public void initModels()
    {
    };

    /**
     * {@inheritDoc}
     */
    public void initCommands()
    {
    };

    /**
     * {@inheritDoc}
     */
    public void initComponents()
    {
        mRootPanel = new JPanel();
    };

    /**
     * {@inheritDoc}
     */
    public void initListeners()
    {
    };

    /**
     * {@inheritDoc}
     */
    public void initLayout()
    {
        mRootPanel.setLayout(new CollapsibleLayout());
    };

    /**
     * {@inheritDoc}
     */
    public void initState()
    {
    };

    /*--------------------------------------------------
     * Accessors
     * -------------------------------------------------*/

    /**
     * Get the root component.
     * 
     * @return the root component
     */
    public JComponent getRootComponent()
    {
        return mRootPanel;
    }

    /*--------------------------------------------------
     * Interface implementations
     * -------------------------------------------------*/

    /**
     * {@inheritDoc}
     */
    public void dispose()
    {
        for (CollapsiblePanel collapsiblePanel : mCollapsiblePanels)
        {
            // Null entries are placeholders for plain components and have nothing to detach or
            // dispose.
            if (collapsiblePanel != null)
            {
                // For panels without a dock panel, remove returns null and null is passed here.
                mRootPanel.removeAncestorListener(mAncestorListeners.remove(collapsiblePanel));
                collapsiblePanel.dispose();
            }
        }
    }

    /*--------------------------------------------------
     * API methods
     * -------------------------------------------------*/

    /**
     * Add a {@linkplain JComponent} to the container.
     * 
     * @param pComponent
     *            the component to add
     */
    public void addComponent(JComponent pComponent)
    {
        Validate.notNull(pComponent, "Component may not be null");
        // The session handler is stored under the PropertySupport class key on the component.
        pComponent.putClientProperty(PropertySupport.class, ComponentSessionHandler.INSTANCE);

        addComponentInternal(pComponent);

        // we hold track of all contents and the companion CollapsiblePanel; in this case we do not have one
        // therefore we add a null object as placeholder in the collapsible panel list
        mCollapsiblePanels.add(null);
        mContents.add(pComponent);
    }

    /**
     * Add a collapsible panel to the container.
     * 
     * @param pContents
     *            the collapsible panel contents
     * @param pTitle
     *            the panel title
     */
    public void addCollapsiblePanel(JComponent pContents, String pTitle)
    {
        addCollapsiblePanel(pContents, pTitle, null, false, true, null, null);
    }

    /**
     * Add a collapsible panel to the container
     * 
     * @param pContents
     *            the collapsible panel contents
     * @param pTitle
     *            the panel title
     * @param pIconLabel
     *            the icon label to attach to the collapsible panel header.
     * @param pReverse
     *            draw header in reverse, use to make the panel look similar to a clipped bottom
     *            panel
     * @param pScroll
     *            when true the collapsible panel contents is rendered in a {@linkplain JScrollPane},
     *            if not a the contents is placed directly in the collapsible panel.
     */
    public void addCollapsiblePanel(JComponent pContents, String pTitle, JLabel pIconLabel, boolean pReverse, boolean pScroll)
    {
        addCollapsiblePanel(pContents, pTitle, pIconLabel, pReverse, pScroll,
                null, null);
    }

    /**
     * Add a collapsible panel to the container
     * 
     * @param pContents
     *            the collapsible panel contents
     * @param pTitle
     *            the panel title
     * @param pIconLabel
     *            the icon label to attach to the collapsible panel header.
     * @param pReverse
     *            draw header in reverse, use to make the panel look similar to a clipped bottom
     *            panel
     * @param pScroll
     *            when true the collapsible panel contents is rendered in a {@linkplain JScrollPane},
     *            if not a the contents is placed directly in the collapsible panel.
     * @param pDockPanel
     *            {@linkplain DockPanel} the collapsible panel is associated with, or when null, the
     *            two are not associated.
     * @param pToggleAction
     *            the dock panel toggle action handed to the collapsible panel
     */
    public void addCollapsiblePanel(final JComponent pContents, String pTitle, JLabel pIconLabel, boolean pReverse, boolean pScroll, DockPanel pDockPanel, Action pToggleAction)
    {
        Validate.notNull(pContents, "Contents may not be null");
        Validate.notEmpty(pTitle, "Title may not be empty");

        // The peer must be fetched before the new panel is added, so that it is the root panel's
        // last child so far. It is null when the container is not resizable or when it is still
        // empty. Docked panels are not children of the root panel, so this is not always the
        // previous entry in mContents.
        final JComponent peer = getPeer();

        final CollapsiblePanel collapsiblePanel = new CollapsiblePanel(pContents, peer, pTitle,
                pIconLabel, pReverse, pScroll, pDockPanel, pToggleAction);

        addComponentInternal(collapsiblePanel.getRootComponent());

        mCollapsiblePanels.add(collapsiblePanel);
        mContents.add(pContents);

        if (pDockPanel != null)
        {
            if (pDockPanel.isShowing())
            {
                // The panel is added and then removed again, so both lists still get an entry at
                // this index while the panel is not shown in the container.
                removeComponentInternal(collapsiblePanel.getRootComponent());
            }

            // When the root panel leaves the component hierarchy the panel docks, and when the
            // root panel returns the panel undocks.
            addAncestorListener(collapsiblePanel);

            collapsiblePanel.addPropertyChangeListener(DockPanel.VISIBLE_PROPERTY,
                    new PropertyChangeListener()
                    {
                        public void propertyChange(PropertyChangeEvent pEvent)
                        {
                            // A null new value counts as not visible, so the panel is put back
                            // into the container.
                            boolean visible = Boolean.TRUE.equals(pEvent.getNewValue());
                            if (visible)
                            {
                                removeComponentInternal(collapsiblePanel.getRootComponent());
                            }
                            else
                            {
                                // add appends, so a re-added panel ends up as the root panel's
                                // last child rather than at its original position.
                                addComponentInternal(collapsiblePanel.getRootComponent());
                            }
                        }
                    });
        }
    }

    private void addAncestorListener(final CollapsiblePanel pCollapsiblePanel)
    {
        AncestorListener ancestorListener = new AncestorListener()
        {
            public void ancestorRemoved(AncestorEvent pEvent)
            {
                pCollapsiblePanel.dock();
            }

            public void ancestorMoved(AncestorEvent pEvent)
            {
            }

            public void ancestorAdded(AncestorEvent pEvent)
            {
                pCollapsiblePanel.unDock();
            }
        };

        mRootPanel.addAncestorListener(ancestorListener);
        mAncestorListeners.put(pCollapsiblePanel, ancestorListener);
    }

    private JComponent getPeer()
    {
        if (!mResizable)
        {
            return null;
        }

        int componentCount = mRootPanel.getComponentCount();
        if (componentCount == 0)
        {
            return null;
        }

        // This cast holds because only addComponentInternal adds children, and it takes a
        // JComponent.
        return (JComponent) mRootPanel.getComponent(componentCount - 1);
    }

    private void addComponentInternal(JComponent pComponent)
    {
        mRootPanel.add(pComponent);
        mRootPanel.revalidate();
        mRootPanel.repaint();
    }

    /**
     * Remove a {@linkplain JComponent} that was added using {@linkplain #addComponent(JComponent)}
     * to the collapsible panel container
     * 
     * @param pComponent
     *            the component to remove
     */
    public void removeComponent(JComponent pComponent)
    {
        int index = mContents.indexOf(pComponent);
        Validate.isTrue(index != -1, "Component not found: ", pComponent);
        CollapsiblePanel collapsiblePanel = mCollapsiblePanels.get(index);
        // Only entries added with addComponent may be removed here.
        Validate.isTrue(collapsiblePanel == null,
                "use removeCollapsiblePanel() to remove CollapsiblePanel: ", pComponent);

        // if we got here pComponent must be an ordinary component added using addComponent
        removeComponentInternal(pComponent);

        // keep track of the state for this component
        mCollapsiblePanels.remove(index);
        mContents.remove(index);
    }

    /**
     * Remove a {@linkplain JComponent} that was added using
     * {@linkplain #addCollapsiblePanel(JComponent, String)} to the collapsible panel container
     * 
     * @param pContents
     *            the contents to remove
     */
    public void removeCollapsiblePanel(JComponent pContents)
    {
        int index = mContents.indexOf(pContents);
        Validate.isTrue(index != -1, "Contents not found: ", pContents);
        
        CollapsiblePanel collapsiblePanel = mCollapsiblePanels.get(index);
        Validate.notNull(collapsiblePanel, "use removeComponent() to remove non CollapsiblePanel");

        removeComponentInternal(collapsiblePanel.getRootComponent());
        // Detach the listener before disposing so the panel no longer docks or undocks in response
        // to the root panel.
        mRootPanel.removeAncestorListener(mAncestorListeners.remove(collapsiblePanel));
        collapsiblePanel.dispose();

        // keep track of the state for this collpsible panel
        mCollapsiblePanels.remove(index);
        mContents.remove(index);
    }

    private void removeComponentInternal(JComponent pComponent)
    {
        mRootPanel.remove(pComponent);
        mRootPanel.revalidate();
        mRootPanel.repaint();
    }

    /**
     * Check if component at a specific index is in collapsed mode.
     * 
     * @param pIndex
     *            index
     * @return true if collapsed
     */
    public boolean isCollapsed(int pIndex)
    {
        // The index is the position among the current entries in add order. An index out of range
        // throws IndexOutOfBoundsException. Plain components always report false.
        final CollapsiblePanel collapsiblePanel = mCollapsiblePanels.get(pIndex);

        return collapsiblePanel != null && collapsiblePanel.isCollapsed();
    }

    /**
     * Check if component associted with <tt>pContents</tt> is in collapsed mode.
     * 
     * @param pContents
     *            component to test
     * @return true if component is collapsed
     */
    public boolean isCollapsed(JComponent pContents)
    {
        Validate.notNull(pContents, "Contents may not be null");
        final int index = mContents.indexOf(pContents);

        Validate.isTrue(index != -1, "Unknown contents: ", pContents);
        return isCollapsed(index);
    }

    /**
     * Collapse/expand component at a specific index.
     * 
     * @param pIndex
     *            index
     * @param pCollapsed
     *            true to collapse
     */
    public void setCollapsed(int pIndex, boolean pCollapsed)
    {
        final CollapsiblePanel collapsiblePanel = mCollapsiblePanels.get(pIndex);

        // For a plain component this is a no-op.
        if (collapsiblePanel != null)
        {
            collapsiblePanel.setCollapsed(pCollapsed);
        }
    }

    /**
     * Collapse/expand component associated with <tt>pContents</tt>.
     * 
     * @param pContents
     *            the component to change state
     * @param pCollapsed
     *            true to collapse
     */
    public void setCollapsed(JComponent pContents, boolean pCollapsed)
    {
        Validate.notNull(pContents, "Contents may not be null");
        final int index = mContents.indexOf(pContents);
        Validate.isTrue(index != -1, "Unknown contents: ", pContents);

        setCollapsed(index, pCollapsed);
    }

    /**
     * Restore collapsed state.
     * 
     * @param pContents
     *            component to restore state for
     * @param pState
     *            the state
     */
    public void restoreState(JComponent pContents, Map<String, Object> pState)
    {
        Validate.notNull(pContents, "Contents may not be null");
        final int index = mContents.indexOf(pContents);

        // Unknown contents or a null state are ignored silently, whereas isCollapsed and
        // setCollapsed reject unknown contents.
        if (index != -1 && pState != null)
        {
            final CollapsiblePanel collapsiblePanel = mCollapsiblePanels.get(index);
            // State is restored only for panels whose root implements PropertySupport. It is
            // looked up under the root component's path name.
            if (collapsiblePanel != null
                    && collapsiblePanel.getRootComponent() instanceof PropertySupport)
            {
                String componentPath = SwingHelper.getComponentPathname(collapsiblePanel
                        .getRootComponent());

                if (pState.containsKey(componentPath))
                {
                    Object state = pState.get(componentPath);
                    PropertySupport propertySupport = (PropertySupport) collapsiblePanel
                            .getRootComponent();
                    propertySupport.setSessionState(mRootPanel, state);
                }
            }
        }
    }
}
