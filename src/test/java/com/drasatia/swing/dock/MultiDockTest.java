/*
 * Checks MultiDock, a bar of tab buttons that opens one content panel at a time beside a resize
 * bar. The actions returned by addTab stay in step with the buttons: selecting a tab through
 * either one shows that tab's content alone and deselects the rest. The tests also cover alerts,
 * resizing by dragging the resize bar, and saving and restoring the selected tab and panel width
 * through session storage. Removing the open tab closes the content area.
 */
package com.drasatia.swing.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.application.SessionStorage;
import org.junit.Test;

import com.drasatia.swing.Gui;
import com.drasatia.swing.TestApplication;

public class MultiDockTest {

    /**
     * Creating the application makes its context, and the session storage used below, available.
     */
    private final TestApplication mApp = TestApplication.get();

    /**
     * Each content panel is named, and has a 150 by 100 preferred size so the dock has a definite
     * width to start from.
     */
    private static JPanel content(String pName) {
        JPanel content = new JPanel();
        content.setName(pName);
        content.setPreferredSize(new Dimension(150, 100));
        return content;
    }

    /**
     * Finds a tab button by its name, which is the id given to addTab. A missing tab fails the
     * test.
     */
    private static MultiDockButton button(MultiDock pDock, String pId) {
        for (MultiDockButton button : Gui.find(pDock.getButtonBar(), MultiDockButton.class)) {
            if (pId.equals(button.getName())) {
                return button;
            }
        }
        throw new AssertionError("No tab " + pId);
    }

    /**
     * pActions is filled in as a second result. Index 0 gets the "files" action and index 1 the
     * "search" action, which is the only tab given an icon. A separator lies between the two tabs.
     */
    private MultiDock createDock(JPanel pFiles, JPanel pSearch, Action[] pActions) {
        return Gui.edt(() -> {
            MultiDock dock = new MultiDock("sideDock", MultiDock.Position.Left, 5);
            pActions[0] = dock.addTab("files", pFiles, "files");
            dock.addButtonSeparator();
            pActions[1] = dock.addTab("search", pSearch, "search",
                    new ImageIcon(new BufferedImage(32, 96, BufferedImage.TYPE_INT_ARGB)));
            return dock;
        });
    }

    @Test
    public void selectingTabShowsItsContentAlone() throws Exception {
        JPanel files = content("files");
        JPanel search = content("search");
        Action[] actions = new Action[2];
        final MultiDock dock = createDock(files, search, actions);
        JPanel root = new JPanel(new java.awt.BorderLayout());
        root.setName("root");
        root.add(dock, java.awt.BorderLayout.WEST);
        JFrame frame = Gui.show(root, 600, 400);
        // The action's name is the capitalised "Files", not the id "files".
        assertEquals("Files", actions[0].getValue(Action.NAME));
        // No tab is selected yet, so the content panel starts hidden.
        assertFalse(dock.getContentPanel().isVisible());

        Gui.edt(() -> button(dock, "files").doClick());
        assertTrue(dock.getContentPanel().isVisible());
        assertTrue(dock.getResizeBar().isVisible());
        assertTrue(files.isVisible());
        // Performing the search action as a menu would deselects files in both its action and its
        // button, and swaps the visible content.
        Gui.edt(() -> actions[1].actionPerformed(new java.awt.event.ActionEvent("menu", 0, null)));
        assertEquals(Boolean.FALSE, actions[0].getValue(Action.SELECTED_KEY));
        assertFalse(button(dock, "files").isSelected());
        assertTrue(search.isVisible());
        assertFalse(files.isVisible());

        Gui.edt(() -> dock.alertTab("files"));
        assertTrue(button(dock, "files").isAlert());
        // Selecting the alerted tab clears its alert.
        Gui.edt(() -> actions[0].actionPerformed(new java.awt.event.ActionEvent("menu", 0, null)));
        assertFalse(button(dock, "files").isAlert());

        Gui.edt(() -> root.validate());
        int width = dock.getContentPanel().getWidth();
        // Pressing at x = 2 and dragging to x = 42 moves the resize bar 40 pixels to the right, so
        // the content panel must grow by those 40 pixels.
        Gui.mouse(dock.getResizeBar(), MouseEvent.MOUSE_PRESSED, 2, 50);
        Gui.mouse(dock.getResizeBar(), MouseEvent.MOUSE_DRAGGED, 42, 50);
        Gui.mouse(dock.getResizeBar(), MouseEvent.MOUSE_RELEASED, 42, 50);
        Gui.edt(() -> root.validate());
        assertEquals(width + 40, dock.getContentPanel().getWidth());

        SessionStorage storage = mApp.getContext().getSessionStorage();
        Gui.edt(() -> {
            // The root is taken out of the frame before it is saved, and then saved on its own to
            // "multidock.xml".
            frame.getContentPane().remove(root);
            try {
                storage.save(root, "multidock.xml");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        Gui.edt(() -> frame.dispose());

        final MultiDock restored = createDock(content("files"), content("search"), new Action[2]);
        JPanel otherRoot = new JPanel(new java.awt.BorderLayout());
        // The new root gets the same name "root", so it matches the saved component hierarchy when
        // the state is restored into it.
        otherRoot.setName("root");
        otherRoot.add(restored, java.awt.BorderLayout.WEST);
        Gui.edt(() -> {
            try {
                storage.restore(otherRoot, "multidock.xml");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(button(restored, "files").isSelected());
        assertTrue(restored.getContentPanel().isVisible());
        // The restored width shows as the preferred width, because the restored dock has not been
        // laid out in a window.
        assertEquals(width + 40, restored.getContentPanel().getPreferredSize().width);
    }

    @Test
    public void horizontalBarPlacesSeparatorAndTabsSideBySide() {
        final JPanel files = content("files");
        final MultiDock dock = Gui.edt(() -> {
            // The dock is placed at the top, so its buttons are laid out side by side rather than
            // stacked.
            MultiDock top = new MultiDock("topDock", MultiDock.Position.Top, 5);
            top.addTab("files", files, "files");
            top.addButtonSeparator();
            top.addTab("search", content("search"), "files");
            return top;
        });
        JFrame frame = Gui.show(dock, 600, 400);
        // Both buttons share one y, and search sits to the right of files, with the separator in
        // between.
        assertEquals(button(dock, "files").getY(), button(dock, "search").getY());
        assertTrue(button(dock, "search").getX() > button(dock, "files").getX());

        Gui.edt(() -> button(dock, "files").doClick());
        assertTrue(dock.getContentPanel().isVisible());
        Gui.edt(() -> dock.removeTab("files", files));
        // The removed tab was the open one, so both the content panel and the resize bar are
        // hidden.
        assertFalse("the removed tab's content closes", dock.getContentPanel().isVisible());
        assertFalse(dock.getResizeBar().isVisible());
        Gui.edt(() -> frame.dispose());
    }
}
