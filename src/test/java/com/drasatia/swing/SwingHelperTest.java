/*
 * Exercises the static utilities of SwingHelper: running code on the event thread, key bindings
 * built from action accelerators, text field behaviors installed through listeners, color math,
 * painting helpers, icon loading, component tree navigation and hover tracking. Most tests drive
 * listeners directly, through focus(), Gui.key and Gui.mouse, rather than through real focus or
 * input, so they need no focused window. The painting checks count non-transparent pixels in
 * regions of an ARGB image rather than comparing whole images.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Test;

public class SwingHelperTest {

    /**
     * Calls each focus listener already registered on the field with a synthetic event on the
     * event thread, without a real focus change.
     */
    private static void focus(final JTextField pField, final boolean pGained) {
        Gui.edt(() -> {
            for (FocusListener listener : pField.getFocusListeners()) {
                FocusEvent event = new FocusEvent(pField, pGained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
                if (pGained) {
                    listener.focusGained(event);
                } else {
                    listener.focusLost(event);
                }
            }
        });
    }

    @Test
    public void threadingAndKeyBindings() throws Exception {
        final List<Boolean> onEdt = new ArrayList<Boolean>();
        SwingHelper.runOnEDTAndWait(() -> onEdt.add(EventQueue.isDispatchThread()));
        assertEquals(Arrays.asList(true), onEdt);
        // runOnEDT only queues the code, so the second entry is checked after Gui.sleep(0).
        SwingHelper.runOnEDT(() -> onEdt.add(EventQueue.isDispatchThread()));
        Gui.sleep(0);
        assertEquals(Arrays.asList(true, true), onEdt);
        try {
            // The test thread is not the event thread, so this is expected to throw.
            SwingHelper.assertEDT();
            fail("not on the event thread");
        } catch (IllegalStateException expected) {
        }
        try {
            // An exception thrown on the event thread must reach the caller with its own type.
            SwingHelper.runOnEDTAndWait(() -> {
                throw new IllegalArgumentException("thrown on EDT");
            });
            fail("exception not handed on");
        } catch (IllegalArgumentException expected) {
        }

        final List<String> performed = new ArrayList<String>();
        Action action = new AbstractAction("save") {
            @Override public void actionPerformed(ActionEvent pEvent) {
                performed.add("save");
            }
        };
        KeyStroke stroke = SwingHelper.getShortcutKeyStroke(KeyEvent.VK_S);
        // The test expects the Ctrl modifier for the shortcut.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), stroke);
        action.putValue(Action.ACCELERATOR_KEY, stroke);
        JTextField field = new JTextField();
        // The accelerator goes into the field's WHEN_FOCUSED input map and the action into its
        // action map under the same key, so the Ctrl+S press sent below performs "save".
        SwingHelper.bindAction(action, field, JComponent.WHEN_FOCUSED);
        Object key = field.getInputMap(JComponent.WHEN_FOCUSED).get(stroke);
        assertSame(action, field.getActionMap().get(key));
        java.awt.KeyboardFocusManager manager = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Gui.edt(() -> manager.redispatchEvent(field, new KeyEvent(field, KeyEvent.KEY_PRESSED, 0,
                KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(Arrays.asList("save"), performed);
        SwingHelper.bindAction(new AbstractAction() {
            @Override public void actionPerformed(ActionEvent pEvent) {
            }
        }, field);
        // An action without an accelerator adds nothing, so the save binding stays the only entry.
        assertEquals("no accelerator, no binding", 1, field.getInputMap().size());

        JButton button = new JButton(action);
        // After this call an action event from the field (Return) performs the button's action,
        // giving the second "save".
        SwingHelper.doClickOnAction(field, button);
        Gui.edt(() -> field.postActionEvent());
        assertEquals(Arrays.asList("save", "save"), performed);
    }

    @Test
    public void textFieldHelpers() {
        final JTextField field = new JTextField("kept");
        // Escape restores the last stored value: first the initial "kept"; after the action event
        // stores "entered", Escape puts that back over "again".
        SwingHelper.installEscapeResetsValueListener(field);
        focus(field, true);
        Gui.edt(() -> field.setText("changed"));
        Gui.key(field, KeyEvent.VK_ESCAPE);
        assertEquals("kept", field.getText());
        Gui.edt(() -> {
            field.setText("entered");
            field.postActionEvent();
            field.setText("again");
        });
        Gui.key(field, KeyEvent.VK_ESCAPE);
        assertEquals("Return stores the value", "entered", field.getText());

        final JTextField hinted = new JTextField();
        // The hint shows in light gray while the field is empty, is cleared when focus arrives,
        // stays away while there is typed text, and is expected back after the text is emptied and
        // Gui.sleep(0) runs.
        SwingHelper.displayHintIfEmpty(hinted, "Search");
        assertEquals("Search", hinted.getText());
        assertEquals(Color.LIGHT_GRAY, hinted.getForeground());
        focus(hinted, true);
        assertEquals("", hinted.getText());
        Gui.edt(() -> hinted.setText("cats"));
        focus(hinted, false);
        assertEquals("cats", hinted.getText());
        Gui.edt(() -> hinted.setText(""));
        Gui.sleep(0);
        assertEquals("Search", hinted.getText());

        final JTextField selecting = new JTextField("select all");
        SwingHelper.installAutoSelectionListener(selecting);
        focus(selecting, true);
        // Gaining focus selects the whole text.
        assertEquals("select all", selecting.getSelectedText());

        // A single & marks the mnemonic and && stands for a literal &, so "&Name && title" shows
        // "Name & title" with mnemonic N at index 0.
        JLabel label = SwingHelper.createLabelFor(field, "&Name && title");
        assertEquals("Name & title", label.getText());
        assertEquals(KeyEvent.VK_N, label.getDisplayedMnemonic());
        assertEquals(0, label.getDisplayedMnemonicIndex());
        assertSame(field, label.getLabelFor());
    }

    @Test
    public void colourPaintingAndTreeHelpers() {
        // Each component becomes two lowercase hex digits: 10 gives 0a, 11 gives 0b, 255 gives ff.
        assertEquals("#0a0bff", SwingHelper.toHex(new Color(10, 11, 255)));
        // Each component is multiplied by the factor: 100, 50, 0 times 0.5 give 50, 25, 0; a
        // factor above 1 is refused.
        assertEquals(new Color(50, 25, 0), SwingHelper.getDarkerColor(new Color(100, 50, 0), 0.5));
        try {
            SwingHelper.getDarkerColor(Color.RED, 1.5);
            fail("factor above 1");
        } catch (IllegalArgumentException expected) {
        }
        // Brightness is compared within 0.01: white is expected at 0.86 of its brightness, black
        // at 0.5.
        float[] white = Color.RGBtoHSB(255, 255, 255, null);
        Color grayWhite = SwingHelper.grayify(Color.WHITE);
        assertEquals(white[2] * 0.86f, Color.RGBtoHSB(grayWhite.getRed(), grayWhite.getGreen(), grayWhite.getBlue(),
                null)[2], 0.01f);
        Color grayBlack = SwingHelper.grayify(Color.BLACK);
        assertEquals(0.5f, Color.RGBtoHSB(grayBlack.getRed(), grayBlack.getGreen(), grayBlack.getBlue(), null)[2],
                0.01f);

        JPanel canvas = new JPanel();
        canvas.setSize(300, 100);
        BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
        // A fresh ARGB image is fully transparent, so any alpha above 0 means something was
        // painted: at (5,50) for the left border, and more than 20 pixels in the middle band for
        // the text.
        SwingHelper.paintDropZone(canvas, image.getGraphics(), "Drop here", Color.RED);
        assertTrue("the dashed border", (image.getRGB(5, 50) >>> 24) > 0);
        assertTrue("the text", countPainted(image, 100, 30, 100, 40) > 20);
        BufferedImage message = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
        SwingHelper.paintMessage(canvas, message.getGraphics(), "Nothing", Color.BLUE);
        assertTrue(countPainted(message, 100, 35, 100, 30) > 20);
        // The message must leave the top 20 rows untouched.
        assertEquals(0, countPainted(message, 0, 0, 300, 20));

        assertNotNull(SwingHelper.readIcon("com/drasatia/swing/rate.png"));
        // A bare file name is resolved against the given class; an unknown name raises
        // IllegalArgumentException.
        assertEquals(16, SwingHelper.readIcon("rate.png", RatingBar.class).getIconWidth());
        try {
            SwingHelper.readIcon("missing.png");
            fail("missing icon");
        } catch (IllegalArgumentException expected) {
        }

        JPanel root = new JPanel();
        root.setName("root");
        JPanel inner = new JPanel();
        JLabel leaf = new JLabel("leaf");
        leaf.setName("leaf");
        inner.add(leaf);
        root.add(inner);
        // The path runs from the leaf up to root, which has no parent yet; the unnamed panel
        // appears as its class name plus its index 0 in root.
        assertEquals("leaf/JPanel0/root", SwingHelper.getComponentPathname(leaf));
        JScrollPane scroll = new JScrollPane(root);
        final List<Component> visited = new ArrayList<Component>();
        // Without the flag the root itself is skipped and inner comes before leaf; with it root is
        // visited too, making 3.
        SwingHelper.visitChildren(root, visited::add, false);
        assertEquals(Arrays.<Component>asList(inner, leaf), visited);
        visited.clear();
        SwingHelper.visitChildren(root, visited::add, true);
        assertEquals(3, visited.size());
        // The search starts at the parent, so for inner the nearest JPanel is root, not inner
        // itself, and a missing ancestor type gives null.
        assertSame(root, SwingHelper.getAncestorOfClass(JPanel.class, inner));
        assertSame(scroll, SwingHelper.getAncestorOfClass(JScrollPane.class, leaf));
        assertNull(SwingHelper.getAncestorOfClass(javax.swing.JFrame.class, leaf));
        assertEquals(0, SwingHelper.getComponentIndex(inner, root));
        assertEquals(16, SwingHelper.toBufferedImage(new GlyphIcon('x', 16, null, Color.BLACK,
                GlyphIcon.Rotation.None)).getWidth());

        // Hover changes arrive as property change events whose new value is true on enter and
        // false on exit.
        JPanel hovered = new JPanel(null);
        hovered.setSize(50, 50);
        final List<Object> hovers = new ArrayList<Object>();
        SwingHelper.addMouseHoverListener(hovered, "hover", e -> hovers.add(e.getNewValue()));
        JLabel added = new JLabel("added");
        added.setBounds(0, 0, 20, 20);
        // The child is added after the listener was installed and is still expected to be tracked.
        hovered.add(added);
        Gui.mouse(added, java.awt.event.MouseEvent.MOUSE_ENTERED, 1, 1);
        Gui.mouse(hovered, java.awt.event.MouseEvent.MOUSE_EXITED, 60, 60);
        hovered.remove(added);
        // After removal, entering the child must add nothing.
        Gui.mouse(added, java.awt.event.MouseEvent.MOUSE_ENTERED, 1, 1);
        assertEquals("an added child is tracked until it is removed", Arrays.<Object>asList(true, false), hovers);
        Gui.mouse(hovered, java.awt.event.MouseEvent.MOUSE_ENTERED, 1, 1);
        assertEquals("the container is still tracked", Arrays.<Object>asList(true, false, true), hovers);
    }

    /**
     * Counts pixels with nonzero alpha in the rectangle; the rectangle must lie inside the image,
     * or getRGB throws.
     */
    private static int countPainted(BufferedImage pImage, int pX, int pY, int pWidth, int pHeight) {
        int count = 0;
        for (int x = pX; x < pX + pWidth; x++) {
            for (int y = pY; y < pY + pHeight; y++) {
                if ((pImage.getRGB(x, y) >>> 24) > 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
