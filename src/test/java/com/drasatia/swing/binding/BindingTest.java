/*
 * Tests bindings that tie one named bean property to a Swing component: bind reads the value in
 * and enables the component, edits in the component change the binding's state, write or writeTo
 * store the value, read reloads it, and unbind clears and disables the component. The states seen
 * are UNBOUND, BOUND_UNEDITED, BOUND_UNEDITED_INVALID, BOUND_EDITED_VALID and
 * BOUND_EDITED_INVALID, and calls in the wrong state throw IllegalStateException. Choice bindings
 * limit values to a list of choices with a default, and a composite binding drives several
 * bindings as one and reports the most significant state among them.
 */
package com.drasatia.swing.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.drasatia.swing.Gui;
import com.drasatia.swing.TestApplication;

public class BindingTest {

    static {
        // The static block starts the shared test application before any test in this class runs.
        TestApplication.get();
    }

    /** The bean of the tests. */
    public static class Person {
        private String mName;
        private String mGender;

        public String getName() {
            return mName;
        }

        public void setName(String pName) {
            mName = pName;
        }

        public String getGender() {
            return mGender;
        }

        public void setGender(String pGender) {
            mGender = pGender;
        }
    }

    /**
     * Builds a Person with both properties set, so each test sets up its bean in one line.
     */
    private static Person person(String pName, String pGender) {
        Person person = new Person();
        person.setName(pName);
        person.setGender(pGender);
        return person;
    }

    @Test
    public void textBindingReadsEditsWritesAndUnbinds() {
        JTextField field = new JTextField();
        // Binding reads the bean's name into the field and makes it enabled and editable; until
        // the field changes the state stays unedited.
        TextBinding<Person> binding = new TextBinding<Person>("name", field, false);
        Person ann = person("Ann", null);
        binding.bind(ann);
        assertEquals("Ann", field.getText());
        assertTrue(field.isEnabled() && field.isEditable());
        assertEquals(BindingState.BOUND_UNEDITED, binding.getState());

        // Changing the field alone makes the state edited; writeTo copies the edited value to
        // another bean and leaves the bound bean unchanged until write.
        field.setText("Anna");
        assertEquals(BindingState.BOUND_EDITED_VALID, binding.getState());
        Person copy = person("x", null);
        binding.writeTo(copy);
        assertEquals("Anna", copy.getName());
        assertEquals("Ann", ann.getName());
        binding.write();
        assertEquals("Anna", ann.getName());
        assertEquals(BindingState.BOUND_UNEDITED, binding.getState());

        // read drops the unwritten edit by reloading the bean's value, and the state returns to
        // unedited.
        field.setText("Bo");
        binding.read();
        assertEquals("Anna", field.getText());
        assertEquals(BindingState.BOUND_UNEDITED, binding.getState());

        // unbind hands back the bean it was bound to, empties the field and disables it.
        assertSame(ann, binding.unbind());
        assertEquals("", field.getText());
        assertFalse(field.isEnabled());
        assertEquals(BindingState.UNBOUND, binding.getState());

        binding.setReadOnly(true);
        assertFalse(field.isEditable());
    }

    @Test
    public void bindingRulesRefuseWrongUse() {
        JTextField field = new JTextField();
        // The overridden rule makes an empty name invalid, so clearing the field below gives the
        // edited invalid state.
        TextBinding<Person> binding = new TextBinding<Person>("name", field, false) {
            @Override public boolean isValidValue(String pValue) {
                return !pValue.isEmpty();
            }
        };
        try {
            // Reading while unbound and binding a second time both throw IllegalStateException.
            binding.read();
            fail("read while unbound");
        } catch (IllegalStateException expected) {
        }
        Person ann = person("Ann", null);
        binding.bind(ann);
        try {
            binding.bind(ann);
            fail("bound twice");
        } catch (IllegalStateException expected) {
        }
        Person other = person("Bo", null);
        // With no edit made, writeTo leaves the target bean's name as it was.
        binding.writeTo(other);
        assertEquals("unedited values are not written", "Bo", other.getName());

        field.setText("");
        assertEquals(BindingState.BOUND_EDITED_INVALID, binding.getState());
        try {
            // writeTo refuses an invalid edit, while the form with true writes it anyway, setting
            // the name to the empty string.
            binding.writeTo(other);
            fail("invalid written");
        } catch (IllegalStateException expected) {
        }
        binding.writeTo(other, true);
        assertEquals("", other.getName());
        binding.unbind();
        try {
            binding.unbind();
            fail("unbound twice");
        } catch (IllegalStateException expected) {
        }
        // Binding to a bean whose value already fails the rule gives the unedited invalid state.
        binding.bind(person("", null));
        assertEquals(BindingState.BOUND_UNEDITED_INVALID, binding.getState());
    }

