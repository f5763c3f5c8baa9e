/*
 * Paints a list of icons side by side starting at x = 5 and frames the painted run with two
 * overlapping rounded rectangles. It can also print a short text in a translucent box at the right
 * end of the run. paintComponent drives an IconPainter, which lays out the icons and records where
 * they end and how tall they are. The frame and overlay steps then size themselves from those
 * results, capped at the panel width. The icons and overlay text are cleared at the end of every
 * paint, so they must be set again before each paint that should show them.
 */
package com.drasatia.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class ImageStrip extends JPanel {
    public static final int FONT_SIZE = 12;
    public static final int INITIAL_X_POSITION = 5;
    private List<Icon> mIcons;
    private String mOverLay;

    public ImageStrip(List<Icon> pIcons, String pOverlay) {
        mIcons = pIcons;
        mOverLay = pOverlay;
    }

    public ImageStrip() {
    }


    public List<Icon> getIcons() {
        return mIcons;
    }

    public void setIcons(List<Icon> pIcons) {
        mIcons = pIcons;
    }

    public String getOverLay() {
        return mOverLay;
    }

    public void setOverLay(String pOverLay) {
        mOverLay = pOverLay;
    }

    @Override
    protected void paintComponent(Graphics pGraphics) {
        // Draws on a copy so that stroke, color and font changes stay off the caller's Graphics,
        // and the copy is disposed in the finally block.
        Graphics2D graphics2D = (Graphics2D) pGraphics.create();
        super.paintComponent(pGraphics);

        try {
            if (mIcons != null && !mIcons.isEmpty()) {
                IconPainter iconPainter = new IconPainter(graphics2D, INITIAL_X_POSITION).paint();
                int width = calculateWidth(iconPainter);
                drawRoundedRectangle(graphics2D, iconPainter, width);
                if (StringUtils.isNotBlank(mOverLay)) {
                    drawOverlay(pGraphics, graphics2D, iconPainter);
                }
            }
        } finally {
            graphics2D.dispose();
            // Because both fields are cleared here, a later repaint, such as after a resize, draws
            // only the background unless setIcons is called again first.
            mIcons = null;
            mOverLay = null;

        }

    }

    private void drawOverlay(Graphics pGraphics, Graphics2D pGraphics2D, IconPainter pIconPainter) {
        // The overlay's right edge is the smaller of the panel width and the end of the icon run.
        // With a run end of 125 and text 30 wide, the box spans x 90 to 125 and the text starts at
        // 95.
        int overlayPosition = getWidth() > pIconPainter.getIconXPosition() ? pIconPainter.getIconXPosition() : getWidth();
        FontMetrics fontMetrics = pGraphics.getFontMetrics();
        int overLayWidth = fontMetrics.stringWidth(mOverLay);
        pGraphics2D.setColor(new Color(0, 0, 0, 128));
        pGraphics2D.fillRect(overlayPosition - (overLayWidth + 5), pIconPainter.getIconHeight() - 18, overLayWidth + pIconPainter.getInitialXPosition(), 18);
        pGraphics2D.setFont(new Font(pGraphics.getFont().getName(), Font.BOLD, FONT_SIZE));
        pGraphics2D.setColor(Color.WHITE);
        pGraphics2D.drawString(mOverLay, overlayPosition - overLayWidth, pIconPainter.getIconHeight() - 5);
    }

    private int calculateWidth(IconPainter pIconPainter) {
        int width = getWidth();
        // Example: a panel 200 wide with three icons 40 wide gives a run end of 5 + 120 = 125, so
        // the frame width is 125, and a narrower panel caps it at its own width.
        if (getWidth() > pIconPainter.getIconXPosition()) {
            width = pIconPainter.getIconXPosition();
        }
        return width;
    }

    private void drawRoundedRectangle(Graphics2D pGraphics2D, IconPainter pIconPainter, int pWidth) {
        // This is false when every icon in the list was null, so nothing is framed.
        if (pIconPainter.isDrawRect()) {
            pGraphics2D.setColor(Color.BLACK);
            pGraphics2D.setStroke(new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            pGraphics2D.drawRoundRect(pIconPainter.getInitialXPosition(), 0, pWidth - 5, pIconPainter.getIconHeight(), 10, 10);
            pGraphics2D.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            pGraphics2D.drawRoundRect(pIconPainter.getInitialXPosition() - 3, 0, pWidth - 5, pIconPainter.getIconHeight(), 8, 8);
        }
    }

    private class IconPainter {
        private final Graphics2D mGraphics2D;
        private int mIconXPosition;
        private int mIconHeight = 0;
        private boolean mDrawRect = false;
        private int mInitialXPosition;


        public IconPainter(Graphics2D pGraphics2D, int pInitialXPosition) {
            mGraphics2D = pGraphics2D;
            mInitialXPosition = pInitialXPosition;
        }

        private int getInitialXPosition() {
            return mInitialXPosition;
        }

        public int getIconHeight() {
            return mIconHeight;
        }

        public boolean isDrawRect() {
            return mDrawRect;
        }


        public int getIconXPosition() {
            return mIconXPosition;
        }

        public IconPainter paint() {
            mIconXPosition = mInitialXPosition;
            for (Icon icon : mIcons) {
                if (icon != null) {
                    icon.paintIcon(ImageStrip.this, mGraphics2D, mIconXPosition, 0);
                    mIconXPosition += icon.getIconWidth();
                    // Keeps the height of the last non-null icon, and both the frame and the
                    // overlay box use that one height.
                    mIconHeight = icon.getIconHeight();
                    mDrawRect = true;
                }
            }
            return this;
        }


    }

}
