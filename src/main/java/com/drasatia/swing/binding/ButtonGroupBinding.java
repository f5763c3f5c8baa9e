/*
 * Binds one string property of a bean to a row of icon toggle buttons, one button per choice,
 * where a ButtonGroup keeps at most one of them selected. Reading takes the property value, falls
 * back to the default when it is blank, lowercases it and selects the matching button; if no
 * button matches, the selection is cleared. When a button becomes selected, the panel records its
 * value and fires a "selection" property change. The binding's listener turns that change into an
 * edited state, and getSelectedChoiceValue returns the recorded value.
 */
package com.drasatia.swing.binding;

import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class ButtonGroupBinding<T> extends AbstractChoiceComponentBinding<T> {

    /**
     * Looked up once, when the class loads, and shared by every panel to resolve button icons.
     */
    private static final ResourceMap RESOURCE_MAP = Application.getInstance().getContext().getResourceMap();

    private ButtonGroupPanel mPanel;

    @SuppressWarnings("boxing")
    public ButtonGroupBinding(final String pIconResourceKey, final String pProperty, boolean pReadOnly, boolean pEmptyAllowed, String pDefaultValue, String... pValues) {
        super(pProperty, pReadOnly, pEmptyAllowed, pDefaultValue, pValues);

        PropertyChangeListener panelListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pEvent) {
                // Reacts only while bound and while events are not being ignored, so a selection
                // made while the bean is being loaded is not counted as a user edit.
                if (pEvent.getPropertyName().matches("selection") && !isIgnoreEvents() && getState() != BindingState.UNBOUND) {
                    BindingState state = isValid() ? BindingState.BOUND_EDITED_VALID : BindingState.BOUND_EDITED_INVALID;
                    setState(state);
                }
            }
        };

        // The panel's buttons are built in its initComponents and the listener is attached in its
        // initListeners, not in its constructor, so the panel has no buttons or listener until
        // those hooks run.
        mPanel = new ButtonGroupPanel(pIconResourceKey, getChoices(), panelListener);
        SwingHelper.initialize(mPanel);
    }

    @Override
    public JComponent getComponent() {
        return mPanel;
    }

    @Override
    public Binding<T> getBinding() {
        return this;
    }


    @Override
    public boolean isValidValue(String pValue) {
        // An empty value (null or "") is valid only when empty is allowed; any other value must be
        // one of the choices, so "x" is rejected when the choices are "red" and "blue".
        return (isEmptyAllowed() && StringUtils.isEmpty(pValue)) || getChoices().contains(pValue);
    }

    @Override
    protected void enable() {
        Enumeration<AbstractButton> buttons = mPanel.getAllButtons();
        while (buttons.hasMoreElements()) {
            // Enabling still honours read-only: buttons are switched on only when the binding is
            // not read-only.
            buttons.nextElement().setEnabled(!isReadOnly());
        }
    }

    @Override
    protected void disable() {
        Enumeration<AbstractButton> buttons = mPanel.getAllButtons();
        while (buttons.hasMoreElements()) {
            buttons.nextElement().setEnabled(false);
        }
    }

    @Override
    protected void readImpl(T pBean) throws Exception {
        String value = readPropertyAsString(pBean);
        // isBlank also treats whitespace-only text as missing, so "  " falls back to the default
        // as well.
        if (StringUtils.isBlank(value)) {
            value = getDefaultValue();
        }
        if (value != null) {
            // Lowercasing means a stored "RED" selects the button keyed "red", which works only
            // when the choices are given in lowercase; a null default stays null, finds no button
            // and clears the selection.
            value = value.toLowerCase();
        }
        mPanel.setSelection(value);
    }

    @Override
    protected String getSelectedChoiceValue() {
        // Returns the last value the panel fired, not a fresh query of the ButtonGroup; it is null
        // after setSelection clears the group.
        return mPanel.mPreviousSelection;
    }

    static class ButtonGroupPanel extends JPanel implements UIInitSequence {

        private ButtonGroup mButtonGroup;
        private List<String> mValues;
        private String mPreviousSelection;
        private Map<String, ButtonModel> mModelMap;
        private PropertyChangeListener mPanelListener;
        private String mIconResourceKey;

        public ButtonGroupPanel(final String pIconResourceKey, List<String> pValues, PropertyChangeListener pPanelListener) {
            mIconResourceKey = pIconResourceKey;
            mButtonGroup = new ButtonGroup();
            mValues = pValues;
            mModelMap = new HashMap<String, ButtonModel>();
            mPanelListener = pPanelListener;
        }

        @Override
        public void initModels() {
        }

        @Override
        public void initCommands() {
        }

        @SuppressWarnings({
                "serial"
        })
        @Override
        public void initComponents() {
            // Replaces the group made in the constructor, so getAllButtons yields no buttons
            // before this runs.
            mButtonGroup = new ButtonGroup();
            for (final String value : mValues) {
                // Icon keys are built from the choice value, e.g. value "red" gives "redButton"
                // and "redButton-active", each then formatted into mIconResourceKey.
                final JToggleButton toggleButton = new JToggleButton(getIcon(String.format("%sButton", value)));
                toggleButton.setSelectedIcon(getIcon(String.format("%sButton-active", value)));
                toggleButton.setBorder(BorderFactory.createEmptyBorder());
                toggleButton.setOpaque(false);
                toggleButton.setFocusable(false);
                toggleButton.setFocusPainted(false);
                mButtonGroup.add(toggleButton);
                add(toggleButton);
                toggleButton.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent pEvent) {
                        // Only the newly selected button matters; the button losing its selection
                        // sends a DESELECTED event, which is ignored.
                        if (pEvent.getStateChange() == ItemEvent.SELECTED && toggleButton.isSelected()) {
                            // The old value is read before the assignment inside the argument list
                            // runs, so listeners receive the previous and the new choice; no event
                            // is fired when both are equal and non-null.
                            firePropertyChange("selection", mPreviousSelection, mPreviousSelection = value);
                        }
                    }
                });

                // Maps each choice to its button model so setSelection can find the button for a
                // value.
                mModelMap.put(value, toggleButton.getModel());
            }
        }

        @Override
        public void initListeners() {
            addPropertyChangeListener("selection", mPanelListener);
        }

        @Override
        public void initLayout() {
            // Left-aligned with no gaps, so the buttons sit edge to edge.
            setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        }

        @Override
        public void initState() {
        }

        @Override
        public JComponent getRootComponent() {
            return this;
        }


        public Enumeration<AbstractButton> getAllButtons() {
            return mButtonGroup.getElements();
        }

        public ButtonModel getSelection() {
            return mButtonGroup.getSelection();
        }


        public void setSelection(String pValue) {
            ButtonModel buttonModel = mModelMap.get(pValue);
            // An unknown value clears the group and resets the recorded value without firing
            // "selection"; a known value selects its button, whose item listener then fires.
            if (buttonModel == null) {
                mButtonGroup.clearSelection();
                mPreviousSelection = null;
            } else {
                mButtonGroup.setSelected(buttonModel, true);
            }
        }

        private Icon getIcon(String pKey) {
            // mIconResourceKey is used as a format pattern, so it must contain a %s for the icon
            // key to be inserted.
            return RESOURCE_MAP.getIcon(String.format(mIconResourceKey, pKey));
        }
    }
}
