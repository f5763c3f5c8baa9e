package com.drasatia.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A {@link FlowLayout} whose preferred size wraps its components into rows that fit the
 * container's width, so that a container in a scroll pane or a vertical layout grows in height
 * rather than in width.
 */
public class WrappingFlowLayout extends FlowLayout {

    private static final long serialVersionUID = 1L;

    /**
     * @param pAlign the alignment, as {@link FlowLayout#FlowLayout(int, int, int)}.
     * @param pHgap the horizontal gap between components.
     * @param pVgap the vertical gap between rows.
     */
    public WrappingFlowLayout(int pAlign, int pHgap, int pVgap) {
        super(pAlign, pHgap, pVgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container pTarget) {
        return layoutSize(pTarget, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container pTarget) {
        return layoutSize(pTarget, false);
    }

    private Dimension layoutSize(Container pTarget, boolean pPreferred) {
        synchronized (pTarget.getTreeLock()) {
            int targetWidth = pTarget.getWidth();
            if (targetWidth == 0) {
                targetWidth = Integer.MAX_VALUE;
            }
            Insets insets = pTarget.getInsets();
            int maxWidth = targetWidth - (insets.left + insets.right + getHgap() * 2);
            Dimension size = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            for (Component component : pTarget.getComponents()) {
                if (component.isVisible()) {
                    Dimension d = pPreferred ? component.getPreferredSize() : component.getMinimumSize();
                    if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
                        addRow(size, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }
            addRow(size, rowWidth, rowHeight);
            size.width += insets.left + insets.right + getHgap() * 2;
            size.height += insets.top + insets.bottom + getVgap() * 2;
            return size;
        }
    }

    private void addRow(Dimension pSize, int pRowWidth, int pRowHeight) {
        pSize.width = Math.max(pSize.width, pRowWidth);
        if (pSize.height > 0) {
            pSize.height += getVgap();
        }
        pSize.height += pRowHeight;
    }
}
