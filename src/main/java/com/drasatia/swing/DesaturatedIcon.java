/*
 * Wraps another icon and paints it through a constant-alpha source-over composite so it appears
 * faded, while width and height come straight from the wrapped icon.
 */
package com.drasatia.swing;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;

/**
 * An {@link Icon} that is derived from another {@link Icon} but that 
 * has a "desaturated" look.
 */
public class DesaturatedIcon implements Icon {

    private final Icon mIcon;
    /**
     * Alpha multiplier for every painted pixel: 0 makes the icon invisible and 1 paints it
     * unchanged.
     */
    private final float mAlphaCompositorFactor;


    public DesaturatedIcon(final Icon pIcon, final float pAlphaCompositorFactor) {
        // NaN fails both comparisons, so it is rejected too.
        Validate.isTrue(pAlphaCompositorFactor >= 0.0f && pAlphaCompositorFactor <= 1.0f,
                        "Alpha compositor factor must be with 0.0 to 1.0");
        mIcon = pIcon;
        mAlphaCompositorFactor = pAlphaCompositorFactor;
    }


    public DesaturatedIcon(final Icon pIcon) {
        // A fully opaque pixel is drawn at alpha 0.5.
        this(pIcon, 0.50f);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void paintIcon(final Component pComponent,
                          final Graphics pGraphics,
                          final int pX,
                          final int pY) {
        Graphics2D g = (Graphics2D) pGraphics;
        Composite composite = g.getComposite();
        g.setComposite(AlphaComposite.SrcOver.derive(mAlphaCompositorFactor));
        // pGraphics is the same object as g, so the derived composite applies.
        mIcon.paintIcon(pComponent, pGraphics, pX, pY);
        g.setComposite(composite);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIconWidth() {
        return mIcon.getIconWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIconHeight() {
        return mIcon.getIconHeight();
    }
}
