/*
 * Builds a panel whose header collapses or expands its contents, either instantly or with a short
 * height animation. The header can also be dragged to trade height with an optional peer
 * component. The collapsed state is held in one field and changed only through
 * setCollapsed(boolean, boolean). That method keeps the header, the header's drag-and-drop setup
 * and an optional external toggle action in step. While collapsed, the header accepts drops meant
 * for the contents and expands the panel after a short hover. The init methods depend on order:
 * commands, then components, then layout, because each reads fields the previous one set.
 */
package com.drasatia.swing.panel.collapsible;

import com.drasatia.common.util.Observable;
import com.drasatia.swing.Disposable;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;
import com.drasatia.swing.dock.DockPanel;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

import org.apache.commons.lang.Validate;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.application.session.PropertySupport;

/**
 * mCollapsed is assigned in one place only, so every route that collapses or expands, whether
 * header click, external action, resize, session restore or drag hover, passes through
 * setCollapsed(boolean, boolean).
 */
final class CollapsiblePanel implements UIInitSequence, Disposable, Observable {
	
	/**
	 * A gray one-pixel line that is always drawn above the root panel, and drawn above the
	 * container only while it is expanded.
	 */
	private static final Border TOP_BORDER = BorderFactory.createMatteBorder( 1, 0, 0, 0, Color.GRAY );
	
	/**
	 * mContents is the caller's component, mContainer wraps it and is the part that is shown,
	 * docked and resized, and mPeer is an optional neighbour whose height changes opposite to this
	 * panel's.
	 */
	private final JComponent mContents, mContainer, mPeer;
	private final String mTitle;
	private final JLabel mIconLabel;
	
	/**
	 * When true and a peer exists, animations resize the peer by the opposite amount, and growth
	 * is capped by how far the peer can shrink.
	 */
	private final boolean mReverse;
	private final DockPanel mDockPanel;
	/**
	 * Its SELECTED_KEY mirrors "not collapsed" in both directions while the container is showing.
	 */
	private final Action mExternalToggleAction;
	
	/**
	 * Carries only the DockPanel.VISIBLE_PROPERTY events that are relayed from the dock panel
	 * listener.
	 */
	private final PropertyChangeSupport mChangeSupport;
	
	//
	// UI Components.
	//
	
	private JPanel mRootPanel;
	private CollapsiblePanelHeader mHeader;
	
	//
	// Commands & listeners.
	//
	
	private AbstractAction mToggleAction;
	/**
	 * Stays null without a peer, so the header then gets no drag listener.
	 */
	private CollapsiblePanelHeader.DragListener mDragListener;
	private PropertyChangeListener mDockPanelListener, mExternalToggleActionListener, mTransferHandlerListener;
	
	//
	// State.
	//
	
	private boolean mCollapsed;
	/**
	 * The current animation, or null; while it runs, the resize listener ignores height changes.
	 */
	private Animator mAnimator;
	/**
	 * Root height captured when an animated collapse starts, so the next animated expand returns
	 * to it; -1 means compute the height from preferred sizes.
	 */
	private int mLastHeight = -1;
	
	private final AutoExpandHandler mAutoExpandHandler;

	//
	// API.
	//

	public CollapsiblePanel( JComponent pContents, JComponent pPeer, String pTitle, JLabel pIconLabel, boolean pReverse, boolean pScroll, DockPanel pDockPanel, Action pToggleAction ) {
		
		// Validate throws IllegalArgumentException for null contents or a null or empty title.
		Validate.notNull( pContents, "Contents may not be null" );
		Validate.notEmpty( pTitle, "Title may not be empty" );

		mContents = pContents;
		mContainer = createContainer( pContents, pScroll );
		mPeer = pPeer;
		mTitle = pTitle;
		mIconLabel = pIconLabel;
		mReverse = pReverse;
		
		mAutoExpandHandler = new AutoExpandHandler();
		mDockPanel = pDockPanel;
		mExternalToggleAction = pToggleAction;
		mChangeSupport = new PropertyChangeSupport( this );

		// Kept after every field assignment, since the UIInitSequence methods read these fields.
		SwingHelper.initialize(this);
	}

