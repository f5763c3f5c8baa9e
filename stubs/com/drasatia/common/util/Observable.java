/*
 * Stand-in for com.drasatia.common.util.Observable of the drasatia common library, which no
 * registry serves: the interface of an object that reports its property changes.
 */
package com.drasatia.common.util;

import java.beans.PropertyChangeListener;

/**
 * An object whose property changes can be listened to.
 */
public interface Observable {

    /**
     * @param pListener the listener to tell of every property change.
     */
    void addPropertyChangeListener(PropertyChangeListener pListener);

    /**
     * @param pPropertyName the property to listen to.
     * @param pListener the listener to tell of changes of that property.
     */
    void addPropertyChangeListener(String pPropertyName, PropertyChangeListener pListener);

    /**
     * @param pListener the listener to remove.
     */
    void removePropertyChangeListener(PropertyChangeListener pListener);

    /**
     * @param pPropertyName the property the listener listens to.
     * @param pListener the listener to remove.
     */
    void removePropertyChangeListener(String pPropertyName, PropertyChangeListener pListener);

    /**
     * @return all the listeners.
     */
    PropertyChangeListener[] getPropertyChangeListeners();

    /**
     * @param pPropertyName a property name.
     * @return the listeners of that property.
     */
    PropertyChangeListener[] getPropertyChangeListeners(String pPropertyName);
}
