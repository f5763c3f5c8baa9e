/*
 * Draws a scaled-down map of a JViewport's view and lets the mouse pan that viewport. getScale
 * fits the whole view into the inner area (size minus insets) using the smaller axis ratio. The
 * same scale and centring offset are used both to paint the map and to map mouse points back to
 * view coordinates. Viewport change events trigger repaints, so scrolling elsewhere moves the
 * orange highlight. Pressing outside the highlight, or dragging anywhere, recentres the viewport
 * on the pointer through scrollRectToVisible.
 */
package com.drasatia.swing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * This is a corner navigation component, that works in synergy with the JViewport to allow panning through the
 * JViewport's view area. Basically works as navigation for any pannable area. Displays the view area, allows moving
 * around it and synchronizes the event to the viewport it's connected to.
 *
 * <p>Use the constructor with only a viewport to pass in, if you want to leave any painting done to the default
 * component. If a JComponent is given, and not just a viewport, that component will be painted instead - leaving panning
 * and additional layout overlays to be performed by the PanningComponent.</p>
 */
public class PanningComponent extends JComponent
{
    private static final Color DRASATIA_ORANGE = new Color(0xff6600);
    /**
     * Fixed 120-pixel inner square reported by getPreferredSize; insets are added on top of it.
     */
    private final int mSize = 120;
    private JViewport mViewport;
    private JComponent mViewDisplay;
    /**
     * True while the pointer is over the component or a button is held, set via setActive from
     * MouseHandler; selects 0.8 or 0.3 opacity when painting.
     */
    private boolean mActive;

    /**
     * Construct a panning component, that will handle the actual display as well if the given viewport.
     *
     * @param pViewport viewport to wire to
     */
    public PanningComponent(JViewport pViewport)
    {
        this(pViewport, null);
    }