    @Test
    public void textBindingFollowsEditsAfterAFailedRead() {
        JTextField field = new JTextField();
        TextBinding<Person> binding = new TextBinding<Person>("name", field, false);
        // The flag lets the anonymous bean's getter start failing only after bind, so binding
        // succeeds and the later read throws.
        final boolean[] unreadable = {false};
        Person ann = new Person() {
            @Override public String getName() {
                if (unreadable[0]) {
                    throw new IllegalStateException("unreadable");
                }
                return "Ann";
            }
        };
        binding.bind(ann);
        unreadable[0] = true;
        try {
            binding.read();
            fail("unreadable property read");
        } catch (RuntimeException expected) {
        }
        // After the failed read the binding still follows the field, and a new edit gives the
        // edited valid state.
        field.setText("Bo");
        assertEquals(BindingState.BOUND_EDITED_VALID, binding.getState());
    }

    @Test
    public void comboBoxBindingSelectsAndWritesChoice() {
        // Choices are male and female with a null default; binding selects the bean's female, and
        // a later bean whose value is not a choice gets the first choice instead.
        ComboBoxBinding<Person> binding = new ComboBoxBinding<Person>("gender", false, false, null, "male", "female");
        JComboBox<String> combo = binding.getChoiceComponent();
        assertEquals(2, combo.getItemCount());
        Person ann = person("Ann", "female");
        binding.bind(ann);
        assertEquals("female", combo.getSelectedItem());
        assertEquals(BindingState.BOUND_UNEDITED, binding.getState());
        combo.setSelectedItem("male");
        assertEquals(BindingState.BOUND_EDITED_VALID, binding.getState());
        binding.write();
        assertEquals("male", ann.getGender());
        binding.unbind();
        assertFalse(combo.isEnabled());

        binding.bind(person("Bo", "unknown"));
        assertEquals("an unknown value falls back to the first choice", "male", combo.getSelectedItem());
    }

    @Test
    public void choiceRulesAddDefaultAndAllowEmpty() {
        // With the second flag true and an empty default, the empty string is put first in the
        // choices, is the default and counts as valid; a value outside the list stays invalid.
        ComboBoxBinding<Person> binding = new ComboBoxBinding<Person>("gender", false, true, "", "male", "female");
        assertEquals(Arrays.asList("", "male", "female"), binding.getChoices());
        assertEquals("", binding.getDefaultValue());
        assertTrue(binding.isValidValue(""));
        assertTrue(binding.isValidValue("female"));
        assertFalse(binding.isValidValue("other"));

        // With no empty entry and a null default, the default is the first choice and the empty
        // string is invalid.
        ComboBoxBinding<Person> strict = new ComboBoxBinding<Person>("gender", false, false, null, "male", "female");
        assertEquals("male", strict.getDefaultValue());
        assertFalse(strict.isValidValue(""));
    }

    @Test
    public void buttonGroupBindingSelectsButtonsAndFallsBackToDefault() {
        // The group gets one button per choice, male then female, so index 1 is female; the bean's
        // blank value selects that default.
        ButtonGroupBinding<Person> binding = new ButtonGroupBinding<Person>("gender.%s.icon", "gender", false, false,
                "female", "male", "female");
        final java.util.List<AbstractButton> buttons = Gui.find(binding.getComponent(), AbstractButton.class);
        assertEquals(2, buttons.size());
        Person ann = person("Ann", "");
        binding.bind(ann);
        assertTrue("a blank value selects the default", buttons.get(1).isSelected());
        assertEquals(BindingState.BOUND_UNEDITED, binding.getState());

        // The click runs on the event dispatch thread; selecting male marks the binding edited,
        // and write stores male in the bean.
        Gui.edt(new Runnable() {
            @Override public void run() {
                buttons.get(0).doClick();
            }
        });
        assertEquals(BindingState.BOUND_EDITED_VALID, binding.getState());
        binding.write();
        assertEquals("male", ann.getGender());
        binding.unbind();
        assertFalse(buttons.get(0).isEnabled());
    }

    @Test
    public void choiceComponentBindingUsesConstraint() {
        JComboBox<String> combo = new JComboBox<String>(new String[] {"small", "large"});
        // The constraint supplies the allowed values; the combo stays disabled until bind, then
        // shows the bean's large, and picking index 0 writes small.
        ChoiceComponentBinding<Person, JComboBox<String>> binding = new ChoiceComponentBinding<Person, JComboBox<String>>(
                "gender", combo, new DefaultMultipleChoiceBindingConstraint(false, null, "small", "large"));
        assertFalse(combo.isEnabled());
        Person ann = person("Ann", "large");
        binding.bind(ann);
        assertTrue(combo.isEnabled());
        assertEquals("large", combo.getSelectedItem());
        combo.setSelectedIndex(0);
        assertEquals(BindingState.BOUND_EDITED_VALID, binding.getState());
        binding.write();
        assertEquals("small", ann.getGender());
    }

