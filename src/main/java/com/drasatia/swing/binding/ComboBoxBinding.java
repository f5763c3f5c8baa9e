/*
 * Binds a bean property, read as a string, to a combo box whose items are the superclass's choice
 * list. readImpl selects the matching item, and getSelectedChoiceValue turns the selected index
 * back into a choice string. Both depend on the combo items and getChoices() sharing the same
 * order. A user selection moves the binding into an edited valid or invalid state.
 */
package com.drasatia.swing.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class ComboBoxBinding<T> extends AbstractChoiceComponentBinding<T> {

	private JComboBox<String> mChoiceComponent;
	private ItemListener mItemListener;

	public ComboBoxBinding(String pProperty, boolean pReadOnly, boolean pEmptyAllowed, String pDefaultValue, String... pValues) {
		super(pProperty, pReadOnly, pEmptyAllowed, pDefaultValue, pValues);
		// Items are copied from getChoices() in list order, so combo indexes equal list indexes.
		mChoiceComponent = new JComboBox<String>(getChoices().toArray(new String[0]));
		mItemListener = new ChoiceItemListener();
		mChoiceComponent.addItemListener(mItemListener);
	}

	public JComboBox<String> getChoiceComponent() {
		return mChoiceComponent;
	}

	@Override
	public JComponent getComponent() {
		return mChoiceComponent;
	}

	@Override
	protected void enable() {
		mChoiceComponent.setEnabled(!isReadOnly());
	}

	@Override
	protected void disable() {
		mChoiceComponent.setEnabled(false);
	}

	@Override
	protected void readImpl(T pBean) throws Exception {
		String value = readPropertyAsString(pBean);
		List<String> choices = getChoices();
		// An unlisted value gives -1 and falls back to item 0.
		int choiceIndex = choices.indexOf(value);
		if (choiceIndex >= 0) {
			mChoiceComponent.setSelectedIndex(choiceIndex);
		} else {
			//no choice for given value, defaulting to item 0
			mChoiceComponent.setSelectedIndex(0);
		}
	}

	@Override
	protected String getSelectedChoiceValue() {
		int selectedIndex = mChoiceComponent.getSelectedIndex();
		// -1 means nothing is selected, reported as null.
		if (selectedIndex < 0) {
			return null;
		} else {
			return getChoices().get(selectedIndex);
		}
	}

	private class ChoiceItemListener implements ItemListener {
		
		@Override
		public void itemStateChanged(ItemEvent pEvent) {
			// Unless events are ignored or the binding is unbound, every item event re-runs
			// isValid to pick the edited state.
			if (!isIgnoreEvents() && getState() != BindingState.UNBOUND) {
				BindingState state = isValid() ? BindingState.BOUND_EDITED_VALID : BindingState.BOUND_EDITED_INVALID; 
				setState(state);
			}
		}
		
	}

	@Override
	public boolean isValidValue(String pValue) {
		// With empty allowed, null or "" passes even when it is not a choice; otherwise only an
		// exact listed choice passes.
		return (isEmptyAllowed() && StringUtils.isEmpty(pValue)) || getChoices().contains(pValue);
	}
	
	
}
