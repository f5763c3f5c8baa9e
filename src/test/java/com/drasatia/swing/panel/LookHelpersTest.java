/*
 * Checks several look helpers by painting them to images and reading pixels. GradientPanel blends
 * vertically from its first colour to its second. PlainTabbedPaneUI draws its border colour, and
 * DraggableSplitPaneUI gives the divider's two edges its two colours. ActionComboBoxUI shows a
 * list of actions: choosing an entry performs that action, and a change to an action's selected
 * state moves the combo selection without performing the action again.
 */
package com.drasatia.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

import com.drasatia.swing.Gui;

public class LookHelpersTest {

    @Test
    public void gradientPanelPaintsFromFirstToSecondColour() {
        GradientPanel panel = new GradientPanel(Color.BLACK, Color.WHITE, GradientPanel.HorizontalDirection.NONE,
                GradientPanel.VerticalDirection.TOP_TO_BOTTOM);
        panel.setSize(10, 100);
        BufferedImage image = Gui.paint(panel);
        // The low byte is the blue channel. Near the top it is almost black (below 10), and near
        // the bottom almost white (above 245).
        assertTrue((image.getRGB(5, 2) & 0xFF) < 10);
        assertTrue((image.getRGB(5, 97) & 0xFF) > 245);
        // With no horizontal direction, both ends of a row have the same colour.
        assertEquals(image.getRGB(0, 50), image.getRGB(9, 50));
    }

    @Test
    public void tabbedPaneAndSplitPaneUIsInstallAndPaint() {
        final JTabbedPane tabs = new JTabbedPane();
        tabs.setUI(new PlainTabbedPaneUI(Color.WHITE, Color.LIGHT_GRAY, Color.RED));
        tabs.addTab("One", new JLabel("one"));
        tabs.addTab("Two", new JLabel("two"));
        final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, new JLabel("right"));
        split.setUI(new DraggableSplitPaneUI(Color.BLUE, Color.GREEN));
        JFrame frame = Gui.show(split, 400, 300);
        assertTrue(split.getUI() instanceof DraggableSplitPaneUI);
        BufferedImage image = Gui.paint(split);
        int dividerX = split.getDividerLocation();
        // The divider's first column is painted in the first colour and its last column in the
        // second.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(dividerX, 150));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(dividerX + split.getDividerSize() - 1, 150));
        BufferedImage tabImage = Gui.paint(tabs);
        boolean red = false;
        // Scans every pixel for the exact border colour passed as the third argument, since where
        // the border is drawn is not fixed here.
        for (int x = 0; x < tabs.getWidth(); x++) {
            for (int y = 0; y < tabs.getHeight(); y++) {
                red |= tabImage.getRGB(x, y) == Color.RED.getRGB();
            }
        }
        assertTrue("the tab border is painted", red);
        Gui.edt(() -> frame.dispose());
    }

    /** An action that records when it is performed. */
    private static class Choice extends AbstractAction {
        /**
         * Shared with the test, so the order in which the actions are performed can be checked.
         */
        final List<String> mPerformed;

        Choice(String pName, List<String> pPerformed) {
            super(pName);
            mPerformed = pPerformed;
        }

        /**
         * Logs its name and then marks itself selected, as a real choice action would report its
         * state.
         */
        @Override public void actionPerformed(ActionEvent pEvent) {
            mPerformed.add((String) getValue(NAME));
            putValue(SELECTED_KEY, true);
        }
    }

    @Test
    public void actionComboBoxPerformsChosenActionAndFollowsSelection() {
        List<String> performed = new ArrayList<String>();
        final Choice small = new Choice("Small", performed);
        final Choice large = new Choice("Large", performed);
        final ActionComboBoxUI ui = new ActionComboBoxUI(Arrays.asList(small, large));
        final JComboBox combo = (JComboBox) ui.getRootComponent();
        // The combo starts with nothing selected and disabled.
        assertNull(combo.getSelectedItem());
        assertFalse(combo.isEnabled());
        Gui.edt(() -> small.setEnabled(false));
        // A change to an action's enabled state brings the combo to enabled.
        Gui.edt(() -> small.setEnabled(true));
        assertTrue(combo.isEnabled());

        Gui.edt(() -> combo.setSelectedItem(large));
        // Choosing Large in the combo performs it exactly once.
        assertEquals(Arrays.asList("Large"), performed);
        Gui.edt(() -> {
            large.putValue(Action.SELECTED_KEY, false);
            small.putValue(Action.SELECTED_KEY, true);
        });
        // The combo follows the action that is now selected, and setting SELECTED_KEY does not
        // perform any action again.
        assertEquals(small, combo.getSelectedItem());
        assertEquals(Arrays.asList("Large"), performed);
        // The minimum size equals the preferred size, so layouts cannot squeeze the combo.
        assertEquals(new Dimension(combo.getPreferredSize()), combo.getMinimumSize());
        ui.dispose();
        // dispose empties the combo of its actions.
        assertEquals(0, combo.getItemCount());
    }
}
