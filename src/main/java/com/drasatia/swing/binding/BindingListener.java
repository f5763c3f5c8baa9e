package com.drasatia.swing.binding;

import java.util.EventListener;

/**
 * Listens to the changes of state of a {@link Binding}.
 *
 * @param <T> the type of the bean.
 */
public interface BindingListener<T> extends EventListener {

    /**
     * Called after the state of the binding changed.
     *
     * @param pEvent the change.
     */
    void bindingUpdated(BindingEvent<T> pEvent);
}
