package com.drasatia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;

/**
 * ScaledIcon is an Icon wrapper to scale an icon to a given size using
 * pre-defined positions, such as left, center and right horizontally and
 * top, middle and bottom vertically.
 */
public class ScaledIcon implements Icon
{
    /**
     * Not final: it is released after the first paint in render-once mode.
     */
    private Icon mIcon;

    /*
     * The scaled image, created on the first paint. When mRenderOnce is set it is
     * kept and reused by subsequent paints, to save the (expensive) scaling happening
     * each time the icon is drawn.
     *
     * Downside: dynamic changes to the underlying icon will NOT be reflected onwards.
     */
    private Image mImage;
    
    private final int mWidth;
    private final int mHeight;
    private final int mScaledWidth;
    private final int mScaledHeight;
    private final int mTranslateX;
    private final int mTranslateY;

    /*
     * If true, the underlying icon will be used exactly once. The reference to it is
     * dropped after the first paint (allowing it to be GC'ed), and the scaled image is kept.
     */
    private final boolean mRenderOnce;

    /**
     * Horizontal alignment possibilities.
     */
    public enum HorizontalAlignment
    {
        /**
         * The value multiplies half the spare space: 0 gives left or top, 1 centred, 2 the full
         * spare space, i.e. right or bottom.
         */
        LEFT(0),
        CENTER(1),
        RIGHT(2);
        
        private final int mValue;
        
        HorizontalAlignment(int pValue)
        {
            mValue = pValue;
        }
        
        public int getValue()
        {
            return mValue;
        }
    }
    
    private final HorizontalAlignment mHorizontalAlignment;
    
    /**
     * Vertical alignment possibilities.
     */
    public enum VerticalAlignment
    {
        TOP(0),
        CENTER(1),
        BOTTOM(2);
        
        private final int mValue;
        
        VerticalAlignment(int pValue)
        {
            mValue = pValue;
        }
        
        public int getValue()
        {
            return mValue;
        }
    }
    
    private final VerticalAlignment mVerticalAlignment;   
    
    /**
     * Scale the given icon using ratio scaling to a given maxsize on the size of the icon.
     *
     * @param pIcon original icon to scale
     * @param pMaxSize scale down to at most this many pixels
     */
    public ScaledIcon(Icon pIcon, int pMaxSize)
    {
        mIcon = pIcon;

        // Capped at 1.0, so this only ever scales down. A 64x32 icon with max size 16 gives
        // min(0.25, 0.5) = 0.25, so 16x8.
        final double scale = Math.min(Math.min((double) pMaxSize / pIcon.getIconWidth(),
                                               (double) pMaxSize / pIcon.getIconHeight()), 1.0);

        mWidth = mScaledWidth = (int) Math.round(pIcon.getIconWidth() * scale);
        mHeight = mScaledHeight = (int) Math.round(pIcon.getIconHeight() * scale);
        // The reported size equals the scaled size, so no alignment offset is needed.
        mRenderOnce = true;
        mTranslateX = 0;
        mTranslateY = 0;
        mHorizontalAlignment = HorizontalAlignment.CENTER;
        mVerticalAlignment = VerticalAlignment.CENTER;
    }
    
