/*
 * Tests a list whose rows show a table model's columns under a table header, with the list shown
 * in a scroll pane inside a frame. Helpers build the book models and the list on the event
 * dispatch thread and store the frame so the After method can dispose it. The tests cover where
 * the header is placed, a span renderer called for the rows, sorting and filtering through the row
 * sorter, row heights, selection that stays on its item as rows are added and removed, hover
 * tracking, and tool tips from the header and from a row's cells.
 */
package com.drasatia.swing.columnlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Test;

import com.drasatia.swing.ArrayListTableModel;
import com.drasatia.swing.Gui;
import com.drasatia.swing.table.Book;
import com.drasatia.swing.table.InstantTableColumnConfiguration;

public class ColumnListTest {

    /** A column list with header tool tips, as a program's subclass sets them. */
    private static class BookList extends ColumnList {
        BookList(ArrayListTableModel pModel) {
            super(pModel);
            // The protected array gives one header tool tip per column, in column order: title
            // first, then pages.
            mColumnHeaderToolTips = new String[] {"The title", "The page count"};
        }
    }

    /**
     * Set by whichever helper shows the list, so tearDown can dispose it after each test.
     */
    private JFrame mFrame;

    @After
    public void tearDown() {
        Gui.edt(() -> mFrame.dispose());
    }

    private ColumnList showList(final AtomicInteger pSpanCount) {
        // The model, list and frame are built on the event dispatch thread and the list is handed
        // back to the test thread.
        return Gui.edt(new Callable<ColumnList>() {
            @Override public ColumnList call() {
                ArrayListTableModel<Book> model = new ArrayListTableModel<Book>(Arrays.asList(
                        new Book("Emma", 400, true), new Book("Ulysses", 700, false), new Book("Dubliners", 200, true)),
                        new InstantTableColumnConfiguration<Book>(Book.class, new String[] {"title", "pages"}));
                ColumnList list = new BookList(model);
                // The span renderer counts each call and prefixes the value with about, so the
                // test can check it ran for all three rows and read its tool tip.
                list.setSpanCellRenderer(new DefaultTableCellRenderer() {
                    @Override public Component getTableCellRendererComponent(JTable pTable, Object pValue,
                            boolean pSelected, boolean pFocused, int pRow, int pColumn) {
                        pSpanCount.incrementAndGet();
                        setToolTipText("about " + pValue);
                        return super.getTableCellRendererComponent(pTable, "about " + pValue, pSelected, pFocused,
                                pRow, pColumn);
                    }
                });
                list.setAutoCreateRowSorter(true);
                mFrame = Gui.show(new JScrollPane(list), 400, 300);
                return list;
            }
        });
    }

    @Test
    public void rowsShowColumnsUnderTheTableHeader() {
        AtomicInteger spans = new AtomicInteger();
        final ColumnList list = showList(spans);
        // The list sits in the viewport, whose parent is the scroll pane; the list's header must
        // be the scroll pane's column header view.
        JScrollPane scroll = (JScrollPane) list.getParent().getParent();
        assertSame(list.getTableHeader(), scroll.getColumnHeader().getView());
        assertEquals("Pages", list.getColumnModel().getColumn(1).getHeaderValue());
        assertEquals(3, list.getModel().getSize());
        Gui.paint(list);
        // After painting, at least three span renderer calls are expected, one per row, and a row
        // is taller than a single label line.
        assertTrue(spans.get() >= 3);
        Rectangle row = list.getCellBounds(1, 1);
        assertTrue(row.height > new JLabel("x").getPreferredSize().height);

        Gui.edt(new Runnable() {
            @Override public void run() {
                // Toggling sort on column 1 orders by pages ascending, so Dubliners with 200 pages
                // comes first, and the list model follows that order.
                list.getRowSorter().toggleSortOrder(1);
            }
        });
        assertEquals("Dubliners", list.getModel().getElementAt(0).toString());
        assertEquals(200, list.getValueAt(0, 1));
        Gui.edt(new Runnable() {
            @Override public void run() {
                // The filter keeps titles starting with E or U; of Emma at 400 and Ulysses at 700
                // pages, Emma stays first in the sorted order.
                list.setRowFilter(RowFilter.regexFilter("^[EU]", 0));
            }
        });
        assertEquals(2, list.getModel().getSize());
        assertEquals("Emma", list.getModel().getElementAt(0).toString());
    }

