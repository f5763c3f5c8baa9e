package com.drasatia.swing.binding;

import java.util.EventObject;

/**
 * A change of state of a {@link Binding}, the binding being its source.
 *
 * @param <T> the type of the bean.
 */
public class BindingEvent<T> extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param pBinding the binding whose state changed.
     */
    public BindingEvent(Binding<T> pBinding) {
        super(pBinding);
    }
}
