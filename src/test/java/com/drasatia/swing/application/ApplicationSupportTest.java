/*
 * Exercises the application support classes against one shared running test application: undo
 * managers looked up per context or per component, undo and redo actions that follow the edit
 * history, list edits that restore contents and selection, a single-thread task service's run
 * order, local storage file access, saving a panel's preferred size in a session, and the
 * application menu handler. The field initializers fetch the application before each test, so the
 * first test instance launches it and waits until it is ready. The undo tests share AddEdit, whose
 * one-element total shows the net effect of every apply, undo and redo as a single number.
 */
package com.drasatia.swing.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.JPanel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.io.IOUtils;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.SessionStorage;
import org.jdesktop.application.Task;
import org.junit.Test;

import com.apple.eawt.Application;
import com.drasatia.swing.ArrayListListModel;
import com.drasatia.swing.ArrayListTableModel;
import com.drasatia.swing.Gui;
import com.drasatia.swing.Gui.Recording;
import com.drasatia.swing.TestApplication;
import com.drasatia.swing.table.Book;
import com.drasatia.swing.table.InstantTableColumnConfiguration;

public class ApplicationSupportTest {

    /**
     * TestApplication.get() launches the application only once per JVM and blocks until it reports
     * ready, so every test instance here shares that application and its context.
     */
    private final TestApplication mApp = TestApplication.get();

    private final ApplicationContext mContext = mApp.getContext();

    /** An edit that adds its amount to a shared total. */
    private static class AddEdit extends AbstractUndoableEdit {
        /**
         * Every edit of a test shares this one-element array, so each apply, undo and redo lands
         * in one running sum that the assertions can read.
         */
        private final int[] mTotal;
        private final int mAmount;

        AddEdit(int[] pTotal, int pAmount) {
            mTotal = pTotal;
            mAmount = pAmount;
            // The edit applies itself when it is constructed, so building it already changes the
            // total; adding it to a manager only records it for undo.
            mTotal[0] += mAmount;
        }

        @Override public void undo() {
            // super.undo() runs first, so an edit that cannot be undone throws before the total is
            // changed.
            super.undo();
            mTotal[0] -= mAmount;
        }

        @Override public void redo() {
            super.redo();
            mTotal[0] += mAmount;
        }
    }

    @Test
    public void undoManagerPerContextWithActionsFollowingEdits() {
        Object context = new Object();
        // The manager is looked up by context object: the same object gives back the same manager,
        // a different object a different one, as the next two assertions show.
        DefaultUndoManager manager = DefaultUndoManager.getDefaultUndoManager(context);
        assertSame(manager, DefaultUndoManager.getDefaultUndoManager(context));
        assertNotSame(manager, DefaultUndoManager.getDefaultUndoManager(new Object()));
        assertFalse(manager.getUndoAction().isEnabled());
        assertFalse(manager.getRedoAction().isEnabled());

        // Trace: adding 1 and then 10 gives 11; one undo through the action leaves 1, a second
        // undo leaves 0 and disables the undo action, and redo through its action brings back 1.
        int[] total = {0};
        manager.addEdit(new AddEdit(total, 1));
        manager.addEdit(new AddEdit(total, 10));
        assertTrue(manager.getUndoAction().isEnabled());
        manager.getUndoAction().actionPerformed(null);
        assertEquals(1, total[0]);
        assertTrue(manager.getRedoAction().isEnabled());
        manager.undo();
        assertEquals(0, total[0]);
        assertFalse(manager.getUndoAction().isEnabled());
        manager.getRedoAction().actionPerformed(null);
        assertEquals(1, total[0]);

        // While edits are ignored, addEdit returns false; the AddEdit constructor has still added
        // 100 to the total, which the test no longer checks.
        manager.setIgnoreEdits(true);
        assertFalse(manager.addEdit(new AddEdit(total, 100)));
        manager.setIgnoreEdits(false);
        // discardAllEdits empties both histories, so both actions end up disabled.
        manager.discardAllEdits();
        assertFalse(manager.getUndoAction().isEnabled());
        assertFalse(manager.getRedoAction().isEnabled());
    }

    @Test
    public void componentUndoManagerIsNearestRegisteredParent() {
        JPanel parent = new JPanel();
        JPanel child = new JPanel();
        parent.add(child);
        // The child has no manager of its own, so the lookup reaches the manager registered on its
        // parent; a panel with no registered ancestor gets the manager of the null context.
        DefaultUndoManager manager = DefaultUndoManager.getDefaultUndoManager("panel context");
        DefaultUndoManager.registerUndoManagerForComponent(parent, manager);
        assertSame(manager, DefaultUndoManager.getDefaultComponentUndoManager(child));
        assertSame(DefaultUndoManager.getDefaultUndoManager(null),
                DefaultUndoManager.getDefaultComponentUndoManager(new JPanel()));
    }