    private ColumnList showPlainList(final ArrayListTableModel<Book> pModel) {
        return Gui.edt(new Callable<ColumnList>() {
            @Override public ColumnList call() {
                ColumnList list = new ColumnList(pModel);
                mFrame = Gui.show(new JScrollPane(list), 400, 300);
                return list;
            }
        });
    }

    private static ArrayListTableModel<Book> books(String... pTitles) {
        ArrayListTableModel<Book> model = new ArrayListTableModel<Book>(
                new InstantTableColumnConfiguration<Book>(Book.class, new String[] {"title", "pages", "available"}));
        for (String title : pTitles) {
            model.add(new Book(title, 100, true));
        }
        return model;
    }

    @Test
    public void defaultRenderersGiveRowsTheHeightOfTheirValues() {
        final ColumnList list = showPlainList(books("Oslo", "Bergen"));
        // With default renderers a row is at least as tall as a label showing its text.
        assertTrue(Gui.edt(() -> list.getCellBounds(1, 1)).height >= new JLabel("Bergen").getPreferredSize().height);
    }

    @Test
    public void selectionStaysOnItsItemWhenRowsComeAndGoBeforeIt() {
        // Trace: Bergen is selected at 1; inserting Bodo at 0 moves it to 2, then removing Bodo
        // and Tromso at index 2 brings it back to 1, still Bergen.
        final ArrayListTableModel<Book> model = books("Oslo", "Bergen", "Tromso", "Alta");
        final ColumnList list = showPlainList(model);
        Gui.edt(() -> list.setSelectedIndex(1));
        Gui.edt(() -> model.add(0, new Book("Bodo", 50, true)));
        assertEquals(2, list.getSelectedIndex());
        Gui.edt(() -> model.remove(0));
        Gui.edt(() -> model.remove(2));
        assertEquals(1, list.getSelectedIndex());
        assertEquals("Bergen", list.getSelectedValue().toString());
    }

    @Test
    public void hoverFollowsMouseAndHeaderShowsToolTips() {
        ColumnList list = showList(new AtomicInteger());
        Rectangle row = list.getCellBounds(2, 2);
        // The HOVER_INDEX client property follows the row under the mouse and becomes -1 once the
        // mouse leaves.
        Gui.mouse(list, MouseEvent.MOUSE_MOVED, row.x + 5, row.y + 5);
        assertEquals(2, list.getClientProperty(ColumnList.HOVER_INDEX));
        Gui.mouse(list, MouseEvent.MOUSE_EXITED, 0, 0);
        assertEquals(-1, list.getClientProperty(ColumnList.HOVER_INDEX));

        Gui.paint(list);
        JTableHeader header = list.getTableHeader();
        Rectangle second = header.getHeaderRect(1);
        // Header tool tips are chosen by the column under the mouse: the second column shows the
        // page count text, the first the title text.
        Gui.mouse(header, MouseEvent.MOUSE_MOVED, second.x + 5, 5);
        assertEquals("The page count", header.getToolTipText());
        Gui.mouse(header, MouseEvent.MOUSE_MOVED, 5, 5);
        assertEquals("The title", header.getToolTipText());

        // a row's tool tips come from its own item and the column under the mouse
        Gui.edt(() -> {
            list.setColumnCellRenderer(1, new DefaultTableCellRenderer() {
                @Override public Component getTableCellRendererComponent(JTable pTable, Object pValue,
                        boolean pSelected, boolean pFocused, int pRow, int pColumn) {
                    setToolTipText("pages " + pValue);
                    return super.getTableCellRendererComponent(pTable, pValue, pSelected, pFocused, pRow, pColumn);
                }
            });
            // Sorting by pages puts Dubliners in row 0, and moving pages to the front puts that
            // column leftmost; the lower part of the row then gives the span's tool tip, the upper
            // part the pages cell's.
            list.getRowSorter().toggleSortOrder(1);
            list.getColumnModel().moveColumn(1, 0);
        });
        final Rectangle first = Gui.edt(() -> list.getCellBounds(0, 0));
        assertEquals("about Dubliners", Gui.edt(() -> list.getToolTipText(
                new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, 5, first.y + first.height - 2, 0, false))));
        assertEquals("pages 200", Gui.edt(() -> list.getToolTipText(
                new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, 5, first.y + 2, 0, false))));
    }
}
