/*
 * Tests the panel-based list views PanelList, ToolbarList and GroupedPanelList against an
 * ArrayListListModel. Each view should keep one JButton per item, in model order, and follow adds,
 * removes and replacements; the grouped view should add a labeled group when its first item
 * arrives and drop it when its last one leaves. Factory serves as the component factory for both
 * view kinds and as the grouper, and texts() reads the button captions back so they can be
 * compared with model contents. Some tests show the view in a frame and poll with Gui.waitFor for
 * layout or painting.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

public class PanelListsTest {

    /** Makes a button for each item and a label for each group, grouped by first letter. */
    private static class Factory implements GroupedPanelList.ComponentFactory<String>, ToolbarList.ComponentFactory<String>,
            GroupedPanelList.Grouper<String> {
        @Override public JComponent createComponent(String pItem) {
            return new JButton(pItem);
        }

        @Override public JLabel createLabel(String pGroupName) {
            return new JLabel(pGroupName);
        }

        /**
         * Upper-cased first character, e.g. "apple" and "avocado" both map to "A"; an empty item
         * makes substring throw StringIndexOutOfBoundsException.
         */
        @Override public String determineGroup(String pItem) {
            return pItem.substring(0, 1).toUpperCase();
        }
    }

    /**
     * Button captions under the component, in the order Gui.find returns the buttons.
     */
    private static List<String> texts(JComponent pComponent) {
        List<String> texts = new ArrayList<String>();
        for (JButton button : Gui.find(pComponent, JButton.class)) {
            texts.add(button.getText());
        }
        return texts;
    }

    /**
     * Built on the event thread, with one Factory acting as both component factory and grouper.
     */
    private static GroupedPanelList<String> groupedList() {
        return Gui.edt(new Callable<GroupedPanelList<String>>() {
            @Override public GroupedPanelList<String> call() {
                Factory factory = new Factory();
                return new GroupedPanelList<String>(factory, factory);
            }
        });
    }

    @Test
    public void panelListKeepsOneComponentPerItem() {
        final ArrayListListModel<String> model = new ArrayListListModel<String>(Arrays.asList("a", "b"));
        final PanelList<String> list = new PanelList<String>(new Factory(), model);
        assertEquals(Arrays.asList("a", "b"), texts(list));
        Gui.edt(new Runnable() {
            @Override public void run() {
                // Trace: [a,b] becomes [a,c,b], then [a,c,b,d,e], then [c,b,d,e] after "a" goes.
                model.add(1, "c");
                model.addAll(Arrays.asList("d", "e"));
                model.remove("a");
            }
        });
        assertEquals(Arrays.asList("c", "b", "d", "e"), texts(list));
        // A 60-pixel width forces wrapping, so the fourth button is expected on a lower row than
        // the first.
        Gui.show(list, 60, 300);
        assertEquals("items wrap into rows", true,
                list.getComponent(3).getY() > list.getComponent(0).getY());
    }

    @Test
    public void filteredPanelListLeavesPlaceholders() {
        ArrayListListModel<String> model = new ArrayListListModel<String>(Arrays.asList("apple", "berry", "avocado"));
        PanelList<String> list = new PanelList<String>(new Factory(), model, new PanelList.Filter<String>() {
            @Override public boolean matches(String pItem) {
                return pItem.startsWith("a");
            }
        });
        // All three items keep a component, but only the two matching ones hold a button.
        assertEquals(3, list.getComponentCount());
        assertEquals(Arrays.asList("apple", "avocado"), texts(list));
    }

    @Test
    public void toolbarListFollowsModel() {
        final ArrayListListModel<String> model = new ArrayListListModel<String>(Arrays.asList("a"));
        ToolbarList<String> toolbar = new ToolbarList<String>(new Factory(), model);
        // Trace: [a] becomes [a,b], then [c,a,b], then [c,b] once index 1 is removed.
        model.add("b");
        model.add(0, "c");
        model.remove(1);
        assertEquals(Arrays.asList("c", "b"), texts(toolbar));
        model.clear();
        assertEquals(0, toolbar.getComponentCount());
    }

    @Test
    public void groupedPanelListAddsAndRemovesGroups() throws Exception {
        final GroupedPanelList<String> grouped = groupedList();
        final ArrayListListModel<String> model = grouped.getListModel();
        Gui.edt(new Runnable() {
            @Override public void run() {
                // "apple" and "avocado" share group "A" and "berry" forms "B", so two group
                // components are expected.
                model.addAll(Arrays.asList("apple", "berry", "avocado"));
            }
        });
        assertEquals(2, grouped.getComponentCount());
        LabeledPanelList<?> first = (LabeledPanelList<?>) grouped.getComponent(0);
        assertEquals("A", Gui.find(first, JLabel.class).get(0).getText());
        assertEquals(Arrays.asList("apple", "avocado"), texts(first));
        assertEquals(Arrays.asList("berry"), texts((JComponent) grouped.getComponent(1)));

        Gui.edt(new Runnable() {
            @Override public void run() {
                // Removing its only item drops group "B"; adding "cherry" then creates group "C".
                model.remove("berry");
            }
        });
        assertEquals(1, grouped.getComponentCount());
        Gui.edt(new Runnable() {
            @Override public void run() {
                model.add("cherry");
            }
        });
        assertEquals(2, grouped.getComponentCount());
        assertEquals(Arrays.asList("cherry"), texts((JComponent) grouped.getComponent(1)));

        // the screen shows a group's removal
        javax.swing.JFrame frame = Gui.show(grouped, 200, 300);
        try {
            // The screen bounds of the cherry group are read on the event thread; the robot polls
            // until that area shows more than one color, then, after the removal, until it is one
            // color again.
            final Rectangle group = Gui.edt(() -> new Rectangle(grouped.getComponent(1).getLocationOnScreen(),
                    grouped.getComponent(1).getSize()));
            final Robot screen = new Robot();
            Gui.waitFor(() -> !plain(screen.createScreenCapture(group)));
            Gui.edt(() -> model.remove("cherry"));
            Gui.waitFor(() -> plain(screen.createScreenCapture(group)));
        } finally {
            Gui.edt(() -> frame.dispose());
        }
    }

    /**
     * True when every pixel equals the top-left one; an image with no width returns true without
     * reading a pixel.
     */
    private static boolean plain(BufferedImage pImage) {
        for (int x = 0; x < pImage.getWidth(); x++) {
            for (int y = 0; y < pImage.getHeight(); y++) {
                if (pImage.getRGB(x, y) != pImage.getRGB(0, 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void listViewsShowReplacedItems() {
        final ArrayListListModel<String> model = new ArrayListListModel<String>(Arrays.asList("one", "two"));
        PanelList<String> panels = new PanelList<String>(new Factory(), model);
        ToolbarList<String> toolbar = new ToolbarList<String>(new Factory(), model);
        // Both views share the model, so the replacement must reach each of them.
        model.set(0, "nine");
        assertEquals(Arrays.asList("nine", "two"), texts(panels));
        assertEquals(Arrays.asList("nine", "two"), texts(toolbar));

        final GroupedPanelList<String> grouped = groupedList();
        Gui.edt(() -> grouped.getListModel().addAll(Arrays.asList("apple", "berry")));
        // Replacing "berry" with "cherry" leaves group "B" empty and creates group "C", so the
        // count stays at 2.
        Gui.edt(() -> grouped.getListModel().set(1, "cherry"));
        assertEquals(2, grouped.getComponentCount());
        assertEquals("C", Gui.find((JComponent) grouped.getComponent(1), JLabel.class).get(0).getText());
        assertEquals(Arrays.asList("cherry"), texts((JComponent) grouped.getComponent(1)));
    }

    @Test
    public void firstGroupShowsAtOnce() {
        final GroupedPanelList<String> grouped = groupedList();
        Gui.show(grouped, 200, 200);
        Gui.edt(() -> grouped.getListModel().add("apple"));
        // The group must get a nonzero height once added to an already shown, empty list, without
        // any further resize.
        Gui.waitFor(() -> grouped.getComponent(0).getHeight() > 0);
    }
}
