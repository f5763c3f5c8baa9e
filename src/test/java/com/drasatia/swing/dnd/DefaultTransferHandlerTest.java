/*
 * Checks the drag support in DefaultTransferHandler through a small subclass. For lists, tables
 * and trees, the drag image is cut to the bounds of the selected rows. Selected rows are drawn
 * half transparent and unselected rows between them are left fully transparent. Building the image
 * must leave the component's selection untouched. The test also checks that starting a drag asks
 * the handler for data, and that a list of files is pictured as a stacked icon while plain text
 * gets no picture.
 */
package com.drasatia.swing.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;

import org.junit.Test;

import com.drasatia.swing.Gui;

public class DefaultTransferHandlerTest {

    /** The transfer handler a program writes: it exports the component's name as text. */
    private static class TextTransferHandler extends DefaultTransferHandler {
        /**
         * Logs, in order, each exported component name and each export completion with its action
         * code.
         */
        final List<String> mExported = new java.util.ArrayList<String>();

        /**
         * Exports the component's name as a string, and logs that name so the test can see that
         * export was asked for.
         */
        @Override protected Transferable createTransferable(JComponent pComponent) {
            mExported.add(pComponent.getName());
            return new StringSelection(pComponent.getName());
        }

        @Override protected void exportDone(JComponent pSource, Transferable pData, int pAction) {
            mExported.add("done " + pAction);
        }

        @Override public int getSourceActions(JComponent pComponent) {
            // Allows both copy and move, so drags may start from any component this handler is
            // installed on.
            return COPY_OR_MOVE;
        }

        /**
         * Builds a drag image for a copy gesture from a synthetic left-button press at (5, 5). The
         * recognizer needs the component set on it, because DragGestureEvent takes its component
         * from the recognizer. pLocation is passed on to createDragImage, which writes the image
         * offset into it.
         */
        BufferedImage dragImage(JComponent pComponent, Point pLocation) {
            DefaultDragGestureRecognizer recognizer = createDragGestureRecognizer();
            recognizer.setComponent(pComponent);
            MouseEvent press = new MouseEvent(pComponent, MouseEvent.MOUSE_PRESSED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false);
            DragGestureEvent event = new DragGestureEvent(recognizer, DnDConstants.ACTION_COPY, new Point(5, 5),
                    Collections.singletonList(press));
            return createDragImage(pComponent, pLocation, event);
        }
    }

    private static void assertRowAlpha(BufferedImage pImage, int pY, int pAlpha) {
        // Reads the alpha byte of the pixel at x = 2 in the given row. The check allows a
        // difference of 2, so 0x7f passes for any alpha from 125 to 129.
        assertEquals(pAlpha, pImage.getRGB(2, pY) >>> 24, 2);
    }

