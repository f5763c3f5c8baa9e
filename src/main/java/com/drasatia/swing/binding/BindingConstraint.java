package com.drasatia.swing.binding;

import javax.swing.JComponent;

/**
 * The rule for the values that a binding's component may hold.
 *
 * @param <T> the type of the bean.
 */
public interface BindingConstraint<T> {

    /**
     * @return the component whose value is constrained.
     */
    JComponent getComponent();

    /**
     * @return the binding of the component.
     */
    Binding<T> getBinding();

    /**
     * @param pValue a value of the component.
     * @return <code>true</code> if the value is valid.
     */
    boolean isValidValue(String pValue);
}
