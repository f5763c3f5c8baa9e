package com.drasatia.swing.binding;

/**
 * A binding between a bean and a part of a user interface: it reads the bean into the user
 * interface, follows the user's edits in its {@link BindingState}, and writes them back.
 *
 * @param <T> the type of the bean.
 */
public interface Binding<T> {

    /**
     * Binds to a bean and reads it into the user interface.
     *
     * @param pBean the bean, not <code>null</code>.
     * @throws IllegalStateException if already bound.
     */
    void bind(T pBean);

    /**
     * Unbinds from the bean.
     *
     * @return the bean that was bound.
     * @throws IllegalStateException if not bound.
     */
    T unbind();

    /**
     * Reads the bound bean into the user interface again, dropping the edits.
     */
    void read();

    /**
     * Writes the edits into the bound bean.
     */
    void write();

    /**
     * Writes the edits into a bean.
     *
     * @param pBean the bean to write to.
     * @throws IllegalStateException if the edits are invalid.
     */
    void writeTo(T pBean);

    /**
     * Writes the edits into a bean.
     *
     * @param pBean the bean to write to.
     * @param pIgnoreInvalid <code>true</code> to write invalid edits too.
     */
    void writeTo(T pBean, boolean pIgnoreInvalid);

    /**
     * @return the bound bean, or <code>null</code> if not bound.
     */
    T getBean();

    /**
     * @return the state of this binding.
     */
    BindingState getState();

    /**
     * @param pReadOnly <code>true</code> if the user interface may not be edited.
     */
    void setReadOnly(boolean pReadOnly);

    /**
     * @param pListener the listener to tell of each change of state.
     */
    void addBindingListener(BindingListener<T> pListener);

    /**
     * @param pListener the listener to remove.
     */
    void removeBindingListener(BindingListener<T> pListener);
}
