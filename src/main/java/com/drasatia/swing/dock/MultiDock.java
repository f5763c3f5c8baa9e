/*
 * Builds a collapsible dock from three parts, placed by BorderLayout on the side chosen by
 * Position: a button bar of toggle buttons, a CardLayout content panel with one card per tab, and
 * a resize bar. Each addTab creates an action whose SELECTED_KEY changes reach a
 * SelectedStateListener, which deselects every other tab, shows the card and reveals or hides the
 * content and resize bar. mButtons maps tab ids to buttons and is read by the listener, alertTab
 * and the session handler. ResizeHandler turns drags on the resize bar into a preferred size for
 * the content panel, and its mResizing flag keeps the content panel's setVisible override from
 * resetting that size mid-drag. A static block registers SessionHandler so size, selected tab and
 * resize bar visibility can be saved and restored.
 */
package com.drasatia.swing.dock;

import com.drasatia.swing.AutoActivateHandler;
import com.drasatia.swing.ConfiguredAction;
import com.drasatia.swing.panel.DraggableSplitPaneUI;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.plaf.PanelUI;

import org.jdesktop.application.Application;
import org.jdesktop.application.session.PropertySupport;

/**
 * A collapsible dock panel that can contain multiple tabs where only one tab can be active at a time.
 */
