/*
 * Builds the header bar of a collapsible panel: a gradient strip with the title on the left, a
 * drag grip in the middle, and an optional icon label and dock button on the right. The
 * constructor stores its arguments, and the init methods then create, wire and lay out the
 * components. Clicking the title fires the toggle action, and pressing and dragging any drag label
 * reports vertical screen distances to the DragListener. setCollapsed only swaps the title's arrow
 * icon; the collapsed state itself is kept outside this class.
 */
package com.drasatia.swing.panel.collapsible;

import com.drasatia.swing.Disposable;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;
import com.drasatia.swing.panel.GradientPanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.lang.Validate;

final class CollapsiblePanelHeader implements UIInitSequence, Disposable
{
    private final String mTitle;
    private final Action mToggleAction;
    private final DragListener mDragListener;
    private final JLabel mIconLabel;
    private JPanel mRootPanel;
    private JPanel mLeftPanel;
    private JPanel mRightPanel;
    private JLabel mTitleLabel;
    private JLabel mLeftDraggableLabel;
    private JLabel mCenterDraggableLabel;
    private JLabel mRightDraggableLabel;
    private final Action mDockAction;
    private JButton mDockButton;

    /*--------------------------------------------------
     * Constructors
     * -------------------------------------------------*/

    public CollapsiblePanelHeader(String pTitle, Action pToggleAction, DragListener pDragListener, JLabel pIconLabel, Action pDockAction)
    {
        // Title and toggle action are required; the drag listener, icon label and dock action may
        // each be null, and a null one leaves its part of the header out.
        Validate.notEmpty(pTitle, "Title may not be empty");
        Validate.notNull(pToggleAction, "ToggleAction may not be null");

        mTitle = pTitle;
        mToggleAction = pToggleAction;
        mDragListener = pDragListener;
        mIconLabel = pIconLabel;
        mDockAction = pDockAction;

        // All fields must be assigned before this call, because the init methods read them.
        SwingHelper.initialize(this);
    }

    /*--------------------------------------------------
     * Fulfilling UIInitSequence
     * -------------------------------------------------*/

    public void initModels()
    {
    };

    public void initCommands()
    {
    };

    public void initComponents()
    {
        Color panelBackground = UIManager.getColor("Panel.background");
        // The gradient runs from top to bottom, from a brighter shade of the look-and-feel panel
        // background to a darker one, so the header stands out from the panels around it.
        mRootPanel = new GradientPanel(panelBackground.brighter(), SwingHelper.getDarkerColor(
                panelBackground, 0.9), GradientPanel.HorizontalDirection.NONE,
                GradientPanel.VerticalDirection.TOP_TO_BOTTOM);

        mLeftPanel = new JPanel();
        mRightPanel = new JPanel();
        mTitleLabel = new JLabel(mTitle);
        // The left and right drag labels have no icon; they fill the free space beside the title
        // and on the right, so most of the bar's width can act as a drag handle.
        mLeftDraggableLabel = new JLabel();
        mCenterDraggableLabel = new JLabel(CollapsiblePanelContainer.DRAGGABLE_ICON);
        mRightDraggableLabel = new JLabel();

        if (mDockAction != null)
        {
            mDockButton = new JButton(mDockAction)
            {
                // show only the action's icon, never its text
                @Override
                public void setText(String pText)
                {
                    super.setText("");
                }
            };

            mDockButton.setBorder(BorderFactory.createEmptyBorder());
        }
    };

