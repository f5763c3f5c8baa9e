/*
 * Checks, through JUnit, how the package's Swing components and helpers behave when driven by
 * clicks, keys, focus and drag events and by session storage. Tests that need a visible window
 * store it in mFrame, and the after-test hook disposes it and clears any open menu path, so one
 * test's window or popup does not outlast it. The popup tests find the open menu through the
 * shared shownPopup helper, which reads the global menu selection path. A static block obtains the
 * test application before any test runs, and the session storage used later is read from its
 * context.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXHyperlink;
import org.junit.After;
import org.junit.Test;

import com.drasatia.swing.Gui.Recording;

public class ControlsTest {

    static {
        // Runs once when the class loads, so whatever TestApplication.get() sets up exists before
        // the first test; comboButtonRunsSelectedActionAndListsActions later takes its session
        // storage from this same instance.
        TestApplication.get();
    }

    private JFrame mFrame;

    /**
     * Each test that shows a window assigns mFrame, so only the most recent frame of a test is
     * disposed here.
     */
    @After
    public void tearDown() {
        if (mFrame != null) {
            Gui.edt(() -> mFrame.dispose());
        }
        // Clearing the default manager's selected path matters because shownPopup searches that
        // global path; a popup left open by one test would otherwise be found by the next.
        Gui.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    }

    @Test
    public void componentFactoryCreatesPlatformTunedComponents() {
        final ComponentFactory factory = ComponentFactory.getInstance();
        assertSame(factory, ComponentFactory.getInstance());
        JTable table = factory.createTable(new DefaultTableModel(2, 2));
        assertNotNull(table.getRowSorter());
        assertFalse(table.getShowHorizontalLines());
        assertEquals(ComponentFactory.EMPTY_BORDER, factory.createScroll(new JPanel()).getBorder());
        assertEquals(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER,
                factory.createVerticalScroll(new JPanel()).getHorizontalScrollBarPolicy());
        JSplitPane split = factory.createSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), new JPanel());
        assertTrue(split.isContinuousLayout());
        assertFalse(factory.createButton(new Recording("b", null)).isRequestFocusEnabled());
        assertFalse(factory.createToolbarButton(new Recording("t", null)).isFocusable());
        assertNotNull(factory.createList(new javax.swing.DefaultListModel()));
        assertNotNull(factory.createTree(new javax.swing.tree.DefaultTreeModel(null)));
        assertTrue(factory.createHyperlink(new Recording("link", null)) instanceof JXHyperlink);

        JTextComponent selectable = factory.createSelectableLabel("copy me", false);
        assertFalse(selectable.isEditable());
        assertEquals("copy me", selectable.getText());

        // The expected texts agree with the TextWithMnemonic rules: the single & is dropped and
        // marks the mnemonic, and && becomes one &.
        JCheckBox check = factory.createCheckBox("&Check && go");
        assertEquals("Check & go", check.getText());
        JLabel label = factory.createLabelFor(check, "&Label");
        assertEquals("Label", label.getText());
        assertSame(check, label.getLabelFor());

        // The focus listeners are called directly rather than by requesting real focus, so the
        // test does not depend on the window system granting focus; Escape is then expected to
        // bring back the text the field held when focus arrived.
        final JTextField field = factory.createTextField("old");
        Gui.edt(() -> {
            for (java.awt.event.FocusListener listener : field.getFocusListeners()) {
                listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            }
            field.setText("typed");
        });
        Gui.key(field, KeyEvent.VK_ESCAPE);
        assertEquals("old", field.getText());

        // The reset callback is recorded so the test can check that clearing the search field
        // calls it exactly once.
        final List<String> resets = new ArrayList<String>();
        final JTextField search = factory.createSearchTextField("query", e -> resets.add("reset"));
        mFrame = Gui.show(search, 200, 40);
        final JButton clear = Gui.find(search, JButton.class).get(0);
        assertTrue(clear.isVisible());
        // Clicking the clear button is expected to empty the text, hide the button itself and call
        // the reset listener.
        Gui.edt(() -> clear.doClick());
        assertEquals("", search.getText());
        assertFalse(clear.isVisible());
        assertEquals(Arrays.asList("reset"), resets);
    }

    @Test
    public void textWithMnemonicParsesMarkers() {
        TextWithMnemonic plain = new TextWithMnemonic("Plain");
        assertEquals("Plain", plain.getTextWithoutMnemonic());
        assertNull(plain.getMnemonic());
        assertEquals(-1, plain.getMnemonicIndex());

        // Traced through the parser: "Save " is copied, "&&" appends one &, the space follows,
        // giving "Save & " of length 7, so the "&Q" pair sets the index to 7 and appends Q.
        TextWithMnemonic marked = new TextWithMnemonic("Save && &Quit");
        assertEquals("Save & Quit", marked.getTextWithoutMnemonic());
        assertEquals(Integer.valueOf(KeyEvent.VK_Q), marked.getMnemonic());
        assertEquals(7, marked.getMnemonicIndex());

        // Only the first marker counts: "&a" sets the mnemonic at index 0, and "&b" just appends b
        // because a mnemonic is already set.
        TextWithMnemonic first = new TextWithMnemonic("&a&b");
        assertEquals("ab", first.getTextWithoutMnemonic());
        assertEquals(Integer.valueOf(KeyEvent.VK_A), first.getMnemonic());
        // A & in the last position has no following character, so the loop copies it as plain
        // text.
        assertEquals("trailing &", new TextWithMnemonic("trailing &").getTextWithoutMnemonic());
    }

    /**
     * Returns the first popup menu on the global selection path, and fails the test with an
     * AssertionError when no popup is open.
     */
    private static JPopupMenu shownPopup() {
        for (javax.swing.MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
            if (element instanceof JPopupMenu) {
                return (JPopupMenu) element;
            }
        }
        throw new AssertionError("No popup shown");
    }

    @Test
    public void comboButtonRunsSelectedActionAndListsActions() {
        final List<String> log = new ArrayList<String>();
        Map<String, Action> actions = new LinkedHashMap<String, Action>();
        actions.put("copy", new Recording("Copy", log));
        // A null action in the map is expected to become a separator, so the popup holds Copy, a
        // separator and Paste, three components, with Paste at index 2.
        actions.put("separator", null);
        actions.put("paste", new Recording("Paste", log));
        final ComboButton button = Gui.edt(() -> ComponentFactory.getInstance().createComboButton("edit", actions));
        mFrame = Gui.show(button, 200, 60);
        assertEquals("Copy", button.getText());
        Gui.edt(() -> button.doClick());
        assertEquals(Arrays.asList("Copy"), log);

        // The first JButton inside the combo button is taken to be its arrow, and a press on it
        // opens the list of actions.
        JButton arrow = Gui.find(button, JButton.class).get(0);
        Gui.mouse(arrow, MouseEvent.MOUSE_PRESSED, 2, 2);
        final JPopupMenu popup = shownPopup();
        assertEquals(3, popup.getComponentCount());
        assertEquals("Paste", ((JMenuItem) popup.getComponent(2)).getText());
        // Choosing Paste from the popup runs it once and makes it the button's action, so the next
        // click runs Paste again and the log reads Copy, Paste, Paste.
        Gui.edt(() -> ((JMenuItem) popup.getComponent(2)).doClick());
        assertEquals("Paste", button.getText());
        Gui.edt(() -> button.doClick());
        assertEquals(Arrays.asList("Copy", "Paste", "Paste"), log);

        // Once a fixed label is set, a click is expected to open the popup instead of running an
        // action, so the log stays at three entries.
        Gui.edt(() -> button.setLabelText("Edit"));
        assertEquals("Edit", button.getText());
        Gui.edt(() -> button.doClick());
        assertTrue(shownPopup().isVisible());
        assertEquals(3, log.size());

        // a nameless action, and a saved choice of an action that is gone
        org.jdesktop.application.SessionStorage storage = TestApplication.get().getContext().getSessionStorage();
        // The state is saved while the label is null, and the button shows "Copy" again, so the
        // stored choice names an action that the following setActions call removes.
        Gui.edt(() -> {
            button.setLabelText(null);
            button.setName("edit");
            storage.save(button, "combo.xml");
            return null;
        });
        assertEquals("Copy", button.getText());
        Map<String, Action> others = new LinkedHashMap<String, Action>();
        others.put("cut", new Recording("Cut", log));
        others.put("unnamed", new Recording(null, log));
        // The new map holds "Cut" and an action whose name is null; the button shows "Cut", the
        // first entry.
        Gui.edt(() -> button.setActions(others));
        assertEquals("Cut", button.getText());
        // Restoring the saved choice of an action that no longer exists must leave "Cut" showing
        // rather than fail.
        Gui.edt(() -> {
            storage.restore(button, "combo.xml");
            return null;
        });
        assertEquals("Cut", button.getText());
    }

    @Test
    public void cycleButtonStepsThroughOptionsAndWraps() {
        final CycleButton button = Gui.edt(() -> new CycleButton("Sort", Arrays.<Map.Entry<String, Object>>asList(
                new AbstractMap.SimpleEntry<String, Object>("By name", "name"),
                new AbstractMap.SimpleEntry<String, Object>("By date", "date"),
                new AbstractMap.SimpleEntry<String, Object>("By size", "size"))));
        final List<Object> selections = new ArrayList<Object>();
        button.addPropertyChangeListener("selection", e -> selections.add(e.getNewValue()));
        mFrame = Gui.show(button, 200, 60);
        // Clicks step the index 0, 1, 2 and then wrap back to 0, and each step fires the
        // "selection" property with the option's value, giving date, size and name in that order.
        assertEquals(0, button.getIndexOfSelectedMenuItem());
        Gui.edt(() -> button.doClick());
        Gui.edt(() -> button.doClick());
        assertEquals(2, button.getIndexOfSelectedMenuItem());
        Gui.edt(() -> button.doClick());
        assertEquals(0, button.getIndexOfSelectedMenuItem());
        assertEquals(Arrays.asList("date", "size", "name"), selections);

        // Picking the second popup entry selects index 1 directly, and its value "date" arrives as
        // the fourth property change.
        Gui.mouse(Gui.find(button, JButton.class).get(0), MouseEvent.MOUSE_PRESSED, 2, 2);
        final JPopupMenu popup = shownPopup();
        Gui.edt(() -> ((AbstractButton) popup.getComponent(1)).doClick());
        assertEquals(1, button.getIndexOfSelectedMenuItem());
        assertEquals("date", selections.get(3));
    }

    @Test
    public void ratingBarPreviewsOnHoverAndRatesOnClick() {
        final RatingBar bar = Gui.edt(() -> new RatingBar(1, 5));
        final List<Object> rates = new ArrayList<Object>();
        bar.addPropertyChangeListener(RatingBar.RATE_PROPERTY, e -> rates.add(e.getNewValue()));
        mFrame = Gui.show(bar.getRootComponent(), 200, 40);
        List<JLabel> stars = Gui.find(bar.getRootComponent(), JLabel.class);
        assertEquals(5, stars.size());
        // Only the first display is compared by identity to RATE_ICON, since the bar was created
        // with level 1; star 2 must show another icon.
        assertSame("the first display shows the rating", RatingBar.RATE_ICON, stars.get(1).getIcon());
        assertNotSame(RatingBar.RATE_ICON, stars.get(2).getIcon());
        // Hovering star 3 previews it with the active icon, and stars past it show the inactive
        // icon until a click fixes the rating.
        Gui.mouse(stars.get(3), MouseEvent.MOUSE_ENTERED, 1, 1);
        assertSame(RatingBar.RATE_ACTIVE_ICON, stars.get(3).getIcon());
        assertSame(RatingBar.RATE_INACTIVE_ICON, stars.get(4).getIcon());
        Gui.mouse(stars.get(3), MouseEvent.MOUSE_CLICKED, 1, 1);
        assertEquals(3, bar.getRateLevel());
        assertEquals(Arrays.asList(3), rates);
        assertSame(RatingBar.RATE_ICON, stars.get(3).getIcon());
        // Clicking star index 3 gave level 3, so the five stars span levels 0 to 4, and the test
        // expects a level of 9 to be brought down to 4.
        Gui.edt(() -> bar.setRateLevel(9));
        assertEquals(4, bar.getRateLevel());
    }

    @Test
    public void editableTextShowsPlaceholderAndEditsOnClick() {
        final EditableTextUI text = Gui.edt(() -> new EditableTextUI("Click to edit", false));
        final JTextComponent field = text.getRootComponent();
        mFrame = Gui.show(field, 200, 40);
        assertEquals("Click to edit", field.getText());
        assertFalse(field.isEditable());
        // A click on the placeholder switches to editing: the field becomes editable and the
        // placeholder text is removed, leaving it empty.
        Gui.mouse(field, MouseEvent.MOUSE_CLICKED, 2, 2);
        assertTrue(text.isEditing());
        assertTrue(field.isEditable());
        assertEquals("", field.getText());
        Gui.edt(() -> field.setText("Hello"));
        Gui.key(field, KeyEvent.VK_ENTER);
        assertFalse(text.isEditing());
        assertEquals("Hello", text.getText());
        assertEquals("Hello", field.getText());

        // With editing forbidden, a request to start editing is expected to be ignored.
        Gui.edt(() -> {
            text.setEditable(false);
            text.setEditing(true);
        });
        assertFalse(text.isEditing());
    }

    @Test
    public void iterableButtonGroupIteratesAndReportsSelection() {
        IterableButtonGroup group = new IterableButtonGroup();
        JRadioButton first = new JRadioButton("first");
        JRadioButton second = new JRadioButton("second");
        group.add(first);
        group.add(second);
        final List<Object> selected = new ArrayList<Object>();
        group.addPropertyChangeListener(IterableButtonGroup.SELECTED_PROPERTY, e -> selected.add(e.getNewValue()));
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (AbstractButton button : group) {
            buttons.add(button);
        }
        assertEquals(Arrays.<AbstractButton>asList(first, second), buttons);
        assertSame(second, group.get(1));
        // The click selects the second button and setSelected(true) then selects the first, each
        // firing the selection property; setSelected(false) on a radio group's selected button
        // leaves the selection unchanged and fires nothing, so exactly two models are recorded.
        second.doClick();
        first.setSelected(true);
        first.setSelected(false);
        assertSame("a radio group keeps its selection", first.getModel(), group.getSelection());
        assertEquals(Arrays.<Object>asList(second.getModel(), first.getModel()), selected);
    }

    @Test
    public void autoSelectAndAutoActivate() {
        final JTextField field = new JTextField("select me");
        AutoSelectTextListener listener = new AutoSelectTextListener();
        // Listener methods are called with built events, not through real focus; gaining focus
        // selects all the text and losing it clears the selection.
        Gui.edt(() -> listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED)));
        assertEquals("select me", field.getSelectedText());
        Gui.edt(() -> listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST)));
        assertNull(field.getSelectedText());
        // A mouse press just before focus arrives is expected to stop the automatic selection,
        // leaving the caret where the press put it.
        Gui.edt(() -> {
            listener.mousePressed(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        });
        assertNull("a mouse press places the caret itself", field.getSelectedText());

        final List<String> activated = new ArrayList<String>();
        final JButton target = new JButton("target");
        final AutoActivateHandler handler = new AutoActivateHandler(target, e -> activated.add("activated"));
        // Constructing the handler is expected to install it as the button's drop target.
        assertSame(handler, target.getDropTarget());
        final java.awt.Color original = target.getForeground();
        Gui.edt(() -> handler.dragEnter(new java.awt.dnd.DropTargetDragEvent(handler.getDropTargetContext(),
                new Point(1, 1), java.awt.dnd.DnDConstants.ACTION_MOVE, java.awt.dnd.DnDConstants.ACTION_MOVE)));
        assertEquals(javax.swing.UIManager.getColor("Focus.color"), target.getForeground());
        // The activation callback is not asserted at once but waited for, because it arrives after
        // dragEnter returns; the highlight colour, by contrast, is set by then.
        Gui.waitFor(() -> activated.size() == 1);
        Gui.edt(() -> handler.dragExit(new java.awt.dnd.DropTargetEvent(handler.getDropTargetContext())));
        assertEquals(original, target.getForeground());
    }

    @Test
    public void documentAdapterReportsEveryEdit() throws Exception {
        final List<Object> edits = new ArrayList<Object>();
        javax.swing.text.DefaultStyledDocument document = new javax.swing.text.DefaultStyledDocument();
        // Insert, remove and attribute change each reach editHappened, and the event types are
        // recorded in the order the edits occur.
        document.addDocumentListener(new DocumentAdapter() {
            @Override protected void editHappened(javax.swing.event.DocumentEvent pEvent) {
                edits.add(pEvent.getType());
            }
        });
        document.insertString(0, "abc", null);
        document.remove(0, 1);
        document.setCharacterAttributes(0, 1, new javax.swing.text.SimpleAttributeSet(), true);
        assertEquals(Arrays.<Object>asList(javax.swing.event.DocumentEvent.EventType.INSERT,
                javax.swing.event.DocumentEvent.EventType.REMOVE, javax.swing.event.DocumentEvent.EventType.CHANGE),
                edits);
    }

    /** A panel as a program writes one, recording its phases. */
    private static class TestPanel extends InitializingPanel {
        /**
         * Each phase method appends its name here, followed by " off EDT" when it runs outside the
         * event dispatch thread.
         */
        final List<String> mPhases = new ArrayList<String>();
        Action mSave;
        JLabel mName;

        /**
         * initialize() is called from the constructor, so all phases have run by the time the test
         * reads mPhases.
         */
        TestPanel() {
            super("panel");
            initialize();
        }

        private void phase(String pName) {
            mPhases.add(pName + (java.awt.EventQueue.isDispatchThread() ? "" : " off EDT"));
        }

        @Override public void initModels() {
            phase("models");
        }

        @Override public void initCommands() {
            phase("commands");
            mSave = new ActionBase("save") {
                @Override public void actionPerformed(ActionEvent pEvent) {
                }
            };
        }

        @Override public void initComponents() {
            phase("components");
            mName = createLabel("name", new JTextField());
        }

        @Override public void initListeners() {
            phase("listeners");
        }

        @Override public void initLayout() {
            phase("layout");
            add(mName);
        }

        @Override public void initState() {
            phase("state");
        }
    }

    @Test
    public void initSequenceAndConfiguredResources() {
        // The expected list has no " off EDT" suffixes, so every phase must run on the dispatch
        // thread, and in the order models, commands, components, listeners, layout, state.
        TestPanel panel = new TestPanel();
        assertEquals(Arrays.asList("models", "commands", "components", "listeners", "layout", "state"), panel.mPhases);
        // The label's text comes from resources, and its component name is the key "name" prefixed
        // with the panel's own name "panel".
        assertEquals("Name:", panel.mName.getText());
        assertEquals("panel.name", panel.mName.getName());
        assertEquals("Save", panel.mSave.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_S, panel.mSave.getValue(Action.MNEMONIC_KEY));
        // The resource for "saved" is expected to take "it" as an argument, giving "Saved it".
        assertEquals("Saved it", panel.getString("saved", "it"));

        ConfiguredAction greet = new ConfiguredAction("greet") {
            @Override public void actionPerformed(ActionEvent pEvent) {
            }
        };
        assertEquals("Greet", greet.getValue(Action.NAME));
        // An index of 0 is what configureAction stores when the mnemonic marker stands before the
        // first character of the text.
        assertEquals(0, greet.getValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY));
        assertEquals("Says hello", greet.getValue(Action.SHORT_DESCRIPTION));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_G, java.awt.event.InputEvent.CTRL_DOWN_MASK),
                greet.getValue(Action.ACCELERATOR_KEY));
    }
}
