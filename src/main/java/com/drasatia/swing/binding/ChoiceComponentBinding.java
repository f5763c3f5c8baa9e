/*
 * Binds one string property of a bean to the selected index of a combo box. The list of choices
 * comes from the constraint when there is one, otherwise from the combo's items turned into
 * strings. Reading selects the index of the property value, or item 0 when there is no match.
 * Writing stores the choice at the selected index through BeanUtils. An item listener marks the
 * binding as edited, and validity is checked against the constraint.
 */
package com.drasatia.swing.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.apache.commons.beanutils.BeanUtils;

public class ChoiceComponentBinding<T, C extends JComboBox> extends DefaultBinding<T> {

	
	private String mProperty;
	private C mChoiceComponent;
	private MultipleChoiceBindingConstraint mConstraint;
	private ItemListener mItemListener;

	
	public ChoiceComponentBinding(String pProperty, C pChoiceComponent) {
		this(pProperty, pChoiceComponent, null);
	}
	
	public ChoiceComponentBinding(String pProperty, C pChoiceComponent, MultipleChoiceBindingConstraint pConstraint) {
		mProperty = pProperty;
		mChoiceComponent = pChoiceComponent;
		// Starts disabled and is only switched on by enable when the binding is bound.
		mChoiceComponent.setEnabled(false);
		mItemListener = new ChoiceItemListener();
		mChoiceComponent.addItemListener(mItemListener);
		
		mConstraint = pConstraint;
	}
	
	private class ChoiceItemListener implements ItemListener {
        
		@Override
		public void itemStateChanged(ItemEvent pEvent) {
			if (!isIgnoreEvents() && getState() != BindingState.UNBOUND) {
				// Only user changes made while bound count as edits; changes made while the bean
				// is being loaded run with events ignored.
				BindingState state = isValid() ? BindingState.BOUND_EDITED_VALID : BindingState.BOUND_EDITED_INVALID; 
				setState(state);
			}
		}
		
	}
	
	
	public C getChoiceComponent() {
		return mChoiceComponent;
	}

	@Override
	protected void enable() {
        mChoiceComponent.setEnabled(true);
	}

	@Override
	protected void disable() {
		mChoiceComponent.setEnabled(false);
	}

	@Override
	protected void readImpl(T pBean) throws Exception {
		String value = readPropertyAsString(pBean);
		List<String> choices = getChoices();
		// Matching uses equals on the string value, so a null or unknown value selects item 0.
		int choiceIndex = choices.indexOf(value);
		if (choiceIndex >= 0) {
			mChoiceComponent.setSelectedIndex(choiceIndex);
		} else {
			//no choice for given value, defaulting to item 0
			mChoiceComponent.setSelectedIndex(0);
		}
	}

	protected String readPropertyAsString(T pBean) throws Exception {
		return readProperty(pBean, mProperty);
	}

	@Override
	protected void writeImpl(T pBean) throws Exception {
		String value = getSelectedChoiceValue();
        BeanUtils.setProperty(pBean, mProperty, value);
    }
    
	@Override
    protected boolean isValid() {
		// Without a constraint, the inherited check is used.
		if (mConstraint != null) {
			return mConstraint.isValid(getSelectedChoiceValue());
		} else {
			return super.isValid();
		}
    }
	
	protected String getSelectedChoiceValue() {
		int selectedIndex = mChoiceComponent.getSelectedIndex();
		if (selectedIndex < 0) {
			return null;
		} else {
			// Maps an index back to a value, so the constraint's choices must be in the same order
			// as the combo's items.
			return getChoices().get(selectedIndex);
		}
	}

	private List<String> getChoices() {
		if (mConstraint != null) {
			return mConstraint.getChoices();
		}
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < mChoiceComponent.getItemCount(); i++) {
			// Each item is stringified, so a null item becomes "null".
			choices.add(String.valueOf(mChoiceComponent.getItemAt(i)));
		}
		return choices;
	}

	public String getProperty() {
		return mProperty;
	}
}
