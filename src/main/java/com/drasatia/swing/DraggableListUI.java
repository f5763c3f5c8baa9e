/*
 * Draws a vertical JList with an empty, tinted row opened at the current drop index during a drag,
 * and shifts the rows at and after that index down by one. The property listener repaints when the
 * drop index moves. getPreferredSize reserves one extra row, the cell-bounds methods map model
 * indices to the shifted rows, and paint draws the cells and then fills the gap. Every override
 * falls back to BasicListUI unless isValid accepts the list and the drop index.
 */
package com.drasatia.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicListUI;

/**
 * The {@link DraggableListUI} class extends the behavior of a {@link JList} by visually
 * indicating where a new element would be added to the list when moving a drag object
 * over it. Therefore, it adds an additional empty list cell which will always be
 * positioned at the index denoted by {@link JList.DropLocation#getIndex()}.
 * <p/>
 * All elements below this extra cell will be visibly shifted down one row, so that the
 * dragged element would practically be inserted at the denoted location. The shifted
 * elements will, of course, be only shifted visually, which means that their place in
 * the list model remains unchanged.
 */
public class DraggableListUI extends BasicListUI {
    /**
     * The value -1 marks an absent drop location; isValid also compares the fixed cell sizes
     * against it, since JList reports unset ones as -1.
     */
    private static final int INVALID = -1;

    private static final Color DROP_ZONE_BACKGROUND = new Color(0xCBDCF0);

    /**
     * Shared instance passed to paintCell in place of the list's own selection model while a gap
     * is shown.
     */
    private static final ListSelectionModel NO_SELECTION_MODEL = new NoSelectionModel();

    @Override protected PropertyChangeListener createPropertyChangeListener() {
        final PropertyChangeListener listener = super.createPropertyChangeListener();
        return new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                // Drop location events are handled here and not forwarded, and they trigger a
                // repaint only when the index changes; moving the pointer within the same gap at
                // index 3 therefore causes no repaint.
                if ("dropLocation".equals(pEvent.getPropertyName())) {
                    JList.DropLocation oldValue = (JList.DropLocation)pEvent.getOldValue();
                    int oldIndex = oldValue == null ? INVALID : oldValue.getIndex();
                    JList.DropLocation newValue = (JList.DropLocation)pEvent.getNewValue();
                    int newIndex = newValue == null ? INVALID : newValue.getIndex();
                    if (oldIndex != newIndex) {
                        list.repaint();
                    }
                } else {
                    // Every other property change keeps BasicListUI's handling.
                    listener.propertyChange(pEvent);
                }
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override public Dimension getPreferredSize(JComponent pComponent) {
        JList list = (JList)pComponent;
        int dropIndex = getDropIndex(list);
        // Without a drop index or fixed row geometry, the inherited size is used.
        if (!isValid(list, dropIndex)) {
            return super.getPreferredSize(pComponent);
        }

        maybeUpdateLayoutState();
        Insets insets = list.getInsets();
        int width = insets.left + cellWidth + insets.right;
        // One extra cellHeight holds the gap; for example, 5 elements of height 20 with zero
        // insets give 6 * 20 = 120.
        int height = insets.top + cellHeight * (list.getModel().getSize() + 1) + insets.bottom;
        return new Dimension(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override public Rectangle getCellBounds(JList pList, int pIndex1, int pIndex2) {
        int dropIndex = getDropIndex(pList);
        // A range lying wholly above the drop index is not shifted, so the inherited bounds apply
        // to it.
        if (!isValid(pList, dropIndex) || pIndex1 < dropIndex && pIndex2 < dropIndex) {
            return super.getCellBounds(pList, pIndex1, pIndex2);
        }

        maybeUpdateLayoutState();
        int minIndex = Math.min(pIndex1, pIndex2);
        int maxIndex = Math.max(pIndex1, pIndex2);
        // A range starting past the last model element has no bounds.
        if (minIndex >= pList.getModel().getSize()) {
            return null;
        }
        Rectangle minBounds = getCellBounds(pList, minIndex, false);
        if (minBounds == null) {
            return null;
        }
        if (minIndex == maxIndex) {
            return minBounds;
        }
        Rectangle maxBounds = getCellBounds(pList, maxIndex, false);
        if (maxBounds != null) {
            // The result is the union of the first and last rows, so the shifted rows and the gap
            // between them are included.
            minBounds.add(maxBounds);
        }
        return minBounds;
    }

    /**
     * Returns the bounds of one row across the list's inner width. With pDropZone false, pIndex is
     * a model index, and indices at or after the drop index move down one row: drop index 2 and
     * model index 3 give row 4 at y = insets.top + 4 * cellHeight. With pDropZone true, pIndex is
     * the gap row itself.
     */
    private Rectangle getCellBounds(JList pList, int pIndex, boolean pDropZone) {
        maybeUpdateLayoutState();
        int dropIndex = getDropIndex(pList);
        if (!pDropZone && pIndex >= dropIndex) {
            pIndex += 1;
        }
        if (pIndex == INVALID) {
            return null;
        }
        Insets insets = pList.getInsets();
        int x = insets.left;
        int y = insets.top + cellHeight * pIndex;
        int w = pList.getWidth() - (insets.left + insets.right);
        int h = cellHeight;
        return new Rectangle(x, y, w, h);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void paint(Graphics pGraphics, JComponent pComponent) {
        JList list = (JList)pComponent;
        int dropIndex = getDropIndex(list);
        if (!isValid(list, dropIndex)) {
            super.paint(pGraphics, pComponent);
            return;
        }

        maybeUpdateLayoutState();
        ListModel model = list.getModel();
        ListCellRenderer renderer = list.getCellRenderer();
        Rectangle clipBounds = pGraphics.getClipBounds();
        pGraphics.setClip(clipBounds);
        for (int index = 0; index < model.getSize(); index++) {
            Rectangle cellBounds = getCellBounds(list, index, false);
            // Each cell is painted with the shared selection model and a lead index of INVALID
            // instead of the list's own selection state.
            paintCell(pGraphics, index, cellBounds, renderer, model, NO_SELECTION_MODEL, INVALID);
            // Intersects the clip with the original clip bounds again after each cell.
            pGraphics.clipRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        }
        // The gap is filled last, over the row at the drop index, which no model cell occupies.
        Rectangle cellBounds = getCellBounds(list, dropIndex, true);
        pGraphics.setColor(DROP_ZONE_BACKGROUND);
        pGraphics.fillRect(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
    }

    private int getDropIndex(JList pList) {
        JList.DropLocation dropLocation = pList.getDropLocation();
        return dropLocation == null ? INVALID : dropLocation.getIndex();
    }

    /**
     * Requires a vertical layout, a prototype cell value, and a fixed cell width and height, so
     * that every row is cellHeight tall and row n starts at cellHeight * n below the top inset.
     */
    private static boolean isValid(JList pList, int pDropIndex) {
        return pDropIndex != INVALID
                && pList.getLayoutOrientation() == JList.VERTICAL
                && pList.getPrototypeCellValue() != null
                && pList.getFixedCellWidth() != INVALID
                && pList.getFixedCellHeight() != INVALID;
    }
}