    @Test
    public void removingEditsKeepsUndoWorking() {
        DefaultUndoManager manager = DefaultUndoManager.getDefaultUndoManager(new Object());
        assertNull(manager.getLastEdit());
        int[] total = {0};
        manager.addEdit(new AddEdit(total, 1));
        manager.addEdit(new AddEdit(total, 10));
        UndoableEdit last = new AddEdit(total, 100);
        manager.addEdit(last);
        assertSame(last, manager.getLastEdit());
        // getAndRemoveLastEdit takes the 100 edit out of the history without undoing it, so the
        // next undo reverts the 10 edit instead: 111 minus 10 is 101.
        assertSame(last, manager.getAndRemoveLastEdit());
        assertTrue(last.canUndo());
        manager.undo();
        assertEquals(101, total[0]);

        // Redo brings back the 10 edit, giving 111; the filter then drops that edit, leaving only
        // the 1 edit, and undoing it gives 110 with nothing left to undo.
        manager.redo();
        manager.filter(new DefaultUndoManager.UndoableEditFilter() {
            @Override public boolean keep(UndoableEdit pEdit) {
                return ((AddEdit) pEdit).mAmount != 10;
            }
        });
        manager.undo();
        assertEquals(110, total[0]);
        assertFalse(manager.canUndo());
        assertFalse(manager.getUndoAction().isEnabled());
    }

    @Test
    public void listModificationEditRestoresContentsAndSelection() {
        final ArrayListListModel<String> model = new ArrayListListModel<String>();
        model.addAll(Arrays.asList("a", "b", "c"));
        JList list = new JList(model);
        list.setSelectedIndex(1);
        // Constructing the edit replaces the items with x and y and selects index 0 at once; undo
        // restores the old items and the earlier selection at index 1, and redo applies both
        // again.
        ListModificationEdit<String> edit = new ListModificationEdit<String>(model, Arrays.asList("x", "y"),
                list.getSelectionModel(), null, new int[] {0});
        assertEquals(Arrays.asList("x", "y"), model);
        assertArrayEquals(new int[] {0}, list.getSelectedIndices());
        edit.undo();
        assertEquals(Arrays.asList("a", "b", "c"), model);
        assertArrayEquals(new int[] {1}, list.getSelectedIndices());
        edit.redo();
        assertEquals(Arrays.asList("x", "y"), model);
        assertArrayEquals(new int[] {0}, list.getSelectedIndices());
    }

    @Test
    public void listModificationEditRestoresExactSelectionAndSortedItems() {
        ArrayListListModel<String> model = new ArrayListListModel<String>(Arrays.asList("a", "b", "c", "d"));
        JList list = new JList(model);
        list.setSelectedIndex(1);
        ((DefaultListSelectionModel) list.getSelectionModel()).moveLeadSelectionIndex(3);
        ListModificationEdit<String> edit = new ListModificationEdit<String>(model, Arrays.asList("x", "y", "z"),
                list.getSelectionModel(), null, new int[] {0, 2});
        assertArrayEquals(new int[] {0, 2}, list.getSelectedIndices());
        edit.undo();
        assertArrayEquals(new int[] {1}, list.getSelectedIndices());
        assertEquals(3, list.getLeadSelectionIndex());
        edit.redo();
        assertArrayEquals(new int[] {0, 2}, list.getSelectedIndices());

        ArrayListTableModel<Book> books = new ArrayListTableModel<Book>(Arrays.asList(new Book("a", 1, true),
                new Book("b", 1, true), new Book("c", 1, true), new Book("d", 1, true)),
                new InstantTableColumnConfiguration<Book>(Book.class, new String[] {"title"}));
        JTable table = new JTable(books);
        table.setAutoCreateRowSorter(true);
        // With titles sorted descending, view row 0 shows d, which is model row 3; the assertion
        // checks that after undo the selection lands on the view row showing d again.
        table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        table.setRowSelectionInterval(0, 0);
        assertEquals("d", table.getValueAt(0, 0));
        new ListModificationEdit<Book>(books, Arrays.asList(new Book("x", 1, true)), table.getSelectionModel(),
                table.getRowSorter(), null).undo();
        assertEquals("d", table.getValueAt(table.getSelectedRow(), 0));
    }

    /** A task that records when it runs, and waits for a latch. */
    private class RecordingTask extends Task<Void, Void> {
        private final String mName;
        private final List<String> mLog;
        /**
         * Each task waits on its latch for at most ten seconds; a latch with a count of zero lets
         * the task go straight through.
         */
        private final CountDownLatch mGo;

        RecordingTask(String pName, List<String> pLog, CountDownLatch pGo) {
            super(mApp);
            mName = pName;
            mLog = pLog;
            mGo = pGo;
        }

