/*
 * Renders one character of a font into a square ARGB image when the icon is constructed. The glyph
 * may be rotated or mirrored, and it is scaled so that its larger pixel dimension fills the
 * square, then centered. paintIcon only copies that cached image, and the side of the square is
 * reported as both the icon's width and height.
 */
package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * The {@link GlyphIcon} class may be used to draw an arbitrary glyph as an icon. It can be controlled by color, size,
 * and rotation.
 * @see java.awt.font.GlyphVector
 */
public class GlyphIcon implements Icon {
    public enum Rotation {
        /**
         * No rotation specified.
         */
        None,

        /**
         * Rotated 90&deg; counterclockwise.
         */
        Rotate90CCW,

        /**
         * Rotated 90&deg; clockwise.
         */
        Rotate90CW,

        /**
         * Rotated 180&deg;.
         */
        Rotate180,

        /**
         * Flipped along the x-axis.
         */
        FlipX,

        /**
         * Flipped along the y-axis.
         */
        FlipY,
    }

    private final int mSize;

    private final BufferedImage mImage;

    public GlyphIcon(char pGlyph, int pSize, Font pFont, Color pColor, Rotation pRotation) {
        mSize = pSize;
        mImage = new BufferedImage(mSize, mSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = mImage.createGraphics();
        try {
            g.setFont(pFont);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The point size is only a starting size, because the glyph is later rescaled to fit
            // its pixel bounds.
            g.setFont(g.getFont().deriveFont((float)pSize));
            GlyphVector glyph = g.getFont().createGlyphVector(g.getFontRenderContext(), new char[] {pGlyph});
            Rectangle bounds = glyph.getGlyphPixelBounds(0, g.getFontRenderContext(), 0.0f, 0.0f);
            double center = (double)mSize / 2.0;
            // Orientation transforms are set first, so they act on the finished square about its
            // center; None matches no case and leaves the glyph unchanged.
            switch (pRotation) {
                case Rotate90CCW:
                    g.rotate(-Math.PI / 2.0, center, center);
                    break;
                case Rotate90CW:
                    // Adding a half turn to the counterclockwise quarter turn gives a clockwise
                    // quarter turn.
                    g.rotate(-Math.PI / 2.0, center, center);
                    g.scale(-1, -1);
                    g.translate(-mSize, -mSize);
                    break;
                case Rotate180:
                    g.scale(-1, -1);
                    g.translate(-mSize, -mSize);
                    break;
                case FlipX:
                    g.scale(-1, 1);
                    g.translate(-mSize, 0);
                    break;
                case FlipY:
                    g.scale(1, -1);
                    g.translate(0, -mSize);
                    break;
            }
            // Fits the larger side of the glyph's pixel bounds to mSize and moves the center of
            // the bounds to the image center. For example, size 16 with bounds at x 1, y -11, 8
            // wide and 12 high gives a scale of 16/12 ≈ 1.33 and offsets of ≈ 1.33 and 14.67, so
            // the glyph spans y 0 to 16 and x ≈ 2.67 to 13.33.
            double scale = (double)mSize / Math.max(bounds.getWidth(), bounds.getHeight());
            g.translate(center - bounds.getWidth() * scale / 2.0 - bounds.getX() * scale,
                        center - bounds.getHeight() * scale / 2.0 - bounds.getY() * scale);
            g.scale(scale, scale);
            g.setColor(pColor);
            g.drawGlyphVector(glyph, 0.0f, 0.0f);
        } finally {
            // Disposing in finally releases the graphics context even if rendering throws.
            g.dispose();
        }
    }

    @Override public void paintIcon(Component c, Graphics g, int x, int y) {
        g.drawImage(mImage, x, y, null);
    }

    @Override public int getIconWidth() {
        return mSize;
    }

    @Override public int getIconHeight() {
        return mSize;
    }
}