    /**
     * Scale the given icon to the given size.
     * @param pIcon the icon to scale
     * @param pWidth target width
     * @param pHeight target height
     */
    public ScaledIcon(Icon pIcon, int pWidth, int pHeight)
    {
        // A factor of 1 means the icon is never enlarged; it sits aligned in the box instead.
        this (pIcon, pWidth, pHeight, 1, true, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
    }

    /**
     * Scale the given icon to the given size.
     * @param pIcon the icon to scale
     * @param pWidth target width
     * @param pHeight target height
     * @param pHorizontalAlignment where to align the scaled icon horizontally
     * @param pVerticalAlignment where to align the scaled icon vertically
     */
    public ScaledIcon(Icon pIcon, int pWidth, int pHeight, 
                      HorizontalAlignment pHorizontalAlignment,
                      VerticalAlignment pVerticalAlignment)
    {
        this (pIcon, pWidth, pHeight, 1, true, pHorizontalAlignment, pVerticalAlignment);
    }
    
    /**
     * Scale the given icon to the given size. Max scale factor can help set the icon rendering
     * so it don't stretch the icon, and leaves blank space around it (if the stretch is done
     * at a uneven ratio). 
     * @param pIcon the icon to scale
     * @param pWidth target width
     * @param pHeight target height
     * @param pMaxScaleFactor to limit upscaling (the icon will still be downscaled as required)
     *                        use higher values to allow upscaling.
     * @param pRenderOnce if true, the scaled image is cached and the original icon released after
     *                    the first paint. Otherwise the icon is scaled again on every paint.
     * @param pHorizontalAlignment where to align the scaled icon horizontally
     * @param pVerticalAlignment where to align the scaled icon vertically
     */
    public ScaledIcon(Icon pIcon, int pWidth, int pHeight,
                      float pMaxScaleFactor, 
                      boolean pRenderOnce,
                      HorizontalAlignment pHorizontalAlignment,
                      VerticalAlignment pVerticalAlignment)
    {
        Validate.notNull(pHorizontalAlignment, "Horizontal translation should not be null");
        Validate.notNull(pVerticalAlignment, "Vertical translation should not be null");

        mIcon = pIcon;
        mWidth = pWidth;
        mHeight = pHeight;
        mRenderOnce = pRenderOnce;

        // Fits the icon into the box while keeping its aspect ratio, capped by pMaxScaleFactor. A
        // 32x16 icon in a 48x48 box with factor 1 gives min(1.5, 3, 1) = 1.
        final double scale = Math.min(Math.min((double) pWidth / pIcon.getIconWidth(),
                                               (double) pHeight / pIcon.getIconHeight()),
                                      pMaxScaleFactor);

        // Half the spare space: 8 and 16 in the example above. The alignment values 0/1/2 multiply
        // it.
        mTranslateX = (int) Math.round((pWidth - pIcon.getIconWidth() * scale) / 2);
        mTranslateY = (int) Math.round((pHeight - pIcon.getIconHeight() * scale) / 2);

        mScaledWidth = (int) Math.round(pIcon.getIconWidth() * scale);
        mScaledHeight = (int) Math.round(pIcon.getIconHeight() * scale);

        mHorizontalAlignment = pHorizontalAlignment;
        mVerticalAlignment = pVerticalAlignment;
    }

    @Override
    public void paintIcon(Component pComponent, Graphics pGraphics, int pX, int pY)
    {
        if (mImage == null)
        {
            // The source is rendered at its natural size into an ARGB buffer, so transparency
            // survives scaling.
            final BufferedImage tempImage = new BufferedImage(
                mIcon.getIconWidth(), mIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

            Graphics2D tempGraphics = null;
            try
            {
                tempGraphics = tempImage.createGraphics();
                mIcon.paintIcon(pComponent, tempGraphics, 0, 0);
                
            } finally
            {
                if (tempGraphics != null)
                {
                    tempGraphics.dispose();
                }
            }

            mImage = tempImage.getScaledInstance(mScaledWidth, mScaledHeight, Image.SCALE_SMOOTH);
        }

        pGraphics.drawImage(mImage, pX + (mTranslateX * mHorizontalAlignment.getValue()),
                            pY + (mTranslateY * mVerticalAlignment.getValue()), null);

        // Without render-once, the image is rebuilt from the icon on each paint. With it, the icon
        // is dropped, so mImage must never be cleared on that path afterwards.
        if (! mRenderOnce)
        {
            mImage = null;

        } else
        {
            if (mIcon != null)
            {
                mIcon = null;
            }
        }
    }
    
    /**
     * Reports the target box size, not the scaled image size.
     */
    @Override
    public int getIconWidth()
    {
        return mWidth;
    }

    @Override
    public int getIconHeight()
    {
        return mHeight;
    }
}
