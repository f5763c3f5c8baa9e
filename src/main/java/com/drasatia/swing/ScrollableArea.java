/*
 * Panel meant as a scroll pane's view: it requests its preferred size as the viewport size,
 * stretches to the viewport's width, and scrolls by font-sized units and nearly page-sized blocks.
 */
package com.drasatia.swing;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A JPanel, which uses its preferred size as its requested viewport size, allowing
 * it to work inside scrollpane.
 */
public class ScrollableArea extends JPanel implements Scrollable
{
    public ScrollableArea()
    {
    }

    public ScrollableArea(boolean pIsDoubleBuffered)
    {
        super(pIsDoubleBuffered);
    }

    public ScrollableArea(LayoutManager pLayout)
    {
        super(pLayout);
    }

    public ScrollableArea(LayoutManager pLayout, boolean pIsDoubleBuffered)
    {
        super(pLayout, pIsDoubleBuffered);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle pVisibleRect, int pOrientation, int pDirection)
    {
        // One unit is the font's point size, so a 12 pt font moves 12 pixels per arrow step.
        return getFont().getSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle pVisibleRect, int pOrientation, int pDirection)
    {
        final int unitIncrement = getScrollableUnitIncrement(pVisibleRect, pOrientation, pDirection);
        final int blockIncrement = (pOrientation == SwingConstants.VERTICAL)
                                   ? pVisibleRect.height : pVisibleRect.width;

        // Keeps two units of overlap between pages; a 300-pixel-high view with 12-pixel units
        // scrolls 276, and tiny views fall back to one unit.
        return Math.max(unitIncrement, blockIncrement - unitIncrement * 2);
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        // Content is sized to the viewport width, so it never scrolls horizontally.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        // Height is not forced to the viewport, so taller content scrolls vertically.
        return false;
    }
}
