/*
 * Draws a one-pixel dashed line along any chosen subset of a component's four edges as a Swing
 * border. The constructor builds the dashed stroke and the matching insets once. paintBorder then
 * draws a single rectangle, shifting each unwanted side one pixel beyond a clip so only the chosen
 * sides show.
 */
package com.drasatia.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

public class DashedBorder implements Border
{
    /*== Member Variables ====================================================*/

    private final BasicStroke mStroke;
    private final Color mColor;
    private final boolean mTop;
    private final boolean mLeft;
    private final boolean mBottom;
    private final boolean mRight;
    
    private Insets mInsets;
    
    /*== Constructors ========================================================*/

    public DashedBorder (final int pDashLength,
                         final int pDashGap,
                         final Color pBorderColor)
    {
        // Enables all four edges.
        this (pDashLength, pDashGap, pBorderColor, true, true, true, true);
    }
    
    /**
     * The dash pattern alternates dash length and gap, and the stroke is one pixel wide to match
     * the one-pixel insets.
     */
    public DashedBorder (final int pDashLength,
                         final int pDashGap,
                         final Color pBorderColor,
                         final boolean pTop,
                         final boolean pLeft,
                         final boolean pBottom,
                         final boolean pRight)
    {
        // create a one pixel wide dashed stroke from length and gap
        mStroke = new BasicStroke (1f, 
                                   BasicStroke.CAP_BUTT,
                                   BasicStroke.JOIN_MITER,
                                   1f,
                                   new float[] { pDashLength, pDashGap },
                                   0f);
        mColor = pBorderColor;
        mTop = pTop;
        mLeft = pLeft;
        mBottom = pBottom;
        mRight = pRight;
        
        // Each drawn edge reserves one pixel, so top and bottom only gives insets (1, 0, 1, 0).
        mInsets = new Insets (mTop ? 1 : 0, mLeft ? 1 : 0, mBottom ? 1 : 0, mRight ? 1 : 0);
    }

    /*== Methods =============================================================*/

    public Insets getBorderInsets (final Component c)
    {
        // Hands out a copy so a caller that changes the returned Insets cannot alter this border's
        // stored insets.
        return (Insets) mInsets.clone ();
    }

    public boolean isBorderOpaque ()
    {
        // The gaps between dashes let the background show through.
        return false;
    }

    public void paintBorder (final Component c, 
                             final Graphics g, 
                             final int x, 
                             final int y, 
                             final int width, 
                             final int height)
    {
        // Works on a copy, disposed at the end, so the stroke, color and clip changes don't reach
        // the caller's Graphics.
        final Graphics2D g2d = (Graphics2D) g.create ();
        g2d.setStroke (mStroke);
        // With top and left only on a 10x10 area at (0,0), the rectangle below is 11x11, so its
        // right and bottom lines at 11 fall outside the clip.
        g2d.setColor (mColor);
        
        // clip to the appropriate bounds
        g2d.setClip (x, y, width, height);
        
        // paint; edges that are not drawn are moved outside the clip
        g2d.drawRect (mLeft ? x : x - 1,
                      mTop ? y : y - 1,
                      mRight ? width - (mLeft ? 1 : 0) : width + 1,
                      mBottom ? height - (mTop ? 1 : 0) : height + 1);
        g2d.dispose ();
    }
}
