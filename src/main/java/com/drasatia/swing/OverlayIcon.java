package com.drasatia.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An {@link Icon} overlaying another {@link Icon}.
 */
public final class OverlayIcon implements Icon {

    private final Icon mIcon;
    private final int mWidth;
    private final int mHeight;
    private final Icon mOverlay;

    /**
     * Overlays the given <code>pOverlay</code> on the given <code>pIcon</code>
     *
     * @param pIcon    The icon to overlay. May not be <code>null</code>.
     * @param pOverlay The overlay to put on <code>pIcon</code>. May not be
     *                 <code>null</code>.
     */
    public OverlayIcon(Icon pIcon, Icon pOverlay) {
        this(pIcon, pIcon.getIconWidth(), pIcon.getIconHeight(), pOverlay);
    }

    /**
     * Creates an overlay that is <code>pWidth</code> x <code>pHeight</code>
     * large, placing <code>pIcon</code> in the center and <code>pOverlay</code>
     * in the bottom right corner.
     *
     * @param pIcon    The icon to overlay on. May be <code>null</code>.
     * @param pWidth   The width of the result icon. Must be higher than
     *                 <code>0</code>.
     * @param pHeight  The height of the result icon. Must be higher than
     *                 <code>0</code>.
     * @param pOverlay The overlay to put on <code>pIcon</code>. May not be
     *                 <code>null</code>.
     */
    public OverlayIcon(Icon pIcon, int pWidth, int pHeight, Icon pOverlay) {
        if (pWidth <= 0 || pHeight <= 0) {
            throw new IllegalArgumentException("Size must be positive");
        }
        mIcon = pIcon;

        mWidth = pWidth;
        mHeight = pHeight;

        // Make sure the overlay is never larger than half of the
        // desired size of the icon.
        if (pOverlay.getIconWidth() > mWidth / 2
                || pOverlay.getIconHeight() > mHeight / 2) {
            mOverlay = new ScaledIcon(pOverlay, mWidth / 2, mHeight / 2);
        } else {
            mOverlay = pOverlay;
        }
    }

    public void paintIcon(Component pComponent, Graphics pGraphics, int pX,
                          int pY) {
        if (mIcon != null) {
            // Center the icon
            mIcon.paintIcon(pComponent, pGraphics, pX
                    + (getIconWidth() - mIcon.getIconWidth()) / 2, pY
                    + (getIconHeight() - mIcon.getIconHeight()) / 2);
        }
        mOverlay.paintIcon(pComponent, pGraphics,
                // Right corner
                pX + getIconWidth() - mOverlay.getIconWidth(),
                // Bottom
                pY + getIconHeight() - mOverlay.getIconHeight());
    }

    public int getIconWidth() {
        return mWidth;
    }

    public int getIconHeight() {
        return mHeight;
    }

}
