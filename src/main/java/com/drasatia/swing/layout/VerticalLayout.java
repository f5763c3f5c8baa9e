package com.drasatia.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible components of a container from top to bottom at their preferred heights,
 * with a gap between them, either stretched to the container's width or at their preferred
 * widths.
 */
public class VerticalLayout implements LayoutManager {

    private final int mGap;

    private final boolean mFill;

    /**
     * Creates a layout with no gap whose components fill the container's width.
     */
    public VerticalLayout() {
        this(0, true);
    }

    /**
     * @param pGap the vertical gap between two components.
     * @param pFill <code>true</code> to stretch each component to the container's width,
     *            <code>false</code> to keep their preferred widths.
     */
    public VerticalLayout(int pGap, boolean pFill) {
        mGap = pGap;
        mFill = pFill;
    }

    @Override
    public void addLayoutComponent(String pName, Component pComponent) {
    }

    @Override
    public void removeLayoutComponent(Component pComponent) {
    }

    @Override
    public Dimension preferredLayoutSize(Container pParent) {
        return layoutSize(pParent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container pParent) {
        return layoutSize(pParent, false);
    }

    private Dimension layoutSize(Container pParent, boolean pPreferred) {
        Dimension size = new Dimension();
        for (Component component : pParent.getComponents()) {
            if (component.isVisible()) {
                Dimension componentSize = pPreferred ? component.getPreferredSize() : component.getMinimumSize();
                size.width = Math.max(size.width, componentSize.width);
                size.height += (size.height > 0 ? mGap : 0) + componentSize.height;
            }
        }
        Insets insets = pParent.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    @Override
    public void layoutContainer(Container pParent) {
        Insets insets = pParent.getInsets();
        int width = pParent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        for (Component component : pParent.getComponents()) {
            if (component.isVisible()) {
                Dimension preferred = component.getPreferredSize();
                component.setBounds(insets.left, y, mFill ? width : Math.min(width, preferred.width),
                        preferred.height);
                y += preferred.height + mGap;
            }
        }
    }
}
