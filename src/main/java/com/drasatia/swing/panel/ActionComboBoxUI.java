/*
 * Shows a fixed list of Swing actions as a non-focusable combo box and keeps the combo's selection
 * and the actions' selected state in step both ways. The constructor copies the actions into a
 * list model, then passes itself to SwingHelper.initialize. initComponents must run before
 * initListeners, initLayout and initState, because all three use mComboBox. Both listeners share
 * the mIgnoreEvent flag so that one change does not echo back and forth between the combo and the
 * actions. dispose detaches the shared listener and empties the model.
 */
package com.drasatia.swing.panel;

import com.drasatia.swing.ArrayListComboBoxModel;
import com.drasatia.swing.Disposable;
import com.drasatia.swing.Platform;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

import org.apache.commons.lang.Validate;

public final class ActionComboBoxUI implements UIInitSequence, Disposable {
	// ============================================================================================
	// Fields

	/** Collection of actions. */
	private final ArrayListComboBoxModel<Action> mModel;

	/** Component. */
	private JComboBox mComboBox;

	/**
	 * One listener instance is registered on every action, so dispose can remove exactly this one.
	 */
	private PropertyChangeListener mActionPropertyChangeListener;

	/** Flag indicating whether to ignore item events or not. */
	private boolean mIgnoreEvent = false;

	// ============================================================================================
	// Constructors

	public ActionComboBoxUI(final Collection<? extends Action> pActions) {
		Validate.notNull(pActions, "Actions may not be null");
		Validate.noNullElements(pActions, "Actions may not contain null elements");

		mModel = new ArrayListComboBoxModel<Action>(pActions.size());
		mModel.addAll(pActions);
		SwingHelper.initialize(this);
	}

	// ------------------------------------------------------------------------
	// UIInitSequence Implementation

	@Override
	public void initModels() {}

	@Override
	public void initCommands() {}

	@Override
	public void initComponents() {
		mComboBox = new JComboBox(mModel);
	}

	@Override
	public void initListeners() {
		mActionPropertyChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent pEvent) {
				// When any action's selected property changes, the combo moves to the first action
				// whose SELECTED_KEY is TRUE, or to no selection if none is.
				if (Action.SELECTED_KEY.equals(pEvent.getPropertyName())) {
					if (!mIgnoreEvent) {
						final Action selected = getSelectedAction();
						try {
							// setSelectedItem fires an item event, and without the flag the item
							// listener would run that action again.
							mIgnoreEvent = true;
							mComboBox.setSelectedItem(selected);
						} finally {
							mIgnoreEvent = false;
						}
					}
				} else if ("enabled".equals(pEvent.getPropertyName())) {
					// The whole combo follows whichever action last reported an enabled change,
					// not all of them together; a null new value disables it.
					mComboBox.setEnabled(Boolean.TRUE.equals(pEvent.getNewValue()));
				}
			}
		};
		for (Action action : mModel) {
			action.addPropertyChangeListener(mActionPropertyChangeListener);
		}

		mComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent pEvent) {
				// Only the SELECTED half of a change counts; the DESELECTED event for the previous
				// item is ignored.
				if (!mIgnoreEvent && pEvent.getStateChange() == ItemEvent.SELECTED) {
					final Object item = pEvent.getItem();
					if (item instanceof Action) {
						final Action action = (Action)item;
						try {
							// Running the action may set its SELECTED_KEY, and the flag stops the
							// property listener from re-selecting the combo meanwhile.
							mIgnoreEvent = true;
							action.actionPerformed(new ActionEvent(mComboBox, ActionEvent.ACTION_PERFORMED,
								"actionPerformed"));
						} finally {
							mIgnoreEvent = false;
						}
					}
				}
			}
		});
	}

	@Override
	public void initLayout() {
		mComboBox.putClientProperty("JComboBox.isSquare", Boolean.TRUE);
		mComboBox.setOpaque(false);
		mComboBox.setFocusable(false);
		mComboBox.setRenderer(new ActionCellRenderer());
		// Computed after the renderer is set, so the minimum width fits the rendered action names
		// and icons.
		mComboBox.setMinimumSize(mComboBox.getPreferredSize());
	}

	@Override
	public void initState() {
		// Starts empty and disabled until an action reports selection or enabled state.
		mComboBox.setSelectedItem(null);
		mComboBox.setEnabled(false);
	}

	@Override
	public JComponent getRootComponent() {
		return mComboBox;
	}

	//
	// end of UIInitSequence Implementation
	// ------------------------------------------------------------------------

	@Override
	public void dispose() {
		for (final Action action : mModel) {
			action.removePropertyChangeListener(mActionPropertyChangeListener);
		}
		// Clearing after the loop matters: the loop needs the actions still in the model to find
		// the listeners to remove.
		mModel.clear();
	}

	// ============================================================================================
	// Private Methods

	private Action getSelectedAction() {
		// First match wins, so if several actions are selected, the earliest in model order is
		// shown.
		for (final Action action : mModel) {
			if (Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY))) {
				return action;
			}
		}

		return null;
	}

	// ============================================================================================
	// Implementation

	private static class ActionCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(final JList pList, final Object pValue,
			final int pIndex, final boolean pSelected, final boolean pHasFocus) {
			super.getListCellRendererComponent(pList, pValue, pIndex, pSelected, pHasFocus);

			if (Platform.get() == Platform.Windows) {
				// Index -1 is the closed combo's display area; leaving it non-opaque there lets
				// the non-opaque combo set in initLayout show through.
				setOpaque(pIndex != -1);
			}

			if (pValue instanceof Action) {
				final Action action = (Action)pValue;
				// The casts require these keys to hold an Icon and Strings; any other type throws
				// ClassCastException.
				setIcon((Icon)action.getValue(Action.SMALL_ICON));
				setText((String)action.getValue(Action.NAME));
				setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
				setEnabled(action.isEnabled());
			}

			return this;
		}
	}
}