    @Test
    public void dragImageIsBuiltFromSelectedCells() {
        final TextTransferHandler handler = new TextTransferHandler();
        final JList list = new JList(new String[] {"one", "two", "three", "four"});
        list.setName("list");
        list.setTransferHandler(handler);
        list.setSelectedIndices(new int[] {0, 2});
        final JTable table = new JTable(new Object[][] {{"a", "b"}, {"c", "d"}, {"e", "f"}}, new Object[] {"x", "y"});
        table.setName("table");
        table.setTransferHandler(handler);
        table.setRowSelectionInterval(1, 2);
        final JTree tree = new JTree();
        tree.setTransferHandler(handler);
        tree.setSelectionRows(new int[] {1, 3});
        JPanel panel = new JPanel(new java.awt.GridLayout(1, 3));
        panel.add(list);
        panel.add(table);
        panel.add(tree);
        JFrame frame = Gui.show(panel, 600, 300);
        // Gives the new frame a moment to lay out, so cell and row bounds are real before the
        // images are measured.
        Gui.sleep(100);

        final ListSelectionModel selection = list.getSelectionModel();
        Point location = new Point();
        BufferedImage listImage = Gui.edt(() -> handler.dragImage(list, location));
        Rectangle cells = Gui.edt(() -> list.getCellBounds(0, 2));
        // Items 0 and 2 are selected, so the image spans the bounds of cells 0 through 2,
        // including the unselected cell 1 between them.
        assertEquals(cells.width, listImage.getWidth());
        assertEquals(cells.height, listImage.getHeight());
        // The press was at (5, 5) and the first selected cell starts at (0, 0), so the offset is
        // (-5, -5). This puts the pointer over the same spot in the image that was pressed in the
        // list.
        assertEquals(new Point(-5, -5), location);
        int rowHeight = Gui.edt(() -> list.getCellBounds(0, 0)).height;
        // The middle of row 0, a selected row, is half transparent.
        assertRowAlpha(listImage, rowHeight / 2, 0x7f);
        // The middle of row 1, which is not selected, is fully transparent, so only selected cells
        // show in the image.
        assertRowAlpha(listImage, rowHeight + rowHeight / 2, 0);
        // Building the image must not replace the list's selection model or change which items are
        // selected.
        assertSame(selection, list.getSelectionModel());
        assertEquals(Arrays.asList("one", "three"), list.getSelectedValuesList());

        BufferedImage tableImage = Gui.edt(() -> handler.dragImage(table, new Point()));
        // Rows 1 and 2 are selected and next to each other, so the image is two rows tall.
        assertEquals(2 * table.getRowHeight(), tableImage.getHeight());
        assertRowAlpha(tableImage, table.getRowHeight() / 2, 0x7f);

        BufferedImage treeImage = Gui.edt(() -> handler.dragImage(tree, new Point()));
        Rectangle rows = Gui.edt(() -> tree.getRowBounds(1).union(tree.getRowBounds(3)));
        assertEquals(rows.height, treeImage.getHeight());
        // Tree rows 1 and 3 are selected, so row 2 lies inside the image but stays transparent.
        // The y is that row's offset from the image top plus 2, which keeps the sample inside the
        // row.
        assertEquals(0, treeImage.getRGB(treeImage.getWidth() / 2, tree.getRowBounds(2).y - rows.y + 2) >>> 24);

        MouseEvent press = new MouseEvent(list, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
                false);
        Gui.edt(() -> handler.exportAsDrag(list, press, DnDConstants.ACTION_COPY));
        // Only the export request is logged, with no "done" entry, so the drag asked for the
        // list's data but had not finished when exportAsDrag returned.
        assertEquals("a drag starts with the list's data", Arrays.asList("list"), handler.mExported);
        Gui.edt(() -> frame.dispose());
    }

    @Test
    public void fileListIsShownAsStackedIcon() throws Exception {
        File directory = Files.createTempDirectory("drag").toFile();
        File first = new File(directory, "a.txt");
        File second = new File(directory, "b.txt");
        first.createNewFile();
        second.createNewFile();
        DefaultTransferHandler handler = new TextTransferHandler();
        // A single file still gets an icon.
        Icon single = handler.getVisualRepresentation(files(Arrays.asList(first)));
        assertNotNull(single);
        Icon stacked = handler.getVisualRepresentation(files(Arrays.asList(directory, first, second)));
        // Three entries, one of them the directory, give 3 * 4 = 12 extra pixels in each dimension
        // over the single-file icon.
        assertEquals(single.getIconWidth() + 3 * 4, stacked.getIconWidth());
        assertEquals(single.getIconHeight() + 3 * 4, stacked.getIconHeight());
        // Data with no file-list flavor gets no visual representation.
        assertNull(handler.getVisualRepresentation(new StringSelection("text")));
    }

    /**
     * Wraps a file list as a Transferable that offers only the Java file-list flavor. It returns
     * the list whatever flavor is asked for.
     */
    private static Transferable files(final List<File> pFiles) {
        return new Transferable() {
            @Override public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            @Override public boolean isDataFlavorSupported(DataFlavor pFlavor) {
                return DataFlavor.javaFileListFlavor.equals(pFlavor);
            }

            @Override public Object getTransferData(DataFlavor pFlavor) {
                return pFiles;
            }
        };
    }
}
