/*
 * Checks CollapsiblePanelContainer, which stacks a plain component above titled panels. Each panel
 * can be collapsed by clicking its header, resized by dragging a grip, removed, or moved into a
 * DockPanel and back. Collapse and expand finish with a delay, so the tests poll for visibility
 * before reading sizes. The second test follows one panel into its dock and back, checking the
 * dock's toggle action name, its visibility events and the container's child count at each step.
 */
package com.drasatia.swing.panel.collapsible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.drasatia.swing.Gui;
import com.drasatia.swing.TestApplication;
import com.drasatia.swing.dock.DockPanel;

public class CollapsiblePanelContainerTest {

    /**
     * Creating the application gives the main frame that the DockPanel is built on.
     */
    private final TestApplication mApp = TestApplication.get();

    private JFrame mFrame;

    @After
    public void tearDown() {
        // Each test stores its frame in mFrame so it is disposed here even when an assertion
        // fails.
        Gui.edt(() -> mFrame.dispose());
    }

    /**
     * Every content panel prefers a height of 100, which leaves room for the 30 pixel resize
     * below.
     */
    private static JPanel content(String pName) {
        JPanel content = new JPanel();
        content.setName(pName);
        content.setPreferredSize(new Dimension(200, 100));
        return content;
    }

    /**
     * Finds a header by its title text. A missing title fails the test.
     */
    private static JLabel label(JPanel pRoot, String pText) {
        for (JLabel label : Gui.find(pRoot, JLabel.class)) {
            if (pText.equals(label.getText())) {
                return label;
            }
        }
        throw new AssertionError("No label " + pText);
    }

    @Test
    public void panelsCollapseByHeaderAndResizeByDragging() {
        final JPanel top = content("top");
        final JPanel details = content("details");
        final CollapsiblePanelContainer container = Gui.edt(() -> {
            CollapsiblePanelContainer panels = new CollapsiblePanelContainer();
            panels.addComponent(top);
            panels.addCollapsiblePanel(details, "Details", null, false, false);
            return panels;
        });
        final JPanel root = (JPanel) container.getRootComponent();
        mFrame = Gui.show(root, 300, 400);
        assertFalse(container.isCollapsed(details));

        JLabel title = label(root, "Details");
        // A click on the title collapses the panel and sets the collapsed icon at once.
        Gui.mouse(title, MouseEvent.MOUSE_CLICKED, 3, 3);
        assertTrue(container.isCollapsed(details));
        assertSame(CollapsiblePanelContainer.COLLAPSED_ICON, title.getIcon());
        // Content is hidden only after the collapse has finished, so the test polls for it.
        Gui.waitFor(() -> !details.isVisible());
        Gui.mouse(title, MouseEvent.MOUSE_CLICKED, 3, 3);
        // The same panel looked up by position: the plain component is 0 and the details panel is
        // 1.
        assertFalse(container.isCollapsed(1));
        Gui.waitFor(() -> details.isVisible());
        Gui.sleep(400);

        // Child 1 of the root holds the details panel together with its header and grip.
        JPanel panelRoot = (JPanel) root.getComponent(1);
        int height = panelRoot.getHeight();
        int topHeight = top.getHeight();
        JLabel grip = Gui.find(panelRoot, JLabel.class).stream()
                .filter(l -> l.getIcon() == CollapsiblePanelContainer.DRAGGABLE_ICON).findFirst().get();
        Gui.mouse(grip, MouseEvent.MOUSE_PRESSED, 2, 2);
        // Dragging from y = 2 to y = -28 moves the grip 30 pixels up, so the details panel gains
        // 30 pixels and the top component loses 30.
        Gui.mouse(grip, MouseEvent.MOUSE_DRAGGED, 2, -28);
        Gui.mouse(grip, MouseEvent.MOUSE_RELEASED, 2, -28);
        Gui.edt(() -> root.validate());
        assertEquals(height + 30, panelRoot.getHeight());
        assertEquals(topHeight - 30, top.getHeight());

        Gui.edt(() -> container.setCollapsed(details, true));
        assertTrue(container.isCollapsed(details));
        Gui.edt(() -> container.removeCollapsiblePanel(details));
        // With the details panel removed, only the top component is left in the root.
        assertEquals(1, root.getComponentCount());
    }

    @Test
    public void panelDetachesIntoDockPanelAndDocksBack() {
        final JPanel top = content("top");
        final JPanel notes = content("notes");
        final JPanel more = content("more");
        final DockPanel dock = Gui.edt(() -> new DockPanel(mApp.getMainFrame(), "notes"));
        // The dock's title comes from the resource key "notes".
        assertEquals("Notes", dock.getTitle());
        assertEquals("Undock", dock.getToggleAction().getValue(javax.swing.Action.NAME));
        final List<Object> visible = new ArrayList<Object>();
        // Records each visibility change, so the test can later check the order of undocking and
        // docking back.
        dock.addPropertyChangeListener(DockPanel.VISIBLE_PROPERTY, (PropertyChangeEvent e) -> visible.add(e.getNewValue()));
        final CollapsiblePanelContainer container = Gui.edt(() -> {
            CollapsiblePanelContainer panels = new CollapsiblePanelContainer();
            panels.addComponent(top);
            // Only Notes is given the dock. More stays as a plain collapsible panel below it.
            panels.addCollapsiblePanel(notes, "Notes", null, false, true, dock, null);
            panels.addCollapsiblePanel(more, "More", null, false, true);
            return panels;
        });
        final JPanel root = (JPanel) container.getRootComponent();
        mFrame = Gui.show(root, 300, 400);

        Gui.edt(() -> dock.getToggleAction().actionPerformed(null));
        assertTrue(dock.isVisible());
        assertTrue(SwingUtilities.isDescendingFrom(notes, dock));
        // Undocking takes the Notes panel out of the root, leaving top and More.
        assertEquals(2, root.getComponentCount());
        // Polls until More's panel has moved up to sit right under the top component.
        Gui.waitFor(() -> root.getComponent(1).getY() == top.getHeight());
        assertEquals("Dock", dock.getToggleAction().getValue(javax.swing.Action.NAME));

        Gui.edt(() -> dock.getToggleAction().actionPerformed(null));
        assertFalse(dock.isVisible());
        assertTrue(SwingUtilities.isDescendingFrom(notes, root));
        // Docking back puts Notes into the root again, which brings the count back to three. The
        // events show the dock was shown once and hidden once.
        assertEquals(3, root.getComponentCount());
        assertEquals(java.util.Arrays.asList(true, false), visible);
        Gui.edt(() -> dock.dispose());
    }
}
