package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.application.Application;
import org.jdesktop.application.session.PropertySupport;

/**
 * The {@link FoldingPanel} component is a container hiding its component by folding it away in one of four
 * directions.
 */
public class FoldingPanel extends JPanel {
    /**
     * The specifier for the direction into which the panel will fold.
     */
    public enum Direction {
        Up, Down, Left, Right
    }

    /**
     * The property name for the folded property.
     */
    public static final String FOLDED_PROPERTY = "folded";

    /**
     * Register the session handler properly on startup.
     */
    static {
        // Every FoldingPanel is handled by this SessionHandler. It is registered once, when the
        // class loads.
        Application.getInstance().getContext().getSessionStorage()
                   .putProperty(FoldingPanel.class, new SessionHandler());
    }

    /**
     * The direction into which the panel folds.
     */
    private final Direction mDirection;

    /**
     * Whether this panel is currently folded away.
     */
    private boolean mFolded;

    /**
     * The animation fraction, that is: <code>1.0f</code> means totally unfolded, since the component was laid
     * out for its full size. <code>0.0f</code> means it is totally folded.
     */
    private float mFraction = 1.0f;

    /**
     * The animator being currently active.
     */
    private Animator mAnimator;

    /**
     * The animation time in milliseconds.
     */
    private int mAnimationTime;

    /**
     * Constructor to invoke with a component, which will be covered until unfolded again.
     */
    public FoldingPanel(JComponent pContents, Direction pDirection) {
        this(pContents, pDirection, 250);
    }

    /**
     * Constructor to invoke with a component, which will be covered until unfolded again.
     */
    public FoldingPanel(JComponent pContents, Direction pDirection, int pAnimationTime) {
        mDirection = pDirection;
        mAnimationTime = pAnimationTime;
        // This calls the superclass directly because the overridden addImpl always throws. From
        // here on, the panel holds exactly one child at index 0, which every getComponent(0)
        // relies on.
        super.addImpl(pContents, null, 0);
    }

    /**
     * Returns the direction into which the panel folds.
     * @return the direction
     */
    public Direction getDirection() {
        return mDirection;
    }

    /**
     * Do not add any elements to this panel.
     * @see java.awt.Container#addImpl(java.awt.Component, Object, int)
     */
    @Override protected void addImpl(Component pComponent, Object pConstraints, int pIndex) {
        // Every add(...) variant goes through addImpl, so no further child can ever be added.
        throw new IllegalArgumentException("Please do not add components directly.");
    }

    /**
     * Implements the component layout for this element.
     */
    @Override public void doLayout() {
        Insets insets = getInsets();
        Component child = getComponent(0);
        Dimension ps = child.getPreferredSize();
        switch(mDirection) {
            case Up:
                // The child keeps its full preferred height, and the panel clips it. Only a slice
                // of h*mFraction lies inside the panel.
                child.setSize(getWidth() - insets.left - insets.right, ps.height);
                // The child's first h*mFraction rows end at the inner bottom edge. At the
                // preferred size with h=100 and mFraction=0.25, y is insets.top and rows 0 to 24
                // show.
                child.setLocation(insets.left, getHeight() - insets.bottom - Math.round(child.getHeight() * mFraction));
                break;
            case Down:
                child.setSize(getWidth() - insets.left - insets.right, ps.height);
                // The child is shifted up by the hidden part, so its bottom slice shows. With
                // h=100 and mFraction=0.25, y is insets.top-75 and rows 75 to 99 show.
                child.setLocation(insets.left, insets.top - Math.round(child.getHeight() * (1.0f - mFraction)));
                break;
            case Left:
                child.setSize(ps.width, getHeight() - insets.top - insets.bottom);
                // This is the horizontal counterpart of Up: the leading h*mFraction columns of the
                // child end at the inner right edge.
                child.setLocation(getWidth() - insets.right - Math.round(child.getWidth() * mFraction), insets.top);
                break;
            case Right:
                child.setSize(ps.width, getHeight() - insets.top - insets.bottom);
                // This is the horizontal counterpart of Down: the child is shifted left by the
                // hidden width, so its trailing columns show.
                child.setLocation(insets.left - Math.round(child.getWidth() * (1.0f - mFraction)), insets.top);
                break;
        }
    }

