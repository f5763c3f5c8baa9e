/*
 * Extends a Swing button group so its buttons can be looked up by index and iterated, and reports
 * selection changes to PropertyChangeListeners under the name selected. setSelected records the
 * prior selection before delegating, then fires an event with the old and new models.
 */
package com.drasatia.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class IterableButtonGroup extends ButtonGroup implements Iterable<AbstractButton> {
    public static final String SELECTED_PROPERTY = "selected";
    private PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);

    public IterableButtonGroup() {
        super();
    }

    public void addPropertyChangeListener(String pPropertyName, PropertyChangeListener listener) {
        mPropertyChangeSupport.addPropertyChangeListener(pPropertyName, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        mPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public List<PropertyChangeListener> getPropertyChangeListeners() {
        return Arrays.asList(mPropertyChangeSupport.getPropertyChangeListeners());
    }

    public List<PropertyChangeListener> getPropertyChangeListeners(String propertyName) {
        return Arrays.asList(mPropertyChangeSupport.getPropertyChangeListeners(propertyName));

    }

    private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        mPropertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);

    }

    public AbstractButton get(int pIndex) {
        // The index follows the order in which buttons were added, and an index out of range
        // throws from the underlying Vector.
        return this.buttons.get(pIndex);
    }

    @Override
    public Iterator<AbstractButton> iterator() {
        return this.buttons.iterator();
    }

    @Override
    public void setSelected(ButtonModel pModel, boolean pSelected) {
        ButtonModel oldSelection = getSelection();
        // The old selection has to be read before delegating, because the superclass replaces it.
        super.setSelected(pModel, pSelected);
        if (pSelected) {
            // Selecting the model that is already selected fires nothing, because
            // PropertyChangeSupport drops events whose old and new values are equal and non-null.
            firePropertyChange(SELECTED_PROPERTY, oldSelection, pModel);
        } else {
            // A deselect is reported only when the model was the current selection, and the new
            // value is whatever the group holds after delegating.
            if (oldSelection == pModel) {
                firePropertyChange(SELECTED_PROPERTY, oldSelection, getSelection());
            }

        }
    }

}