    public void initListeners()
    {
        mTitleLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent pEvent)
            {
                // The title label is the event source, and the event reuses the mouse event's id
                // with the command "toggle".
                mToggleAction.actionPerformed(new ActionEvent(mTitleLabel, pEvent.getID(),
                        "toggle"));
            }
        });

        // Without a drag listener the grip icon is hidden and no drag handlers are installed, so
        // the side labels stay plain fillers.
        if (mDragListener == null)
        {
            mCenterDraggableLabel.setVisible(false);
        }
        else
        {
            // One handler serves all three labels, so they share a single press point.
            DragHandler dragHandler = new DragHandler();

            makeDraggable(mLeftDraggableLabel, dragHandler);
            makeDraggable(mCenterDraggableLabel, dragHandler);
            makeDraggable(mRightDraggableLabel, dragHandler);
        }
    };

    private void makeDraggable(JComponent pComponent, DragHandler pDragHandler)
    {
        pComponent.addMouseListener(pDragHandler);
        pComponent.addMouseMotionListener(pDragHandler);
        pComponent.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    }

    public void initLayout()
    {
        mRootPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        mLeftPanel.setLayout(new BorderLayout());
        mLeftPanel.setOpaque(false);
        mLeftPanel.add(mTitleLabel, BorderLayout.WEST);
        mLeftPanel.add(mLeftDraggableLabel, BorderLayout.CENTER);

        mRightPanel.setLayout(new BorderLayout());
        mRightPanel.setOpaque(false);
        mRightPanel.add(mRightDraggableLabel, BorderLayout.CENTER);
        // the icon label and the dock button side by side at the east end
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.setOpaque(false);
        mRightPanel.add(eastPanel, BorderLayout.EAST);
        if (mIconLabel != null)
        {
            eastPanel.add(mIconLabel, BorderLayout.WEST);
        }

        if (mDockButton != null)
        {
            eastPanel.add(mDockButton, BorderLayout.EAST);
        }

        // Columns 1 and 3 grow and column 2 takes its preferred width; grouping columns 1 and 3
        // gives them equal widths, which keeps the grip centred whatever the title length.
        FormLayout rootPanelLayout = new FormLayout("f:p:g, p, f:p:g", "f:p");
        rootPanelLayout.setColumnGroups(new int[][] { { 1, 3 } });
        mRootPanel.setLayout(rootPanelLayout);

        CellConstraints cellConstraints = new CellConstraints();
        mRootPanel.add(mLeftPanel, cellConstraints.xy(1, 1));
        mRootPanel.add(mCenterDraggableLabel, cellConstraints.xy(2, 1));
        mRootPanel.add(mRightPanel, cellConstraints.xy(3, 1));
    };

    public void initState()
    {
        // A new header starts with the expanded arrow.
        setCollapsed(false);
    };

    /*--------------------------------------------------
     * Accessors
     * -------------------------------------------------*/

    public JComponent getRootComponent()
    {
        return mRootPanel;
    }

    /*--------------------------------------------------
     * Interface implementations
     * -------------------------------------------------*/

    public void dispose()
    {
        if (mDockAction != null)
        {
            // A non-null dock action means initComponents built the button from it, so mDockButton
            // is not null here.
            mDockButton.removeActionListener(mDockAction);
        }
    }

    /*--------------------------------------------------
     * API methods
     * -------------------------------------------------*/

    public void setCollapsed(boolean pCollapsed)
    {
        mTitleLabel.setIcon(pCollapsed ? CollapsiblePanelContainer.COLLAPSED_ICON
                : CollapsiblePanelContainer.EXPANDED_ICON);
    }

    /*--------------------------------------------------
     * Helper methods
     * -------------------------------------------------*/

    private class DragHandler extends MouseAdapter
    {
        private Point mFrom;

        @Override
        public void mousePressed(MouseEvent pEvent)
        {
            // Screen coordinates keep the distance correct even if the header moves while the drag
            // is in progress.
            mFrom = pEvent.getLocationOnScreen();
            mDragListener.dragBegin();
        }

        @Override
        public void mouseDragged(MouseEvent pEvent)
        {
            if (mFrom != null)
            {
                Point to = pEvent.getLocationOnScreen();
                // The distance is measured from the press point, not from the previous event, and
                // grows downward: press at y=200, drag to 230 reports 30, then back to 225 reports
                // 25.
                mDragListener.dragged(to.y - mFrom.y);
            }
        }

        @Override
        public void mouseReleased(MouseEvent pEvent)
        {
            mDragListener.dragEnd();
            // Clearing the press point makes mouseDragged ignore motion until the next press.
            mFrom = null;
        }
    }

    /**
     * Receives dragBegin on press, then dragged any number of times, then dragEnd on release.
     */
    public interface DragListener
    {
        void dragBegin();

        void dragged(int pDistance);

        void dragEnd();
    }
}
