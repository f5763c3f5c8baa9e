/*
 * Paints a BufferedImage scaled by a zoom factor and reports the scaled size as its preferred
 * size, so it can sit in a scroll pane. The factor is stored as an integer 0..200 in a
 * BoundedRangeModel and converted by getZoom and setZoom. Any model change, whether from setZoom,
 * zoomToFit or outside code using getModel, triggers revalidate and repaint, so layout and
 * painting both recompute from getZoom. setImage can refit the zoom to a named ancestor when the
 * image dimensions change.
 */
package com.drasatia.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class draws an image and functionality for allowing for
 * scrolling and zooming to be performed.
 */
public class ZoomComponent
        extends JComponent
        implements Scrollable {

    /** Name of the anchor point property. */
    public static final String ANCHOR_POINT_PROPERTY = "anchorPoint";
    /** The components image container. */
    public static final String IMAGE_CONTAINER_NAME =
            "com.drasatia.swing.ZoomComponent.imageContainer";
    /** Zoom increment. */
    private static final double ZOOM_INCREMENT = 0.01;
    /* Model holding the zoom factor. */
    protected final BoundedRangeModel mModel;
    /** Image to draw. */
    private BufferedImage mImage;

    public ZoomComponent() {
        this(null);
    }

    public ZoomComponent(BufferedImage pImage) {
        // Value 100 of the range 0..200 with zero extent, so a new component starts at factor 1.
        mModel = new DefaultBoundedRangeModel(100, 0, 0, 200);

        setDoubleBuffered(true);
        setImage(pImage);

        mModel.addChangeListener(new ChangeListener() {
            public Point mAnchorPoint;
            public double mZoomFactorForAnchorPoint;

            // Revalidate is needed because getPreferredSize depends on the zoom; repaint redraws
            // at the new scale.
            public void stateChanged(ChangeEvent pEvent) {
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Set the image to display.
     *
     * @param pImage the image or null to remove the image
     */
    public final void setImage(BufferedImage pImage) {
        // -1 never matches a real image size, so the first image set always counts as a size
        // change and gets the fit check.
        int oldWidth = -1;
        int oldHeight = -1;

        if (mImage != null) {
            oldWidth = mImage.getWidth();
            oldHeight = mImage.getHeight();
        }

        mImage = pImage;

        if (mImage != null) {
            int newWidth = mImage.getWidth();
            int newHeight = mImage.getHeight();

            if (newWidth != oldWidth || newHeight != oldHeight) {
                // The fit is measured against the nearest ancestor named IMAGE_CONTAINER_NAME;
                // with no such ancestor, or while it has zero size, the zoom is left as is.
                Container parent = SwingUtilities.getAncestorNamed(
                        ZoomComponent.IMAGE_CONTAINER_NAME,
                        ZoomComponent.this);

                if (parent != null) {
                    int w = parent.getWidth();
                    int h = parent.getHeight();

                    if ((w > 0) && (h > 0)) {
                        Insets insets = parent.getInsets();

                        w = (w - insets.left) - insets.right;
                        h = (h - insets.top) - insets.bottom;

                        // If the image overflows the inner area at the current zoom, it is shrunk
                        // to fit: an 800x600 image at factor 1 in a 400x400 area gives scales 0.5
                        // and about 0.67, so setZoom(0.5).
                        if (((newWidth * getZoom()) > w)
                                || ((newHeight * getZoom()) > h)) {
                            zoomToFit(new Dimension(w, h));
                        } else if (getZoom() < 1) {
                            if ((newWidth <= w) && (newHeight <= h)) {
                                zoomToFit(new Dimension(newWidth, newHeight));
                            } else {
                                zoomToFit(new Dimension(w, h));
                            }
                        }
                    }
                }
            }
        }

        // Also runs when the image is removed, since the preferred size then drops to 0x0.
        revalidate();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredSize() {

        if (mImage == null) {
            return new Dimension(0, 0);
        }

        double zoom = getZoom();

        return new Dimension((int) (mImage.getWidth() * zoom),
                             (int) (mImage.getHeight() * zoom));
    }

    /**
     * Draw the image.
     *
     * @param pGraphics the graphics
     */
    @Override
    protected void paintComponent(Graphics pGraphics) {

        if (mImage == null) {
            return;
        }

        // A copy of the Graphics is scaled and then disposed, so the zoom transform does not carry
        // over to the caller's Graphics.
        Graphics2D g = (Graphics2D) pGraphics.create();
        double zoom = getZoom();

        // Bicubic quality is requested only when shrinking and the model is not mid-adjustment,
        // such as during a slider drag; otherwise speed rendering is requested.
        if (!mModel.getValueIsAdjusting() && (zoom < 1)) {
            g.setRenderingHint(RenderingHints.KEY_RENDERING,
                               RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                               RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        } else {
            g.setRenderingHint(RenderingHints.KEY_RENDERING,
                               RenderingHints.VALUE_RENDER_SPEED);
        }

        g.scale(zoom, zoom);
        g.drawImage(mImage, 0, 0, null);
        g.dispose();
    }

    /**
     * Gets zoom factor.
     *
     * @return zoom factor (0-1: zooming out; 1: no scaling; 1-n: zooming
     * in)
     */
    public double getZoom() {
        // Model values up to 100 map linearly to 0..1; above that the factor is 16^(value/100 -
        // 1), so 150 gives 4 and 200 gives 16.
        double zoom = (double) mModel.getValue() / 100;

        if (zoom > 1) {
            zoom = Math.pow(16, zoom - 1);
        }

        // The returned factor, not the model value, is raised in 0.01 steps until the scaled width
        // and height are each at least one pixel; at value 0, an image 30 pixels tall ends near
        // 0.04.
        while (mImage != null
                && (((int) (zoom * mImage.getWidth())) == 0
                || ((int) (zoom * mImage.getHeight())) == 0)) {
            zoom += ZOOM_INCREMENT;
        }

        return zoom;
    }

    /**
     * Sets zoom factor.
     *
     * @param pZoom zoom factor (0< zoom factor <= 1: zooming out; 1: no scaling;
     * > 1: zooming in)
     */
    public void setZoom(double pZoom) {
        double zoom;

        // Factors are clamped to 0..16, the span the model's 0..200 expresses.
        if (pZoom < 0) {
            zoom = 0;
        } else if (pZoom > 16) {
            zoom = 16;
        } else
            zoom = pZoom;

        if (zoom > 1) {
            // Inverse of getZoom's exponential part: setZoom(4) gives log16(4) + 1 = 1.5, stored
            // as value 150.
            zoom = (Math.log(pZoom) / Math.log(16)) + 1;
        }

        // The cast truncates, so setZoom(0.667) stores 66.
        mModel.setValue((int) (zoom * 100));
    }

    /**
     * Gets the model holding the zoom factor value.
     *
     * @return the model
     */
    public BoundedRangeModel getModel() {
        return mModel;
    }

    /**
     * Zooms to fit the scaled image within the specified bounds.
     *
     * @param pBounds bounds to scale within
     */
    public void zoomToFit(Dimension pBounds) {

        if (mImage == null) {
            return;
        }

        double xScale = (pBounds.getWidth() / mImage.getWidth());
        double yScale = (pBounds.getHeight() / mImage.getHeight());

        // Taking the smaller axis scale keeps both dimensions within the bounds.
        setZoom(Math.min(xScale, yScale));
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * {@inheritDoc}
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction) {
        return 10;
    }

    /**
     * {@inheritDoc}
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation,
                                           int direction) {
        // A block scroll moves a quarter of the visible width or height.
        return orientation == SwingConstants.HORIZONTAL ?
               visibleRect.width / 4 : visibleRect.height / 4;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getScrollableTracksViewportWidth() {
        // Not tracking the viewport keeps the component at its scaled size, so scroll bars appear
        // when the zoomed image is larger than the view.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
