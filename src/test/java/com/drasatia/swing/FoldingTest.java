/*
 * Checks the folding widgets by building each one on the event thread through Gui, showing it in a
 * frame where layout matters, then driving it by a click, an action or a direct call. It then
 * checks visibility, preferred sizes and the property change events the widget fires. A test that
 * shows a frame stores it in mFrame so that tearDown disposes it afterwards. The static block
 * calls TestApplication.get() once, when the class loads and before any test runs.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Test;

public class FoldingTest {

    static {
        TestApplication.get();
    }

    /**
     * Frame shown by the current test, or null if the test shows none.
     */
    private JFrame mFrame;

    @After
    public void tearDown() {
        if (mFrame != null) {
            Gui.edt(() -> mFrame.dispose());
        }
    }

    /**
     * Fixed 120 by 80 preferred size, so sizes measured after unfolding can be compared with known
     * numbers.
     */
    private static JPanel content() {
        JPanel content = new JPanel();
        content.setPreferredSize(new java.awt.Dimension(120, 80));
        return content;
    }

    @Test
    public void collapsableContainerFollowsHeaderClicks() {
        final JLabel header = new JLabel("Header");
        final JPanel content = content();
        final CollapsableContainer container = Gui.edt(() -> new CollapsableContainer(header, content));
        final List<Object> events = new ArrayList<Object>();
        container.addPropertyChangeListener(CollapsableContainer.PROPERTY_EXPANDED, e -> events.add(e.getNewValue()));
        mFrame = Gui.show(container, 200, 200);
        // Taken while expanded, so the later re-expansion can be checked to restore this same
        // height.
        int expandedHeight = container.getPreferredSize().height;

        // A header click collapses the container. The flag changes at once, but the test waits for
        // the content's parent to hide instead of asserting it straight away.
        Gui.mouse(header, MouseEvent.MOUSE_CLICKED, 5, 5);
        assertFalse(container.isExpanded());
        Gui.waitFor(() -> !content.getParent().isVisible());
        // Collapsed, the container is only as tall as its header.
        assertEquals(header.getPreferredSize().height, container.getPreferredSize().height);

        // These calls pass false as the second argument, and the asserts follow without waiting,
        // so each change is in place when setExpanded returns.
        Gui.edt(() -> container.setExpanded(true, false));
        assertTrue(content.getParent().isVisible());
        assertEquals(expandedHeight, container.getPreferredSize().height);
        Gui.edt(() -> container.setExpanded(false, false));
        assertFalse(content.getParent().isVisible());
        // One event per change, in order: false from the click, then true and false from the two
        // direct calls.
        assertEquals(java.util.Arrays.asList(false, true, false), events);
    }

    @Test
    public void foldingPanelFoldsEachWayAndToggleActionFollows() {
        // The same checks run for every fold direction, each with a fresh panel and event list.
        for (final FoldingPanel.Direction direction : FoldingPanel.Direction.values()) {
            final JPanel content = content();
            final FoldingPanel panel = Gui.edt(() -> new FoldingPanel(content, direction, 50));
            final List<Object> events = new ArrayList<Object>();
            panel.addPropertyChangeListener(FoldingPanel.FOLDED_PROPERTY, e -> events.add(e.getNewValue()));
            // The & marks the mnemonic: the name drops it, and the letter after it, D, becomes the
            // mnemonic key.
            final Action toggle = new FoldingPanel.ToggleAction(panel, "&Details");
            assertEquals("Details", toggle.getValue(Action.NAME));
            assertEquals(KeyEvent.VK_D, toggle.getValue(Action.MNEMONIC_KEY));
            // Kept so the test can show that the icon changes on folding and comes back on
            // unfolding.
            Object unfoldedIcon = toggle.getValue(Action.SMALL_ICON);

            // A null event is enough to toggle the panel.
            Gui.edt(() -> toggle.actionPerformed(null));
            assertTrue(panel.isFolded());
            Gui.waitFor(() -> !content.isVisible());
            // Folding shrinks only the axis the direction runs along: height for Up and Down,
            // width for the other directions.
            boolean vertical = direction == FoldingPanel.Direction.Up || direction == FoldingPanel.Direction.Down;
            assertEquals(0, vertical ? panel.getPreferredSize().height : panel.getPreferredSize().width);
            assertTrue(toggle.getValue(Action.SMALL_ICON) != unfoldedIcon);

            Gui.edt(() -> panel.setFolded(false, false));
            assertTrue(content.isVisible());
            // Unfolded, the panel reports the content's full 120 by 80 size again.
            assertEquals(new java.awt.Dimension(120, 80), panel.getPreferredSize());
            assertEquals(unfoldedIcon, toggle.getValue(Action.SMALL_ICON));
            assertEquals(java.util.Arrays.asList(true, false), events);
        }
    }

    @Test
    public void scrollableAreaFollowsViewportWidth() {
        final ScrollableArea area = Gui.edt(() -> {
            ScrollableArea scrollable = new ScrollableArea(new java.awt.FlowLayout());
            // The 500 width is wider than the 300-pixel frame, so the width check below shows that
            // the area follows the viewport rather than its preferred width.
            scrollable.setPreferredSize(new java.awt.Dimension(500, 900));
            return scrollable;
        });
        final JScrollPane scroll = Gui.edt(new Callable<JScrollPane>() {
            @Override public JScrollPane call() {
                return new JScrollPane(area);
            }
        });
        mFrame = Gui.show(scroll, 300, 300);
        Gui.edt(() -> scroll.validate());
        // The width tracks the viewport while the height keeps the preferred 900, so only the
        // vertical scroll bar shows.
        assertEquals(scroll.getViewport().getWidth(), area.getWidth());
        assertEquals(900, area.getHeight());
        assertTrue(scroll.getVerticalScrollBar().isVisible());
        assertFalse(scroll.getHorizontalScrollBar().isVisible());
        java.awt.Rectangle visible = scroll.getViewport().getViewRect();
        // A block step scrolls one view height less two font sizes. For example, a view 250 pixels
        // high with a 12-point font gives 250 - 24 = 226.
        assertEquals(visible.height - 2 * area.getFont().getSize(),
                area.getScrollableBlockIncrement(visible, javax.swing.SwingConstants.VERTICAL, 1));
    }
}