public class MultiDock extends JPanel
{
    /**
     * Each constant pairs the BorderLayout side of the button bar with the opposite side for the
     * resize bar, so the resize bar sits on the inner edge next to the rest of the window;
     * horizontal docks (Top, Bottom) resize in height and lay buttons out in a row.
     */
    public enum Position
    {
        Top(BorderLayout.NORTH, BorderLayout.SOUTH, true, Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR)),
        Bottom(BorderLayout.SOUTH, BorderLayout.NORTH, true, Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR)),
        Left(BorderLayout.WEST, BorderLayout.EAST, false, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)),
        Right(BorderLayout.EAST, BorderLayout.WEST, false, Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

        final Object mButtonBarConstraints;
        final Object mResizeBarConstraints;
        final boolean mHorizontal;
        final Cursor mCursor;

        private Position(Object pButtonBarConstraints, Object pResizeBarConstraints,
                         boolean pHorizontal, Cursor pCursor)
        {
            mButtonBarConstraints = pButtonBarConstraints;
            mResizeBarConstraints = pResizeBarConstraints;
            mHorizontal = pHorizontal;
            mCursor = pCursor;
        }
    }

    private final JPanel mButtonBar;
    private final JPanel mContentPanel;
    private final JPanel mResizeBar;
    private final PanelBuilder mButtonBarBuilder;
    private final Position mPosition;
    /**
     * True only between a mouse press and release on the resize bar; the content panel's
     * setVisible override reads it.
     */
    private boolean mResizing;
    /**
     * False by default, so drag resizing may shrink the content panel below its minimum size down
     * to zero.
     */
    private boolean mRespectMinimumSize;
    /**
     * Single gray line on the inner edge, used as the dock border while no tab is shown.
     */
    private final Border mInactiveBorder;

    // Needs to maintain the keys for updating state.
    private final Map<String, MultiDockButton> mButtons = new HashMap<String, MultiDockButton>();

    /**
     * Runs once when the class loads and keys the handler by MultiDock.class, so session storage
     * uses it for every MultiDock instance.
     */
    static
    {
        Application.getInstance().getContext().getSessionStorage().putProperty(MultiDock.class,
                new SessionHandler());
    }

    /**
     * Session state is a Map keyed by the string constants below.
     */
    public static class SessionHandler implements PropertySupport
    {
        private static final String VISIBLE = "visible";
        private static final String SIZE = "size";
        private static final String SELECTED_PANEL = "selectedPanel";
        private static final String RESIZER_PANEL_VISIBLE = "resizerPanelVisible";

        /**
         * Returns null for any component that is not a MultiDock. The stored size is the content
         * panel's preferred size, which drag resizing sets; the loop records the first selected
         * button found, and the listener keeps at most one selected.
         */
        public Object getSessionState(Component pComponent)
        {
            if (pComponent instanceof MultiDock)
            {
                MultiDock multiDock = (MultiDock) pComponent;
                Map<String, Object> settings = new HashMap<String, Object>();
                settings.put(VISIBLE, multiDock.getContentPanel().isVisible());
                settings.put(SIZE, multiDock.getContentPanel().getPreferredSize());

                for (MultiDockButton button : multiDock.mButtons.values())
                {
                    if (button.isSelected())
                    {
                        settings.put(SELECTED_PANEL, button.getName());
                        break;
                    }
                }

                // Store the visibility of the resize bar
                settings.put(RESIZER_PANEL_VISIBLE, multiDock.getResizeBar().isVisible());

                return settings;
            }
            return null;
        }

        @SuppressWarnings({"unchecked"})
        public void setSessionState(Component pComponent, Object pState)
        {
            if (pComponent instanceof MultiDock)
            {
                // Unchecked cast: the state must be the Map produced by getSessionState.
                Map<String, Object> savedSettings = (Map<String, Object>) pState;
                MultiDock multiDock = (MultiDock) pComponent;
                // The size is restored before the tab is reselected, because selecting it calls
                // the content panel's setVisible(true), which checks this size against the layout
                // minimum.
                multiDock.getContentPanel().setPreferredSize((Dimension) savedSettings.get(SIZE));
                String selectedPanel = (String) savedSettings.get(SELECTED_PANEL);
                // A missing key gives a null name; HashMap.get(null) then returns null and no tab
                // is selected.
                MultiDockButton button = multiDock.mButtons.get(selectedPanel);
                if (button != null)
                {
                    // Reopen the previously selected tab
                    button.getAction().putValue(Action.SELECTED_KEY, true);
                }

                // Boolean.TRUE.equals treats an absent or null entry as hidden.
                multiDock.getResizeBar().setVisible(Boolean.TRUE.equals(savedSettings.get(RESIZER_PANEL_VISIBLE)));
            }
        }
    }

    /**
     * pId becomes the component name; pResizerThickness is the resize bar's extent along the drag
     * direction.
     */
    public MultiDock(String pId, final Position pPosition, int pResizerThickness)
    {
        super(new BorderLayout());

        mPosition = pPosition;
        // A horizontal dock starts with one row and gains a column per button; a vertical dock
        // starts with one column and gains a row per button.
        FormLayout layout = mPosition.mHorizontal ? new FormLayout("", "p") : new FormLayout("p", "");
        mButtonBarBuilder = new PanelBuilder(layout);

        mButtonBar = mButtonBarBuilder.getPanel();
        // Replaces the panel's painting: fills the whole bar with light gray and draws a dark line
        // down its right edge over the full height of the dock.
        mButtonBar.setUI(new PanelUI()
        {
            public void paint(Graphics pGraphics, JComponent pComponent)
            {
                // Specialized panel optimized for left side icon placement.
                pGraphics.setColor(new Color(0xcbcbcb));
                pGraphics.fillRect(0, 0, mButtonBar.getWidth(), mButtonBar.getHeight());
                pGraphics.setColor(new Color(0x333333));
                pGraphics.drawLine(mButtonBar.getWidth() - 1, 0, mButtonBar.getWidth() - 1, MultiDock.this.getHeight());
            }
        });

        mContentPanel = new JPanel(new CardLayout()) {
            @Override
            public void setVisible(boolean pVisible)
            {
                // Only on a hidden-to-shown change outside a drag: if the preferred size along the
                // resize axis is below the layout minimum, it is cleared so the layout computes
                // it. Example: a Bottom dock with preferred height 20 and minimum layout height 80
                // falls back to its computed preferred size.
                if (! mResizing && pVisible && ! isVisible())
                {
                    if (pPosition.mHorizontal && getPreferredSize().height < getLayout().minimumLayoutSize(this).height)
                    {
                        setPreferredSize(null);
                    }

                    if (! pPosition.mHorizontal && getPreferredSize().width < getLayout().minimumLayoutSize(this).width)
                    {
                        setPreferredSize(null);
                    }
                }

                super.setVisible(pVisible);
            }
        };

        // One handler serves both press/release and drag events, so it shares the start point
        // recorded at press.
        ResizeHandler resizeHandler = new ResizeHandler();
        mResizeBar = new JPanel()
        {
            @Override
            public void paint(Graphics pGraphics)
            {
                super.paint(pGraphics);

                DraggableSplitPaneUI.Divider.paintIconCenter(this, pGraphics, DraggableSplitPaneUI.DRAGGABLE_HORIZONTAL_ICON);
            }
        };

        mResizeBar.setCursor(mPosition.mCursor);
        // Example: Left with thickness 6 gives a 6x0 minimum, Top gives 0x6; the preferred size
        // equals the minimum so BorderLayout gives the bar exactly that thickness.
        mResizeBar.setMinimumSize(new Dimension(pPosition.mHorizontal ? 0 : pResizerThickness, pPosition.mHorizontal ? pResizerThickness : 0));
        mResizeBar.setPreferredSize(mResizeBar.getMinimumSize());
        // Outer light line on one edge and inner gray line on the opposite edge, both
        // perpendicular to the drag direction.
        mResizeBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(pPosition == Position.Top ? 1 : 0, pPosition == Position.Left ? 1 : 0,
                                                pPosition == Position.Bottom ? 1 : 0, pPosition == Position.Right ? 1 : 0,
                                                Color.LIGHT_GRAY),
                BorderFactory.createMatteBorder(pPosition == Position.Bottom ? 1 : 0, pPosition == Position.Right ? 1 : 0,
                                                pPosition == Position.Top ? 1 : 0, pPosition == Position.Left ? 1 : 0,
                                                Color.GRAY)));

        mResizeBar.addMouseListener(resizeHandler);
        mResizeBar.addMouseMotionListener(resizeHandler);

        mContentPanel.setBorder(BorderFactory.createEmptyBorder());
        // The dock starts collapsed: only the button bar shows until a tab is selected.
        mContentPanel.setVisible(false);
        mResizeBar.setVisible(false);

        // Matte border sides are top, left, bottom, right, so Bottom gets a top line, Right a left
        // line, Top a bottom line and Left a right line.
        mInactiveBorder = BorderFactory.createMatteBorder(pPosition == Position.Bottom ? 1 : 0,
                                   pPosition == Position.Right ? 1 : 0,
                                   pPosition == Position.Top ? 1 : 0,
                                   pPosition == Position.Left ? 1 : 0,
                                   Color.GRAY);

        setBorder(mInactiveBorder);
        add(mButtonBar, pPosition.mButtonBarConstraints);
        add(mContentPanel, BorderLayout.CENTER);
        add(mResizeBar, pPosition.mResizeBarConstraints);
        setName(pId);
    }

    /**
     * Sets the alert state for the tab identified by pId.
     *
     * @param pId the identity of the tab.
     */
    public void alertTab(String pId)
    {
        // Unknown ids are ignored; the alert is cleared when the tab is next selected.
        MultiDockButton button = mButtons.get(pId);
        if (button != null)
        {
            button.setAlert(true);
        }
    }

    public void addButtonSeparator()
    {
        JComponent separator = new JComponent()
        {
            @Override
            protected void paintComponent(Graphics pGraphics)
            {
                pGraphics.setColor(new Color(0x333333));
                // Draws a dark line at y 0 across the full button bar width.
                pGraphics.drawLine(0, 0, mButtonBar.getWidth(), 0);
            }
        };

        addToButtonBar(separator);
    }

    /**
     * Appends one preferred-size column or row, adds the component in the current cell and
     * advances, so components appear in call order.
     */
    private void addToButtonBar(JComponent pComponent)
    {
        if (mPosition.mHorizontal)
        {
            mButtonBarBuilder.appendColumn("p");
            mButtonBarBuilder.add(pComponent);
            mButtonBarBuilder.nextColumn();
        }
        else
        {
            mButtonBarBuilder.appendRow("p");
            mButtonBarBuilder.add(pComponent);
            mButtonBarBuilder.nextRow();
        }
    }

    public Action addTab(String pId, JComponent pContent, String pToggleActionName)
    {
        return addTab(pId, pContent, pToggleActionName, null);
    }

    public Action addTab(String pId, JComponent pContent, String pToggleActionName, Icon pIcon)
    {
        // For a toggle button or checkbox menu item, Swing has already flipped SELECTED_KEY from
        // the component's own state, so toggling again here would undo the click; other sources
        // flip it here.
        Action action = new ConfiguredAction(pToggleActionName)
        {
            @Override
            public void actionPerformed(ActionEvent pEvent)
            {
                if (pEvent.getSource() instanceof JToggleButton || pEvent.getSource() instanceof JCheckBoxMenuItem)
                {
                    // Do nothing, the state changes as a result of the click and we should observe this.
                }
                else
                {
                    // This can only be triggered by an associated component that sets the selected
                    // state of the button/action.
                    putValue(SELECTED_KEY, !((Boolean) getValue(SELECTED_KEY)));
                }
            }
        };

        // Must be set before any actionPerformed, which unboxes this value; it also starts the tab
        // unselected.
        action.putValue(Action.SELECTED_KEY, false);
        action.addPropertyChangeListener(new SelectedStateListener(action, pId));

        // Without an explicit icon the sprite comes from the resource map, e.g. name "showLog"
        // looks up "showLog.Action.iconSprite"; MultiDockButton rejects anything but a 32x96
        // sprite.
        Icon icon = pIcon == null ? Application.getInstance().getContext().getResourceMap().
                getIcon(pToggleActionName + ".Action.iconSprite") : pIcon;

        final MultiDockButton toggleButton = new MultiDockButton(action, icon);
        toggleButton.setName(pId);
        toggleButton.setFocusable(false); // Never allow an action button to get focus
        toggleButton.setBorder(BorderFactory.createEmptyBorder());
        toggleButton.setContentAreaFilled(false);

        // A second tab with the same id replaces this mapping; the earlier button stays in the bar
        // but is no longer reached through mButtons.
        mButtons.put(pId, toggleButton);

        new AutoActivateHandler(toggleButton, new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                // Ensure a button clicked upon automatically selects itself if it can.
                if (! toggleButton.isSelected())
                {
                    // doClick toggles the button, which sets SELECTED_KEY true and runs the
                    // SelectedStateListener.
                    toggleButton.doClick();
                }
            }
        });

        toggleButton.putClientProperty("Quaqua.Button.style", "square");
        addToButtonBar(toggleButton);

        // The card name is the tab id, which SelectedStateListener passes to CardLayout.show.
        mContentPanel.add(pId, pContent);
        mContentPanel.doLayout();

        return action;
    }

    /**
     * pComponent must be the content passed to addTab for this id. An unknown id still removes the
     * component but leaves the buttons unchanged.
     */
    public void removeTab(String pId, JComponent pComponent)
    {
        mContentPanel.remove(pComponent);

        MultiDockButton button = mButtons.remove(pId);
        if (button != null)
        {
            // Deselecting first runs the listener, which hides the content and resize bar if this
            // was the shown tab.
            button.getAction().putValue(Action.SELECTED_KEY, false);
            mButtonBar.remove(button);
        }
    }

    public JPanel getContentPanel()
    {
        return mContentPanel;
    }

    public JPanel getButtonBar()
    {
        return mButtonBar;
    }

    public JPanel getResizeBar()
    {
        return mResizeBar;
    }

    public boolean isRespectMinimumSize()
    {
        return mRespectMinimumSize;
    }

    /**
     * If respect minimum size is set to true it will not override the minimum size of the tab components.
     * Turned off by default, sometimes it is desired to not let the tab component dictate the size of the MultiDock.
     *
     * @param pRespectMinimumSize set to true if minimum size constraints are to be adhered to.
     */
    public void setRespectMinimumSize(boolean pRespectMinimumSize)
    {
        mRespectMinimumSize = pRespectMinimumSize;
    }

    /**
     * Each drag computes the size from the total movement since the press, using screen
     * coordinates, which stay fixed while the resize bar itself moves.
     */
    private class ResizeHandler extends MouseAdapter
    {
        private Point mFrom;
        private int mWidth;
        private int mHeight;

        @Override
        public void mousePressed(MouseEvent pEvent)
        {
            mResizing = true;
            mFrom = pEvent.getLocationOnScreen();
            mWidth = mContentPanel.getWidth();
            mHeight = mContentPanel.getHeight();
        }

        @Override
        public void mouseReleased(MouseEvent pEvent)
        {
            mResizing = false;
        }

        @Override
        public void mouseDragged(MouseEvent pEvent)
        {
            // No start point means no press was seen on the bar, so the drag is ignored.
            if (mFrom == null)
            {
                return;
            }

            Point to = pEvent.getLocationOnScreen();

            int dx = to.x - mFrom.x;
            int dy = to.y - mFrom.y;

            Dimension minimumSize = mContentPanel.getMinimumSize();
            int minWidth = mRespectMinimumSize ? minimumSize.width : 0;
            int minHeight = mRespectMinimumSize ? minimumSize.height : 0;

            // Right and Bottom docks grow when dragged toward the window's center, so the delta is
            // negated. Example: Right dock width 200 at press, dragged 50 left gives dx -50 and
            // width 250; a Left dock dragged 30 right goes from 200 to 230.
            int w = mPosition.mHorizontal ? mWidth :
                    Math.max(minWidth, mWidth + dx * (mPosition == Position.Right ? -1 : 1));

            int h = mPosition.mHorizontal ?
                    Math.max(minHeight, mHeight + dy * (mPosition == Position.Bottom ? -1 : 1)) : mHeight;

            // Caps the content so it and both bars fit in the parent. Example: parent width 800,
            // resize bar 6, button bar 32 gives at most 762.
            w = Math.min(w, getParent().getWidth() - mResizeBar.getWidth() - mButtonBar.getWidth());
            h = Math.min(h, getParent().getHeight() - mResizeBar.getHeight() - mButtonBar.getHeight());

            mContentPanel.setPreferredSize(new Dimension(w, h));

            // Revalidating makes the parent lay out again with the new preferred size.
            mContentPanel.revalidate();
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Caps the dock's extent along its resize axis to the parent's size; this reads
        // getParent(), so the dock must be added to a container first.
        Dimension size = super.getPreferredSize();

        if (mPosition.mHorizontal)
        {
            size.height = Math.min(getParent().getHeight(), size.height);
        }
        else
        {
            size.width = Math.min(getParent().getWidth(), size.width);
        }

        return size;
    }

    /**
     * One listener per tab; it reacts only to SELECTED_KEY changes on that tab's action.
     */
    private class SelectedStateListener implements PropertyChangeListener
    {
        private final Action mAction;
        private final String mId;

        public SelectedStateListener(Action pAction, String pId)
        {
            mAction = pAction;
            mId = pId;
        }

        public void propertyChange(PropertyChangeEvent pEvent)
        {
            if (Action.SELECTED_KEY.equals(pEvent.getPropertyName()))
            {
                // Ensures that the previously pressed button is automatically deselected if there is a change
                boolean show = (Boolean) pEvent.getNewValue();
                if (show)
                {
                    // Deselecting other tabs runs their listeners, which hide the content and
                    // resize bar; those run before the visibility update below, so this tab's show
                    // still wins.
                    for (MultiDockButton button : mButtons.values())
                    {
                        if (button.getAction() == mAction)
                        {
                            // Selecting a tab clears its own alert.
                            button.setAlert(false);
                        }
                        else
                        {
                            button.getAction().putValue(Action.SELECTED_KEY, false);
                        }
                    }

                    // Show the card of this tab
                    ((CardLayout) mContentPanel.getLayout()).show(mContentPanel, mId);
                }

                mContentPanel.setVisible(show);
                mResizeBar.setVisible(show);

                // No border while the content is shown, the inactive border otherwise.
                setBorder(show ? Borders.EMPTY_BORDER : mInactiveBorder);
            }
        }
    }
}
