/*
 * Tests that the array-backed list, combo box and table models act as plain java.util lists while
 * firing Swing data events that match each change. One Recorder turns every list and table event
 * into a short string, so each test can check the whole event sequence, count and order, with one
 * assertEquals. Each test also wires a real JList, JComboBox or JTable to its model, so the view's
 * reads pass through the model interfaces too.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import com.drasatia.swing.table.Book;
import com.drasatia.swing.table.InstantTableColumnConfiguration;

public class ListModelsTest {

    /** Records list events as "type first-last". */
    private static class Recorder implements ListDataListener, TableModelListener {
        /**
         * Events are kept in arrival order, so a missing, extra or reordered event makes the final
         * comparison fail.
         */
        final List<String> mEvents = new ArrayList<String>();

        @Override public void intervalAdded(ListDataEvent pEvent) {
            mEvents.add("added " + pEvent.getIndex0() + "-" + pEvent.getIndex1());
        }

        @Override public void intervalRemoved(ListDataEvent pEvent) {
            mEvents.add("removed " + pEvent.getIndex0() + "-" + pEvent.getIndex1());
        }

        @Override public void contentsChanged(ListDataEvent pEvent) {
            mEvents.add("changed " + pEvent.getIndex0() + "-" + pEvent.getIndex1());
        }

        /**
         * Type is a TableModelEvent constant (INSERT 1, UPDATE 0, DELETE -1), and column -1 means
         * the event covers the whole row.
         */
        @Override public void tableChanged(TableModelEvent pEvent) {
            mEvents.add("table " + pEvent.getType() + " " + pEvent.getFirstRow() + "-" + pEvent.getLastRow() + " "
                    + pEvent.getColumn());
        }
    }

    @Test
    public void listModelFiresEventForEachChange() {
        ArrayListListModel<String> model = new ArrayListListModel<String>();
        JList list = new JList(model);
        Recorder recorder = new Recorder();
        model.addListDataListener(recorder);
        // Trace: "a" gives added 0-0, "b" at 0 gives added 0-0, then c,d appended to [b,a] land at
        // 2-3, and e,f inserted at 1 give added 1-2, one event per bulk add.
        model.add("a");
        model.add(0, "b");
        model.addAll(Arrays.asList("c", "d"));
        model.addAll(1, Arrays.asList("e", "f"));
        assertEquals(Arrays.asList("b", "e", "f", "a", "c", "d"), model);
        // b at 0 gives removed 0-0, d at index 4 of [e,f,a,c,d] gives removed 4-4, set gives
        // changed 1-1, and clearing the sublist [x,a] gives one removed 1-2 event.
        model.remove(0);
        model.remove("d");
        model.set(1, "x");
        model.subList(1, 3).clear();
        assertEquals(Arrays.asList("e", "c"), model);
        assertEquals(2, list.getModel().getSize());
        assertEquals("c", list.getModel().getElementAt(1));
        model.clear();
        // The second clear runs on an empty list and is expected to fire nothing, since only one
        // "removed 0-1" is listed.
        model.clear();
        assertEquals(Arrays.asList("added 0-0", "added 0-0", "added 2-3", "added 1-2", "removed 0-0", "removed 4-4",
                "changed 1-1", "removed 1-2", "removed 0-1"), recorder.mEvents);
    }

    @Test
    public void removeAllAndRetainAllRemoveEveryCopyWithEvents() {
        ArrayListListModel<String> model = new ArrayListListModel<String>(Arrays.asList("a", "b", "a", "c", "a"));
        Recorder recorder = new Recorder();
        model.addListDataListener(recorder);
        // Every copy of "a" goes, one event per element, from the highest index down (4, 2, 0), so
        // each reported index was still valid when it was fired.
        assertTrue(model.removeAll(Arrays.asList("a")));
        assertEquals(Arrays.asList("b", "c"), model);
        assertTrue(model.retainAll(Arrays.asList("c", "d")));
        assertEquals(Arrays.asList("c"), model);
        // Nothing changes here, so the call returns false and fires no event.
        assertFalse(model.retainAll(Arrays.asList("c")));
        assertEquals(Arrays.asList("removed 4-4", "removed 2-2", "removed 0-0", "removed 0-0"), recorder.mEvents);
    }

    @Test
    public void comboBoxModelSelectsFirstAndFiresOnSelection() {
        ArrayListComboBoxModel<String> model = new ArrayListComboBoxModel<String>(Arrays.asList("a", "b"));
        JComboBox combo = new JComboBox(model);
        // The model is expected to select its first item as soon as it is built.
        assertEquals("a", combo.getSelectedItem());
        Recorder recorder = new Recorder();
        model.addListDataListener(recorder);
        combo.setSelectedItem("b");
        // Repeating the same selection fires nothing; the single selection change is reported as
        // contentsChanged with both indexes -1.
        combo.setSelectedItem("b");
        assertEquals("b", model.getSelectedItem());
        model.add("c");
        assertEquals(3, combo.getItemCount());
        assertEquals(Arrays.asList("changed -1--1", "added 2-2"), recorder.mEvents);
    }

    @Test
    public void tableModelFiresTableAndListEvents() {
        // Columns come from the Book properties "title" and "pages"; the test expects the header
        // "Pages" for the second one.
        ArrayListTableModel<Book> model = new ArrayListTableModel<Book>(
                new InstantTableColumnConfiguration<Book>(Book.class, new String[] {"title", "pages"}));
        JTable table = new JTable(model);
        Recorder recorder = new Recorder();
        model.addTableModelListener(recorder);
        model.addListDataListener(recorder);
        model.add(new Book("Emma", 400, true));
        model.add(new Book("Ulysses", 700, false));
        assertEquals(2, table.getRowCount());
        assertEquals("Ulysses", table.getValueAt(1, 0));
        assertEquals("Pages", table.getColumnName(1));
        // An edit through the JTable is expected to write into the Book and fire an UPDATE for row
        // 0, column 1, followed by a list "changed 0-0".
        table.setValueAt(500, 0, 1);
        assertEquals(500, model.get(0).getPages());
        model.remove(1);
        assertEquals(1, table.getRowCount());
        // Every change fires the table event first and the matching list event second.
        assertEquals(Arrays.asList("table 1 0-0 -1", "added 0-0", "table 1 1-1 -1", "added 1-1", "table 0 0-0 1",
                "changed 0-0", "table -1 1-1 -1", "removed 1-1"), recorder.mEvents);
        assertTrue(model.isCellEditable(0, 1));
    }
}