        @Override protected Void doInBackground() throws Exception {
            // The entries on both sides of the wait show whether another task started while this
            // one was still running.
            mLog.add("start " + mName);
            mGo.await(10, TimeUnit.SECONDS);
            mLog.add("end " + mName);
            return null;
        }
    }

    @Test
    public void singleThreadTaskServiceRunsTasksOneAtATime() throws Exception {
        // The service is added to the context for this test and removed at its end, so later tests
        // do not see it.
        SingleThreadTaskService service = new SingleThreadTaskService("single");
        mContext.addTaskService(service);
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch go = new CountDownLatch(1);
        RecordingTask first = new RecordingTask("1", log, go);
        // The first task blocks on go, so the others queue behind it; executeNow puts its task
        // ahead of 2 and 3, as the expected log order shows, while getTasks counts all four.
        service.execute(first);
        service.execute(new RecordingTask("2", log, new CountDownLatch(0)));
        RecordingTask last = new RecordingTask("3", log, new CountDownLatch(0));
        service.execute(last);
        service.executeNow(new RecordingTask("now", log, new CountDownLatch(0)));
        assertEquals(4, service.getTasks().size());
        go.countDown();
        // Waiting for the last task and then for eight entries makes sure every start and end line
        // is logged before the order is compared.
        last.get(10, TimeUnit.SECONDS);
        Gui.waitFor(() -> log.size() == 8);
        assertEquals(Arrays.asList("start 1", "end 1", "start now", "end now", "start 2", "end 2", "start 3", "end 3"),
                log);
        mContext.removeTaskService(service);
    }

    @Test
    public void localStorageWritesReadsAndDeletesFiles() throws Exception {
        // The storage is pointed at the application's temporary local storage directory, so the
        // written file can be checked directly on disk and its deletion seen there.
        NonJnlpLocalStorage storage = new NonJnlpLocalStorage(mContext);
        File directory = mContext.getLocalStorage().getDirectory();
        storage.setDirectory(directory);
        OutputStream out = storage.openOutputFile("notes.txt", false);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        assertTrue(new File(directory, "notes.txt").isFile());
        InputStream in = storage.openInputFile("notes.txt");
        assertEquals("hello", IOUtils.toString(in, "UTF-8"));
        in.close();
        assertTrue(storage.deleteFile("notes.txt"));
        assertFalse(new File(directory, "notes.txt").exists());
    }

    @Test
    public void componentSessionHandlerSavesAndRestoresPreferredSize() throws Exception {
        SessionStorage storage = mContext.getSessionStorage();
        // With the handler registered for JPanel, the session records the named panels; the second
        // tree repeats the names root and sized so the saved size of 123 by 45 is applied to its
        // inner panel.
        storage.putProperty(JPanel.class, ComponentSessionHandler.INSTANCE);
        JPanel root = new JPanel();
        root.setName("root");
        JPanel panel = new JPanel();
        panel.setName("sized");
        panel.setPreferredSize(new Dimension(123, 45));
        root.add(panel);
        storage.save(root, "session-test.xml");

        JPanel otherRoot = new JPanel();
        otherRoot.setName("root");
        JPanel other = new JPanel();
        other.setName("sized");
        otherRoot.add(other);
        storage.restore(otherRoot, "session-test.xml");
        assertEquals(new Dimension(123, 45), other.getPreferredSize());
    }

    @Test
    public void applicationMenuChoicesReachTheirActions() {
        List<String> log = new ArrayList<String>();
        Recording quit = new Recording("quit", log);
        // choose picks a menu item and reports through isHandled whether the installed handler
        // accepted the pick.
        Application menu = Application.getApplication();
        OSXApplicationMenuHandler.install(quit, new Recording("about", log), null);
        assertTrue(menu.isAboutMenuItemPresent());
        assertFalse(menu.isPreferencesMenuEnabled());
        // About is handled, while Quit runs its action but reports unhandled; with no preferences
        // action, choosing Preferences logs nothing, so the log stays at two entries.
        assertTrue(menu.choose("About").isHandled());
        assertEquals(Arrays.asList("about"), log);
        assertFalse(menu.choose("Quit").isHandled());
        assertEquals(Arrays.asList("about", "quit"), log);
        menu.choose("Preferences");
        assertEquals(2, log.size());

        // Installing again replaces the earlier handlers: with no about action the About item is
        // gone, and a preferences action makes that item present and enabled.
        OSXApplicationMenuHandler.install(quit, null, new Recording("preferences", log));
        assertFalse(menu.isAboutMenuItemPresent());
        assertTrue(menu.isPreferencesMenuItemPresent());
        assertTrue(menu.isPreferencesMenuEnabled());
        menu.choose("Preferences");
        assertEquals(Arrays.asList("about", "quit", "preferences"), log);
    }
}
