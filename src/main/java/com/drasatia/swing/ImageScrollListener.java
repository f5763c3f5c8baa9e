/*
 * Lets the user scroll a Swing component by dragging it with mouse button 1 or 2, provided the
 * component is larger than its visible rectangle. A press records the start point in mStart, each
 * drag moves the visible rectangle against the pointer's offset from that point, and a release
 * clears it. The enter, move, press and release handlers share one cursor routine: it shows a move
 * cursor while dragging and the default cursor while hovering, and it restores the previously
 * stored cursor when the component no longer overflows.
 */
package com.drasatia.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

public class ImageScrollListener extends MouseInputAdapter {
    /**
     * The last cursor that this listener did not install, restored when the component stops being
     * scrollable; it is null until one is stored.
     */
    private Cursor mLastCursor;
    private Point mStart;
    /**
     * Presses and releases only count when button 1 or 2 is involved, and other buttons are
     * ignored.
     */
    private int mScrollMask = InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK;

    private static Cursor sDragCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    private static Cursor sHoverCursor = Cursor.getDefaultCursor();

    public ImageScrollListener() {
    }

    @Override
    public void mouseEntered(MouseEvent pEvent) {
        setCursorIfNeccessary(pEvent);
    }

    @Override
    public void mouseMoved(MouseEvent pEvent) {
        setCursorIfNeccessary(pEvent);
    }

    /**
     * Picks the cursor from two facts, whether the component overflows its visible area and
     * whether a drag is in progress (mStart is set), and only calls setCursor when the cursor
     * would change.
     */
    private void setCursorIfNeccessary(MouseEvent pEvent) {
        Cursor current = pEvent.getComponent().getCursor();
        if (isScrollableComponent(pEvent)) {
            if (mStart != null) {
                if (current != sDragCursor) {
                    storeCursorIfNeccessary(current);
                    pEvent.getComponent().setCursor(sDragCursor);
                }
            } else if (current != sHoverCursor) {
                storeCursorIfNeccessary(current);
                pEvent.getComponent().setCursor(sHoverCursor);
            }
        } else if (current != mLastCursor) {
            pEvent.getComponent().setCursor(mLastCursor);
        }
    }

    private void storeCursorIfNeccessary(Cursor pCurrent) {
        // Only foreign cursors are remembered, so restoring never brings back one of this
        // listener's own cursors.
        if (!(pCurrent == sDragCursor || pCurrent == sHoverCursor)) {
            mLastCursor = pCurrent;
        }
    }

    @Override
    public void mousePressed(MouseEvent pEvent) {
        if ((pEvent.getModifiers() & mScrollMask) != 0) {
            if (isScrollableComponent(pEvent)) {
                mStart = pEvent.getPoint();
                setCursorIfNeccessary(pEvent);
            }
        }
    }

    protected static boolean isScrollableComponent(MouseEvent pEvent) {
        // The cast requires the listener to be attached to a JComponent. For example, an 800x600
        // component showing a 400x600 visible rectangle counts as scrollable.
        JComponent source = (JComponent) pEvent.getComponent();
        Dimension size = source.getSize();
        Rectangle visible = source.getVisibleRect();
        return (size.width > visible.width || size.height > visible.height);
    }

    @Override
    public void mouseReleased(MouseEvent pEvent) {
        if ((pEvent.getModifiers() & mScrollMask) != 0) {
            mStart = null;
            setCursorIfNeccessary(pEvent);
        }
    }

    @Override
    public void mouseDragged(MouseEvent pEvent) {
        if (mStart != null) {
            // The event point becomes the offset from the press point: a press at (100,50) and a
            // drag to (110,45) give (10,-5), so the view moves by (-10,5) and the content follows
            // the pointer.
            pEvent.translatePoint(-mStart.x, -mStart.y);
            JComponent source = (JComponent) pEvent.getComponent();
            Rectangle view = source.getVisibleRect();
            view.translate(-pEvent.getX(), -pEvent.getY());
            source.scrollRectToVisible(view);
        }
    }
}