    @Test
    public void choiceComponentBindingWithoutConstraintUsesItsItems() {
        JComboBox<String> combo = new JComboBox<String>(new String[] {"red", "green", "blue"});
        // Without a constraint the binding takes its values from the combo's own items, so any of
        // red, green or blue can be read and written.
        ChoiceComponentBinding<Person, JComboBox<String>> binding =
                new ChoiceComponentBinding<Person, JComboBox<String>>("gender", combo);
        Person ann = person("Ann", "green");
        binding.bind(ann);
        assertEquals("green", combo.getSelectedItem());
        combo.setSelectedItem("blue");
        binding.write();
        assertEquals("blue", ann.getGender());
    }

    @Test
    public void editsWhileUnboundLeaveTextBindingUnbound() {
        JTextField field = new JTextField();
        TextBinding<Person> binding = new TextBinding<Person>("name", field, false);
        // Field changes made while unbound leave the state UNBOUND, and each bind starts unedited
        // from the bean's value.
        field.setText("early");
        assertEquals(BindingState.UNBOUND, binding.getState());
        binding.bind(person("Ann", null));
        assertEquals("Ann", field.getText());
        binding.unbind();
        field.setText("late");
        assertEquals(BindingState.UNBOUND, binding.getState());
        binding.bind(person("Bo", null));
        assertEquals(BindingState.BOUND_UNEDITED, binding.getState());
    }

    @Test
    public void choiceBindingsKeepReadOnlyAndForgetEarlierSelection() {
        // Both bindings here pass true as the first flag, which keeps their components disabled
        // even while bound.
        ComboBoxBinding<Person> combo = new ComboBoxBinding<Person>("gender", true, false, null, "male", "female");
        combo.bind(person("Ann", "female"));
        assertFalse(combo.getChoiceComponent().isEnabled());

        ButtonGroupBinding<Person> sizes = new ButtonGroupBinding<Person>("size.%s.icon", "gender", true, false,
                null, "small", "medium");
        java.util.List<AbstractButton> buttons = Gui.find(sizes.getComponent(), AbstractButton.class);
        sizes.bind(person("Ann", "medium"));
        assertTrue(buttons.get(1).isSelected());
        assertFalse(buttons.get(0).isEnabled() || buttons.get(1).isEnabled());
        sizes.unbind();
        // Rebinding drops the earlier selection: huge is not a choice and there is no default, so
        // no button is selected and the state is unedited invalid.
        sizes.bind(person("Bo", "huge"));
        assertFalse(buttons.get(0).isSelected() || buttons.get(1).isSelected());
        assertEquals(BindingState.BOUND_UNEDITED_INVALID, sizes.getState());
    }

    @Test
    public void compositeBindingActsAsOneAndFollowsChildren() {
        JTextField name = new JTextField();
        ComboBoxBinding<Person> gender = new ComboBoxBinding<Person>("gender", false, false, null, "male", "female");
        // The composite binds every child to the same bean; one edited child makes the composite
        // edited, and write stores both edits and returns every child to unedited.
        CompositeBinding<Person> composite = new CompositeBinding<Person>(
                new TextBinding<Person>("name", name, false), gender);
        assertEquals(BindingState.UNBOUND, composite.getState());
        Person ann = person("Ann", "female");
        composite.bind(ann);
        assertSame(ann, composite.getBean());
        assertEquals("Ann", name.getText());
        assertEquals(BindingState.BOUND_UNEDITED, composite.getState());

        name.setText("Anna");
        assertEquals(BindingState.BOUND_EDITED_VALID, composite.getState());
        gender.getChoiceComponent().setSelectedItem("male");
        composite.write();
        assertEquals("Anna", ann.getName());
        assertEquals("male", ann.getGender());
        assertEquals(BindingState.BOUND_UNEDITED, composite.getState());

        // setReadOnly and unbind reach every child, and after unbind the composite holds no bean.
        composite.setReadOnly(true);
        assertFalse(name.isEditable());
        assertSame(ann, composite.unbind());
        assertEquals(BindingState.UNBOUND, composite.getState());
        assertNull(composite.getBean());
    }

    @Test
    public void compositeStateIsMostSignificantChildState() {
        JTextField first = new JTextField();
        JTextField second = new JTextField();
        TextBinding<Person> invalidWhenEmpty = new TextBinding<Person>("gender", second, false) {
            @Override public boolean isValidValue(String pValue) {
                return !pValue.isEmpty();
            }
        };
        // Trace: an edit in the first field gives edited valid; emptying the second makes it
        // edited invalid, which outranks valid; read resets both children to unedited.
        CompositeBinding<Person> composite = new CompositeBinding<Person>(
                new TextBinding<Person>("name", first, false), invalidWhenEmpty);
        composite.bind(person("Ann", "x"));
        first.setText("Anna");
        assertEquals(BindingState.BOUND_EDITED_VALID, composite.getState());
        second.setText("");
        assertEquals(BindingState.BOUND_EDITED_INVALID, composite.getState());
        composite.read();
        assertEquals(BindingState.BOUND_UNEDITED, composite.getState());
        // removeBinding drops that child, leaving a single binding in the composite.
        composite.removeBinding(invalidWhenEmpty);
        assertEquals(1, composite.size());
    }
}