    /**
     * Use this constructor to get an overlay component going, leaving navigation to be handled (without pannable display
     * of the contents).
     * @param pViewport viewport to add a panning navigation to
     * @param pDisplay optional display component
     */
    public PanningComponent(JViewport pViewport, JComponent pDisplay)
    {
        mViewport = pViewport;
        mViewDisplay = pDisplay;
        if (mViewDisplay != null)
        {
            // Added as a child, but paintChildren is empty, so it is drawn only by paintComponent
            // under the translucent composite.
            add(mViewDisplay);
        }

        // Any viewport change, such as a scroll or a view resize, repaints the map so the
        // highlight follows.
        mViewport.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent pEvent)
            {
                repaint();
            }
        });

        // One instance serves both listener kinds so the over and pressed flags are shared between
        // button and motion events.
        final MouseInputAdapter mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    /**
     * pPoint is in scaled map coordinates; dividing by the scale gives a view point, and a
     * rectangle the size of the current view rect is centred on it. E.g. scale 0.1, point (30,20)
     * and a 400x300 view rect give centre (300,200) and a rect at (100,50).
     */
    private void updateViewRect(Point2D pPoint)
    {
        final Rectangle viewRect = mViewport.getViewRect();
        final int centerXInView = (int) Math.round(pPoint.getX() / getScale());
        final int centerYInView = (int) Math.round(pPoint.getY() / getScale());

        final Rectangle rect = new Rectangle(
            new Point(centerXInView - (int) Math.round(viewRect.width / 2.0),
                      centerYInView - (int) Math.round(viewRect.height / 2.0)),
            new Dimension(viewRect.width, viewRect.height));

        final JComponent view = (JComponent) mViewport.getView();
        view.scrollRectToVisible(rect);
    }

    /**
     * Subtracts the insets and the same centring margin paintComponent uses, giving a point
     * relative to the scaled view's top-left that is still scaled. E.g. with inner 120x120, view
     * 1000x500 and scale 0.12, the vertical margin is (120-60)/2=30, so y=40 becomes 10.
     */
    private Point2D translateScaledToView(Point pPoint)
    {
        final Point point = new Point(pPoint);
        final JComponent view = (JComponent) mViewport.getView();
        final Insets insets = getInsets();
        final double scale = getScale();

        point.translate(-insets.left - (int) Math.round((getInsideBounds().width - view.getWidth() * scale) / 2.0),
                        -insets.top - (int) Math.round((getInsideBounds().height - view.getHeight() * scale) / 2.0));

        return point;
    }

    private boolean isInsideCurrentViewport(Point2D pPoint)
    {
        // Compared in scaled space against the same rectangle that is drawn in orange.
        final Rectangle2D rectangle = getScaledRectangle(mViewport.getViewRect(), getScale());
        return rectangle.contains(pPoint);
    }

    @Override
    public Dimension getPreferredSize()
    {
        final Dimension size = new Dimension(mSize, mSize);
        final Insets insets = getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;

        return size;
    }

    private Rectangle getInsideBounds()
    {
        final Insets insets = getInsets();
        final Dimension size = getSize();
        return new Rectangle(insets.left, insets.top,
                             size.width - insets.left - insets.right,
                             size.height - insets.top - insets.bottom);
    }

    @Override
    protected void paintChildren(Graphics pGraphics)
    {
    }

    @Override
    public void paintComponent(Graphics pGraphics)
    {
        final Component view = mViewport.getView();
        // Without a view there is nothing to draw, and getScale would dereference the missing
        // view.
        if (view == null) { return; }

        // Works on a copy so translations, composite and hints don't leak into the caller's
        // Graphics; the copy is disposed at the end.
        final Graphics2D g = (Graphics2D) pGraphics.create();
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        final Rectangle bounds = getInsideBounds();
        g.translate(bounds.x, bounds.y);

        final double scale = getScale();
        // Spare room on each axis after scaling; halving it centres the map. Because scale is the
        // smaller ratio, at most one axis has a notable margin.
        final double spareWidth = bounds.width - view.getWidth() * scale;
        final double spareHeight = bounds.height - view.getHeight() * scale;

        final double tx = spareWidth / 2;
        final double ty = spareHeight / 2;

        final Composite composite = g.getComposite();
        g.setComposite(
            mActive ? AlphaComposite.SrcOver.derive(0.8f) : AlphaComposite.SrcOver.derive(0.3f));

        if (mViewDisplay != null)
        {
            // The display fills the inner bounds and is neither scaled nor centred, unlike the
            // default path below.
            mViewDisplay.setBounds(bounds);
            mViewDisplay.paint(g);

        } else
        {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                               RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            // Saved so the scale applies only to the view paint, while the outline and highlight
            // are drawn in unscaled pixels.
            final AffineTransform before = g.getTransform();
            g.translate(tx, ty);
            g.scale(scale, scale);
            view.paint(g);

            g.setTransform(before);
        }

        // The outline is drawn at full opacity around the scaled view's footprint; subtracting 1
        // keeps the one-pixel stroke inside it.
        g.translate(tx, ty);
        g.setComposite(composite);
        g.setColor(Color.DARK_GRAY);
        g.draw(new Rectangle2D.Double(0, 0,
                                      bounds.width - 1 - spareWidth,
                                      bounds.height - 1 - spareHeight));

        final Rectangle viewRect = mViewport.getViewRect();
        // The highlight appears only when the view is larger than the viewport on some axis,
        // meaning there is something to pan.
        if (view.getWidth() > viewRect.width
            || view.getHeight() > viewRect.height)
        {
            g.setColor(DRASATIA_ORANGE);
            g.draw(getScaledRectangle(mViewport.getViewRect(), scale));
        }

        g.dispose();
    }

    /**
     * Subtracting 1 makes a one-pixel stroke end on the last scaled pixel rather than one past it.
     */
    private Rectangle2D getScaledRectangle(Rectangle pRectangle, double pScale)
    {
        return new Rectangle2D.Double(pRectangle.x * pScale, pRectangle.y * pScale,
                                      pRectangle.width * pScale - 1,
                                      pRectangle.height * pScale - 1);
    }

    /**
     * E.g. inner 120x120 and view 2000x1000 give 0.06 against 0.12, so 0.06 is used: the width
     * fills the map and 60 pixels of height are spare.
     */
    private double getScale()
    {
        final Rectangle bounds = getInsideBounds();
        final double xScale = (double) bounds.width / mViewport.getView().getWidth();
        final double yScale = (double) bounds.height / mViewport.getView().getHeight();
        return Math.min(xScale, yScale);
    }

    /**
     * Get the JViewport connected to this component.
     * @return the connected viewport
     */
    public JViewport getViewport()
    {
        return mViewport;
    }

    private void setActive(boolean pActive)
    {
        // Repaints only on a real change, so repeated enter or press events with no state change
        // do not repaint.
        if (pActive != mActive)
        {
            this.mActive = pActive;
            repaint();
        }
    }

    private class MouseHandler extends MouseInputAdapter {
        private boolean mIsMouseOver = false;
        private boolean mIsMousePressed = false;

        private void updateActive()
        {
            // Stays active during a drag that leaves the component, because the pressed flag is
            // still set.
            setActive(mIsMouseOver || mIsMousePressed);
        }

        @Override
        public void mouseEntered(MouseEvent pEvent)
        {
            mIsMouseOver = true;
            updateActive();
        }

        @Override
        public void mouseExited(MouseEvent pEvent)
        {
            mIsMouseOver = false;
            updateActive();
        }

        @Override
        public void mouseMoved(MouseEvent pEvent)
        {
            final Point2D point = translateScaledToView(pEvent.getPoint());
            // Shows the hand cursor only over the highlight, and only when the viewport is not
            // already showing the whole view.
            if (isInsideCurrentViewport(point) && ! mViewport.getViewRect().contains(new Rectangle(mViewport.getViewSize())))
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            } else
            {
                setCursor(Cursor.getDefaultCursor());
            }
        }

        @Override
        public void mouseReleased(MouseEvent pEvent)
        {
            mIsMousePressed = false;
            updateActive();
        }

        @Override
        public void mousePressed(MouseEvent pEvent)
        {
            mIsMousePressed = true;

            final Point2D point = translateScaledToView(pEvent.getPoint());
            // A press inside the highlight does not move the view; a press outside it jumps the
            // viewport to the pointer at once.
            if (! isInsideCurrentViewport(point))
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                updateViewRect(point);
            }
        }

        @Override
        public void mouseDragged(MouseEvent pEvent)
        {
            final Point2D point = translateScaledToView(pEvent.getPoint());
            // Every drag recentres on the pointer, including drags that started inside the
            // highlight, so the highlight's centre snaps to the pointer.
            updateViewRect(point);
        }
    }
}
