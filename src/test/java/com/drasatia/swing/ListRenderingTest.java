/*
 * Tests two rendering parts: a list UI that opens a one-cell gap at the drop index while something
 * is dragged over the list, and a renderer that strips markup tags and highlights the text that
 * was inside them. The drag test builds the list on the event thread, shows it, sends a drag-enter
 * through the list's own DropTarget, then checks the list geometry and a pixel painted inside the
 * gap.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.DropMode;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.text.Highlighter;

import org.junit.Test;

public class ListRenderingTest {

    @Test
    public void draggingOverListOpensGapAtDropIndex() {
        // The prototype value gives every cell the same fixed height, and the handler accepts any
        // import, so the drag sets a drop location.
        final JList list = Gui.edt(new Callable<JList>() {
            @Override public JList call() {
                JList list = new JList(new String[] {"one", "two", "three"});
                list.setUI(new DraggableListUI());
                list.setPrototypeCellValue("prototype");
                list.setDropMode(DropMode.INSERT);
                list.setTransferHandler(new TransferHandler() {
                    @Override public boolean canImport(TransferSupport pSupport) {
                        return true;
                    }
                });
                return list;
            }
        });
        JFrame frame = Gui.show(list, 200, 200);
        final int height = list.getFixedCellHeight();
        final int preferredHeight = list.getPreferredSize().height;
        Gui.edt(new Runnable() {
            @Override public void run() {
                DropTarget target = list.getDropTarget();
                // The point lies just below the top of the second row, so INSERT mode is expected
                // to put the drop index at 1.
                target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), new Point(5, height + 2),
                        DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
            }
        });
        assertEquals(1, list.getDropLocation().getIndex());
        // With cell height h, the gap adds exactly h to the preferred height: row 0 stays at 0
        // while rows 1 and 2 move from h and 2h down to 2h and 3h.
        assertEquals(preferredHeight + height, list.getPreferredSize().height);
        assertEquals(new Rectangle(0, 0, list.getWidth(), height), list.getCellBounds(0, 0));
        assertEquals(2 * height, list.getCellBounds(1, 1).y);
        assertEquals(3 * height, list.getCellBounds(2, 2).y);
        BufferedImage image = Gui.paint(list);
        // The pixel sits midway down the gap; the mask drops the alpha byte before comparing with
        // the fixed RGB.
        assertEquals(0xCBDCF0, image.getRGB(5, height + height / 2) & 0xFFFFFF);
        Gui.edt(() -> frame.dispose());
    }

    @Test
    public void markupRendererStripsTagsAndHighlights() {
        // Trace: text inside b tags is kept without the tags, so "x <b>ab</b> y <b>c</b>" becomes
        // "x ab y c", with "ab" at offsets 2-4 and "c" at 7-8.
        MarkupHighlightingCellRenderer renderer = new MarkupHighlightingCellRenderer(Color.YELLOW, 1, "b");
        renderer.getListCellRendererComponent(new JList(), "x <b>ab</b> y <b>c</b>", 0, false, false);
        assertEquals("x ab y c", renderer.getText());
        Highlighter.Highlight[] highlights = renderer.getHighlighter().getHighlights();
        assertEquals(2, highlights.length);
        assertEquals(2, highlights[0].getStartOffset());
        assertEquals(4, highlights[0].getEndOffset());
        assertEquals(7, highlights[1].getStartOffset());
        assertEquals(8, highlights[1].getEndOffset());
        assertEquals(renderer.getHighlightPainter(), highlights[0].getPainter());

        // A selected cell is expected to use the selected painter rather than the normal one.
        renderer.getTableCellRendererComponent(new JTable(), "<b>all</b>", true, false, 0, 0);
        assertEquals("all", renderer.getText());
        highlights = renderer.getHighlighter().getHighlights();
        assertEquals(1, highlights.length);
        assertEquals(renderer.getSelectedHighlightPainter(), highlights[0].getPainter());

        // A null value must give empty text, no highlights left over from the earlier call, and no
        // tooltip.
        renderer.getListCellRendererComponent(new JList(), null, 0, false, false);
        assertEquals("", renderer.getText());
        assertEquals(0, renderer.getHighlighter().getHighlights().length);
        assertNull(renderer.getToolTipText());
    }
}