    /**
     * Implements the preferred component size for this element.
     * @return the dynamic preferred size depending on the current state of unfolding
     */
    @Override public Dimension getPreferredSize() {
        Dimension size = getComponent(0).getPreferredSize();
        switch(mDirection) {
            case Up:
            case Down:
                // Only the folding axis is scaled, and the insets are added afterwards. For
                // example, a preferred height of 200 at mFraction 0.5 gives 100 plus the insets.
                size.height = Math.round(size.height * mFraction);
                break;
            case Left:
            case Right:
                size.width = Math.round(size.width * mFraction);
                break;
        }
        Insets insets = getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    /**
     * Implements the minimum component size for this element.
     * @return the minimum size
     */
    @Override public Dimension getMinimumSize() {
        // Minimum equals preferred, so a layout cannot squeeze the panel below the current state
        // of unfolding.
        return getPreferredSize();
    }

    /**
     * Returns whether the panel is marked as folded and is removed from the layout.
     * @return <code>true</code> when folded, <code>false</code> otherwise
     */
    public boolean isFolded() {
        return mFolded;
    }

    /**
     * Marks the panel as to fold away, removing it from the layout.
     * @param pFolded <code>true</code> if the panel should be folded, <code>false</code> otherwise
     */
    public void setFolded(boolean pFolded) {
        setFolded(pFolded, true);
    }

    /**
     * Marks the panel as to fold away, removing it from the layout.
     * @param pFolded  <code>true</code> if the panel should be folded, <code>false</code> otherwise
     * @param pAnimate <code>true</code> if the panel should be animated when folding or unfolding, <code>false</code>
     *                 if it should jump in size
     */
    public void setFolded(boolean pFolded, boolean pAnimate) {
        // Repeating the current state does nothing and fires no event.
        if (mFolded == pFolded) {
            return;
        }
        // A running animation is stopped first so that two animators never write mFraction at the
        // same time.
        if (mAnimator != null) {
            mAnimator.stop();
            mAnimator = null;
        }
        mFolded = pFolded;
        if (pAnimate) {
            mAnimator = new Animator(mAnimationTime, new TimingTargetAdapter() {
                public void timingEvent(float fraction) {
                    // The animator runs 0 to 1, and this is mirrored when folding. The panel
                    // revalidates on every tick so the parent layout follows getPreferredSize.
                    mFraction = !isFolded() ? fraction : 1.0f - fraction;
                    // The child is hidden only when fully folded.
                    getComponent(0).setVisible(mFraction > 0.0f);
                    revalidate();
                }
            });
            mAnimator.setDeceleration(0.5f);
            // The animation resumes from the current mFraction, so reversing midway does not jump.
            // For example, folding that was stopped at 0.3 unfolds from 0.3, and unfolding stopped
            // at 0.8 folds from 0.2.
            mAnimator.setStartFraction(!isFolded() ? mFraction : 1.0f - mFraction);
            mAnimator.start();
        } else {
            mFraction = !isFolded() ? 1.0f : 0.0f;
            getComponent(0).setVisible(!isFolded());
            revalidate();
        }
        // The event fires right away, before any animation has finished.
        firePropertyChange(FOLDED_PROPERTY, !pFolded, pFolded);
    }

    /**
     * Marks the panel as to fold.
     */
    public void fold() {
        setFolded(true, true);
    }

    /**
     * Marks the panel as to unfold.
     */
    public void unfold() {
        setFolded(false, true);
    }

    /**
     * The {@link ToggleAction} action can be used for menu and tool bars to toggle the folding state from there.
     */
    public static class ToggleAction extends AbstractAction {
        public static final Icon ICON_UP = new GlyphIcon('»', 8, null, Color.BLACK, GlyphIcon.Rotation.Rotate90CCW);

        public static final Icon ICON_DOWN = new GlyphIcon('»', 8, null, Color.BLACK, GlyphIcon.Rotation.Rotate90CW);

        public static final Icon ICON_LEFT = new GlyphIcon('»', 8, null, Color.BLACK, GlyphIcon.Rotation.FlipX);

        public static final Icon ICON_RIGHT = new GlyphIcon('»', 8, null, Color.BLACK, GlyphIcon.Rotation.None);

        private final FoldingPanel mFoldingPanel;

        private final TextWithMnemonic mFoldedText;

        private final Icon mFoldedIcon;

        private final TextWithMnemonic mUnfoldedText;

        private final Icon mUnfoldedIcon;

        public ToggleAction(FoldingPanel pFoldingPanel, String pText) {
            mFoldingPanel = pFoldingPanel;
            mFoldedText = new TextWithMnemonic(pText);
            mUnfoldedText = mFoldedText;
            // While folded, the icon matches the fold direction. While unfolded, it shows the
            // opposite direction.
            switch (mFoldingPanel.getDirection()) {
                case Up:
                    mFoldedIcon = ICON_UP;
                    break;
                case Down:
                    mFoldedIcon = ICON_DOWN;
                    break;
                case Left:
                    mFoldedIcon = ICON_LEFT;
                    break;
                case Right:
                    mFoldedIcon = ICON_RIGHT;
                    break;
                default:
                    throw new IllegalStateException("Bad direction: " + pFoldingPanel.getDirection());
            }
            switch (mFoldingPanel.getDirection()) {
                case Up:
                    mUnfoldedIcon = ICON_DOWN;
                    break;
                case Down:
                    mUnfoldedIcon = ICON_UP;
                    break;
                case Left:
                    mUnfoldedIcon = ICON_RIGHT;
                    break;
                case Right:
                    mUnfoldedIcon = ICON_LEFT;
                    break;
                default:
                    throw new IllegalStateException("Bad direction: " + pFoldingPanel.getDirection());
            }
            sync();
            mFoldingPanel.addPropertyChangeListener(FOLDED_PROPERTY, new PropertyChangeListener() {
                @Override public void propertyChange(PropertyChangeEvent pEvent) {
                    sync();
                }
            });
        }

        public ToggleAction(FoldingPanel pFoldingPanel,
                            TextWithMnemonic pFoldedText, Icon pFoldedIcon,
                            TextWithMnemonic pUnfoldedText, Icon pUnfoldedIcon) {
            mFoldingPanel = pFoldingPanel;
            mFoldedText = pFoldedText;
            mFoldedIcon = pFoldedIcon;
            mUnfoldedText = pUnfoldedText;
            mUnfoldedIcon = pUnfoldedIcon;
            sync();
            mFoldingPanel.addPropertyChangeListener(FOLDED_PROPERTY, new PropertyChangeListener() {
                @Override public void propertyChange(PropertyChangeEvent pEvent) {
                    sync();
                }
            });
        }

        @Override public void actionPerformed(ActionEvent pEvent) {
            mFoldingPanel.setFolded(!mFoldingPanel.isFolded());
            sync();
        }

        private void sync() {
            // Text and icon always follow the panel's current folded state. The FOLDED_PROPERTY
            // listener keeps them in step with changes made elsewhere.
            ConfigurationUtil.configureAction(this, mFoldingPanel.isFolded() ? mFoldedText : mUnfoldedText);
            putValue(SMALL_ICON, mFoldingPanel.isFolded() ? mFoldedIcon : mUnfoldedIcon);
        }
    }

    /**
     * The {@link SessionHandler} class stores if a {@link FoldingPanel} is folded or not.
     */
    public static class SessionHandler implements PropertySupport {
        @Override public Object getSessionState(Component pFoldingPanel) {
            // A null component is stored as unfolded.
            return pFoldingPanel == null ? Boolean.FALSE : ((FoldingPanel)pFoldingPanel).isFolded();
        }

        @Override public void setSessionState(Component pFoldingPanel, Object pFolded) {
            // Restoring never animates. Any value other than Boolean.TRUE means unfolded.
            if (pFoldingPanel != null) {
                ((FoldingPanel)pFoldingPanel).setFolded(Boolean.TRUE.equals(pFolded), false);
            }
        }
    }
}