	private JComponent createContainer( JComponent pContents, boolean pScroll ) {
		if ( pScroll ) {
			JScrollPane scrollPane = SwingHelper.scroll( pContents );
			// Horizontal scrolling is disabled so contents fit the width and only scroll
			// vertically; both the pane and its viewport are non-opaque so the parent's background
			// shows through.
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			return scrollPane;
		} else {
			JPanel panel = new JPanel( new BorderLayout() );
			panel.add( pContents, BorderLayout.CENTER );
			panel.setOpaque(false);
			return panel;
		}
	}
	
	//
	// UIInitSequence implementation.
	//
	
	@Override
	public void initModels() {
		// N/A.
	}

	@Override
	public void initCommands() {

		mToggleAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent pEvent) {
				// Always animated; the header receives this action as its toggle.
				setCollapsed( !isCollapsed() );
			}
		};
		
		if ( mPeer != null ) {
			mDragListener = new ResizeHandler();
		}
	}

	@Override
	public void initComponents() {

		mRootPanel = new RootPanel();
		
		// Reads mToggleAction and mDragListener, so initCommands must run first.
		mHeader = new CollapsiblePanelHeader(
				mTitle, mToggleAction, mDragListener, mIconLabel, 
				mDockPanel != null ? mDockPanel.getToggleAction() : null );
	}

	@Override
	public void initListeners() {

		// Keep the collapsed state in sync when the container is resized from outside an animation.
		mContainer.addComponentListener( new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent pEvent) {
				
				// Heights change on every animation frame, so they must not be read as a collapse.
				if ( mAnimator != null && mAnimator.isRunning() ) {
					return;
				}
				
				// A height of 0 or 1, for example when squeezed by the parent layout, counts as
				// collapsed; applied without animation to avoid starting new resize events.
				setCollapsed( mContainer.getHeight() <= 1, false );
			}
		} );

		// The header borrows the contents' transfer handler, so a change to it must be mirrored.
		mTransferHandlerListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				updateTransferHandler();
			}
		};
		mContents.addPropertyChangeListener( "transferHandler", mTransferHandlerListener );

		if ( mDockPanel != null ) {
			mDockPanelListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent pEvent) {
					// A missing or non-Boolean new value counts as hidden, which puts the
					// container back.
					boolean visible = Boolean.TRUE.equals( pEvent.getNewValue() );
					mChangeSupport.firePropertyChange( DockPanel.VISIBLE_PROPERTY, pEvent.getOldValue(), visible );
					if (! visible ) {
						dock();
					}
				}
			};
			mDockPanel.addPropertyChangeListener( DockPanel.VISIBLE_PROPERTY, mDockPanelListener );
		}

		if ( mExternalToggleAction != null ) {
			mExternalToggleActionListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent pEvent) {
					if ( Action.SELECTED_KEY.equals( pEvent.getPropertyName() ) ) {
						// Ignored while not showing. setCollapsed writes SELECTED_KEY back, which
						// re-enters here but stops at its equal-state check: collapsing puts
						// false, this calls setCollapsed(true), and that returns at once.
						if ( mContainer.isShowing() ) {
							boolean selected = Boolean.TRUE.equals( mExternalToggleAction.getValue( Action.SELECTED_KEY ) );
							setCollapsed(!selected);
						}
					}
				}
			};
			mExternalToggleAction.addPropertyChangeListener( mExternalToggleActionListener );
		}
	}

	@Override
	public void initLayout() {

		mRootPanel.setOpaque( false );
		mRootPanel.setBorder( TOP_BORDER );
		// Matches mCollapsed, which is still false unless changed before layout.
		mContainer.setBorder( mCollapsed ? Borders.EMPTY_BORDER : TOP_BORDER );
		
		mRootPanel.setLayout( new BorderLayout() );
		mRootPanel.add( mHeader.getRootComponent(), BorderLayout.NORTH );
		mRootPanel.add( mContainer, BorderLayout.CENTER );
		
		// Header plus root insets, so clamping during a drag never hides the header; for example,
		// a 24-pixel header with a 1-pixel top border gives a minimum height of 25.
		mRootPanel.setMinimumSize( calculateMinimumSize() );
	}

	private Dimension calculateMinimumSize() {
		Dimension headerSize = mHeader.getRootComponent().getPreferredSize();
		Insets insets = mRootPanel.getInsets();
		return new Dimension( headerSize.width + insets.left + insets.right, headerSize.height + insets.top + insets.bottom );
	}
	
	@Override
	public void initState() {
		updateTransferHandler();
	}

	@Override
	public JComponent getRootComponent() {
		return mRootPanel;
	}

	@Override
	public void dispose() {

		mContents.removePropertyChangeListener( "transferHandler", mTransferHandlerListener );

		if ( mExternalToggleAction != null ) {
			// Guards against dispose running when initListeners never created the listener.
			if ( mExternalToggleActionListener != null ) {
				mExternalToggleAction.removePropertyChangeListener( mExternalToggleActionListener );
			}
		}

		if ( mDockPanel != null ) {
			mDockPanel.removePropertyChangeListener( DockPanel.VISIBLE_PROPERTY, mDockPanelListener );
			// Clears the dock panel's reference to this panel's container.
			mDockPanel.setCollapsiblePanel(null);
		}
		
		mHeader.dispose();
	}
	
	public boolean isCollapsed() {
		return mCollapsed;
	}
	
	public void setCollapsed( boolean pCollapsed ) {
		setCollapsed( pCollapsed, true );
	}
	
	public void setCollapsed( boolean pCollapsed, boolean pAnimate ) {
		
		// Repeated calls with the same state do nothing, which ends the feedback loop with the
		// external action.
		if ( mCollapsed == pCollapsed ) {
			return;
		}
		
		if ( mAnimator != null ) {
			// The new animation starts from the current mid-animation height, because its target
			// reads mRootPanel.getHeight() when it is constructed.
			mAnimator.stop();
			mAnimator = null;
		}
		
		mCollapsed = pCollapsed;
		
		if ( pAnimate ) {
			// Takes the previously stored height before the next line replaces it; mCollapsed is
			// already updated, so the target computes toward the new state.
			mAnimator = new Animator( 250, new ExpandCollapseTimingTarget( mLastHeight ) );
			mAnimator.setDeceleration( 0.5f );
			mAnimator.start();
			
			// Collapsing stores the pre-collapse height for the next expand, and expanding clears
			// it.
			mLastHeight = mCollapsed ? mRootPanel.getHeight() : -1;
		}
		else {
			// Does at once what begin() does for expanding and end() does for collapsing.
			mContents.setVisible( !mCollapsed );
			mContainer.setBorder( mCollapsed ? Borders.EMPTY_BORDER : TOP_BORDER );
		}

		mHeader.setCollapsed( pCollapsed );
		
		updateTransferHandler();
		
		if ( mExternalToggleAction != null ) {
			if ( mContainer.isShowing() ) {
				// Only while showing, the same condition the action listener checks.
				mExternalToggleAction.putValue( Action.SELECTED_KEY, ! isCollapsed() );
			}
		}
	}

	private void updateTransferHandler() {
		
		// While collapsed, the header takes the contents' handler so drops land on the header;
		// once expanded, both the handler and the drop target are removed.
		TransferHandler transferHandler = mCollapsed ? getContentsTransferHandler() : null;
		JComponent rootComponent = mHeader.getRootComponent();		
    	rootComponent.setTransferHandler( transferHandler );
    	rootComponent.setDropTarget( transferHandler == null ? null : mAutoExpandHandler );
	}

	private TransferHandler getContentsTransferHandler() {

		TransferHandler transferHandler = mContents.getTransferHandler();
		
		if ( transferHandler == null ) {
			// Falls back to a client property of the same name when no handler is installed;
			// returns null when neither exists.
			transferHandler = (TransferHandler) mContents.getClientProperty( "transferHandler" );
		}
		
		return transferHandler;
	}

	void unDock() {
		// Requires a non-null dock panel; the container is reparented into it.
		mDockPanel.setCollapsiblePanel( mContainer );
		if ( mExternalToggleAction != null && ! mDockPanel.isVisible() ) {
			mExternalToggleAction.putValue( Action.SELECTED_KEY, ! isCollapsed() );
		}
	}

	void dock() {
		// Put the container back if it was moved into the dock panel.
		if ( ! SwingUtilities.isDescendingFrom( mContainer, mRootPanel ) ) {
			mRootPanel.add( mContainer, BorderLayout.CENTER );
			mRootPanel.revalidate();
		}
	}

	//
	// Private.
	//
	
	private class ResizeHandler implements CollapsiblePanelHeader.DragListener {

		private int mHeight;
		private int mPeerHeight;
		
		@Override
		public void dragBegin() {
			// Heights taken at drag start, so each dragged distance applies to them rather than
			// accumulating.
			mHeight = mRootPanel.getHeight();
			mPeerHeight = mPeer.getHeight();
		}

		@Override
		public void dragged(int pDistance) {

			// Note: Must ensure that the root panel and the peer don't shrink below their minimum sizes.
			
			int dy = pDistance;
			// Dragging down gives a positive dy, shrinking this panel and growing the peer. With
			// root height 300 and minimum 25, dy can be at most 275; with peer height 200 and
			// minimum 50, dy must be at least -150. A drag of 400 therefore gives root 25 and peer
			// 475.
			dy = Math.min( dy, mHeight - mRootPanel.getMinimumSize().height );
			dy = Math.max( dy, -( mPeerHeight - mPeer.getMinimumSize().height ) );
			
			setPreferredHeight( mRootPanel, mHeight - dy );
			setPreferredHeight( mPeer, mPeerHeight + dy );
		}

		@Override
		public void dragEnd() {
			// Empty.
		}
	}
	
	private static void setPreferredHeight( JComponent pComponent, int pHeight ) {
		// Keeps the current preferred width; revalidate makes the parent lay out again.
		pComponent.setPreferredSize( 
				new Dimension( 
						pComponent.getPreferredSize().width, 
						pHeight ) );
		pComponent.revalidate();
	}

	private class ExpandCollapseTimingTarget extends TimingTargetAdapter {
		
		private final int mLastHeight;
		
		private final int mHeight, mHeightDiff;
		private final int mPeerHeight;
		
		public ExpandCollapseTimingTarget( int pLastHeight ) {
			mLastHeight = pLastHeight;

			// Captured once, so every frame interpolates from the height at animation start.
			mHeight = mRootPanel.getHeight();
			mHeightDiff = calculateHeightDiff();
			mPeerHeight = mPeer == null ? 0 : mPeer.getHeight();
		}
		
		private int calculateTargetHeight() {
			
			// Uses the stored pre-collapse height when there is one.
			if ( mLastHeight > 0 ) {
				return mLastHeight;
			}
			
			Insets insets = mRootPanel.getInsets();
			// Collapsed target is insets plus header height; expanded also adds the border and the
			// contents' height. For example, insets 1, header 24 and contents 150 give 25
			// collapsed and 176 expanded.
			int targetHeight = insets.top + mHeader.getRootComponent().getPreferredSize().height + insets.bottom;
			if ( ! isCollapsed() ) {
				Insets borderInsets = TOP_BORDER.getBorderInsets(mContainer);
				targetHeight += borderInsets.top + mContents.getPreferredSize().height + borderInsets.bottom;
			}
			
			return targetHeight;
		}
		
		private int calculateHeightDiff() {
			int targetHeight = calculateTargetHeight();
			int heightDiff = targetHeight - mHeight;
			
			// Only growth in reverse mode is capped: needing +150 with a peer of 200 and minimum
			// 100 gives +100.
			if ( heightDiff > 0 ) {
				if ( mReverse && mPeer != null ) {
					int peerHeightDiff = mPeer.getHeight() - mPeer.getMinimumSize().height;
					heightDiff = Math.min( heightDiff, peerHeightDiff );
				}
			}
			
			return heightDiff;
		}
		
		@Override
		public void begin() {
			
			if ( ! isCollapsed() ) {
				// When expanding, contents are revealed at the start so they appear as the panel
				// grows; when collapsing, they stay visible until end().
				mContents.setVisible( true );
				mContainer.setBorder( TOP_BORDER );
			}
		}
		
		@Override
		public void timingEvent( float pFraction ) {
			
			// The fraction runs from 0 to 1; with a difference of -150, a fraction of 0.5 gives dy
			// of -75.
			int dy = Math.round( mHeightDiff * pFraction );
						
			setPreferredHeight( mRootPanel, mHeight + dy );			
			if ( mReverse && mPeer != null ) {
				setPreferredHeight( mPeer, mPeerHeight - dy );
			}						
		}
		
		@Override
		public void end() {
			
			if ( ! isCollapsed() ) {
				// After expanding, the fixed preferred height is cleared so the natural size
				// applies again; after collapsing, it is kept.
				mRootPanel.setPreferredSize( null );
				mRootPanel.revalidate();
			}
			else {
				mContents.setVisible( false );
				mContainer.setBorder( Borders.EMPTY_BORDER );
			}
		}
	} // End of ExpandCollapseTimingTarget class.
	
	private class RootPanel extends JPanel implements PropertySupport {
		
		private static final String PREFERRED_SIZE = "preferredSize";
		private static final String COLLAPSED = "collapsed";
		
		public RootPanel() {
			setName( mTitle );
		}
		
		@Override
		public Object getSessionState(Component pComponent) {
			
			Map<String,Object> stateMap = new HashMap<String, Object>();
			
			// Collapsed is always saved; the preferred size is saved only when explicitly set, for
			// example by a drag or a collapse animation.
			stateMap.put( COLLAPSED, isCollapsed() );
			
			if ( isPreferredSizeSet() ) {
				stateMap.put( PREFERRED_SIZE, getPreferredSize() );
			}
			
			return stateMap;
		}
		
		@Override
		public void setSessionState(Component pComponent, Object pState) {
			
			@SuppressWarnings("unchecked")
			Map<String,Object> stateMap = (Map<String, Object>) pState;
			
			boolean collapsed = Boolean.TRUE.equals( stateMap.get( COLLAPSED ) );
			// Restored without animation; a missing size entry yields null, which returns to the
			// computed preferred size.
			setCollapsed( collapsed, false );
			
			Dimension preferredSize = (Dimension) stateMap.get( PREFERRED_SIZE );
			setPreferredSize( preferredSize );
		}
	}
	
	private class AutoExpandHandler extends DropTarget {
		
		private final Timer mTimer;
		private DropTargetDragEvent mEvent;
		
		public AutoExpandHandler() {
			// A single 200 ms shot: it expands the panel and rejects the header drag. After
			// expansion the header has no drop target, so the drag continues over the contents.
			mTimer = new Timer( 200, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent pE) {
					setCollapsed( false );
					mEvent.rejectDrag();
				}
			} );
			mTimer.setRepeats( false );
		}
		
		@Override
		public void dragEnter(DropTargetDragEvent pEvent) {

			TransferHandler transferHandler = getContentsTransferHandler();
			// Built against mContents so canImport judges the data as if it were dropped there.
			TransferHandler.TransferSupport transferSupport = new TransferHandler.TransferSupport(
					mContents, pEvent.getTransferable() );
			
			if ( transferHandler == null || ! transferHandler.canImport( transferSupport ) ) {
				pEvent.rejectDrag();
			}
			else {
				mEvent = pEvent;
				mTimer.start();				
			}
		}
		
		@Override
		public void dragExit(DropTargetEvent pEvent) {
			// Leaving within 200 ms cancels the expansion.
			mTimer.stop();
		}
	}
	
	//
	// Observable impl. (for DockPanel.)
	//
	
	public void addPropertyChangeListener(PropertyChangeListener pListener) {
		// Listeners here only ever receive the dock panel visibility changes relayed by
		// initListeners.
		mChangeSupport.addPropertyChangeListener( pListener );
	}

	public void addPropertyChangeListener(String pPropertyName, PropertyChangeListener pListener) {
		mChangeSupport.addPropertyChangeListener( pPropertyName, pListener );
	}

	public void removePropertyChangeListener(PropertyChangeListener pListener) {
		mChangeSupport.removePropertyChangeListener( pListener );
	}

	public void removePropertyChangeListener(String pPropertyName, PropertyChangeListener pListener) {
		mChangeSupport.removePropertyChangeListener( pPropertyName, pListener );
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return mChangeSupport.getPropertyChangeListeners();
	}

	public PropertyChangeListener[] getPropertyChangeListeners(String pPropertyName) {		
		return mChangeSupport.getPropertyChangeListeners( pPropertyName );
	}
}
