/*
 * Runs three util helpers against live Swing components: a debug console that shows System.out
 * output, the recursive disposal of Disposable children, and a property change listener that holds
 * its target only weakly. The console test swaps System.out for a byte buffer and restores it in
 * finally. Its Swing steps go through Gui.edt, Gui.find and Gui.click.
 */
package com.drasatia.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.Test;

import com.drasatia.swing.Disposable;
import com.drasatia.swing.Gui;
import com.drasatia.swing.TestApplication;

public class UtilTest {

    @Test
    public void debugConsoleShowsAndPassesOnSystemOut() {
        PrintStream original = System.out;
        ByteArrayOutputStream passedOn = new ByteArrayOutputStream();
        // Installed before the console is created; the test expects printed text to appear both in
        // the console's text area and in this buffer.
        System.setOut(new PrintStream(passedOn, true));
        try {
            final DebugConsoleUI console = new DebugConsoleUI(TestApplication.get().getMainFrame());
            Gui.edt(() -> console.setVisible(true));
            // The dialog is expected to open at its preferred size.
            assertEquals(console.getDialog().getPreferredSize(), console.getDialog().getSize());
            System.out.println("hello console Grüße");
            System.out.flush();
            final JTextArea text = Gui.find(console.getDialog().getContentPane(), JTextArea.class).get(0);
            // Checked through Gui.waitFor rather than at once, so the console may append the text
            // after println returns; the umlaut tests characters beyond ASCII.
            Gui.waitFor(() -> text.getText().contains("hello console Grüße"));
            assertTrue(passedOn.toString().contains("hello console"));
            Gui.click(console.getDialog().getContentPane(), "Clear");
            assertEquals("", text.getText());
            Gui.click(console.getDialog().getContentPane(), "Hide");
            assertTrue(!console.getDialog().isVisible());
            Gui.edt(() -> console.getDialog().dispose());
        } finally {
            System.setOut(original);
        }
    }

    /** A component that records its disposal. */
    private static class DisposableButton extends JButton implements Disposable {
        /**
         * Shared by all buttons of a test, so it records the order in which they are disposed.
         */
        final List<String> mLog;

        DisposableButton(String pName, List<String> pLog) {
            super(pName);
            mLog = pLog;
        }

        @Override public void dispose() {
            mLog.add(getText());
        }
    }

    @Test
    public void disposeChildrenDisposesEachDisposable() {
        List<String> log = new ArrayList<String>();
        JPanel root = new JPanel();
        JPanel inner = new JPanel();
        inner.add(new DisposableButton("deep", log));
        root.add(new DisposableButton("top", log));
        root.add(inner);
        root.add(new JButton("plain"));
        DisposableUtil.disposeChildren(root);
        // The expected order shows root's children handled in the order added, reaching deep only
        // when inner comes up; the plain JButton is not Disposable and adds nothing.
        assertEquals(Arrays.asList("top", "deep"), log);
    }

    @Test
    public void weakListenerForwardsWhileTargetLives() throws Exception {
        final List<Object> received = new ArrayList<Object>();
        PropertyChangeListener target = e -> received.add(e.getNewValue());
        WeaklyReferencedPropertyChangeListener weak = new WeaklyReferencedPropertyChangeListener(target);
        // Two wrappers of the same target are expected to be equal.
        assertEquals(new WeaklyReferencedPropertyChangeListener(target), weak);
        weak.propertyChange(new PropertyChangeEvent(this, "p", null, 1));
        assertEquals(Arrays.<Object>asList(1), received);

        WeakReference<PropertyChangeListener> reference = new WeakReference<PropertyChangeListener>(target);
        target = null;
        // With the only strong reference dropped, this runs the garbage collector up to 50 times,
        // sleeping 10 ms after each run, until the weak reference clears.
        for (int i = 0; i < 50 && reference.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // Once the target is collected, the event is not passed on, received keeps its one
        // element, and hashCode is expected to be 0.
        weak.propertyChange(new PropertyChangeEvent(this, "p", null, 2));
        assertEquals(Arrays.<Object>asList(1), received);
        assertEquals(0, weak.hashCode());
    }
}
