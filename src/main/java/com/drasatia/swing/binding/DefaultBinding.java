package com.drasatia.swing.binding;

import neo.util.ExceptionUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.lang.Validate;

/**
 * <code>DefaultBinding</code> handles a lot of functionality which are similar in all concrete bindings.
 * By extending this class, the subclasses can focus on linking e.g. a specific UI component with a specific property in the module.
 *
 */
public abstract class DefaultBinding<T> extends AbstractBinding<T> {

    private T mBean;

    @Override
    public final void bind(T pBean) {
	    Validate.notNull(pBean, "Bean may not be null");
	    // A binding can only be bound from UNBOUND. To rebind, call unbind() first.
	    if (getState() != BindingState.UNBOUND) {
		    throw new IllegalStateException("Already bound: " + getState() + " Binding: " + this);
	    }
	    setIgnoreEvents(true);
	    // The bean is stored and the component enabled before readImpl, so readImpl may rely on
	    // both. If readImpl fails, the bean is cleared and the state stays UNBOUND, so bind can be
	    // called again.
	    this.mBean = pBean;
	    enable();
	    try {
		    readImpl(this.mBean);
	    } catch (Exception e) {
		    this.mBean = null;
		    throw ExceptionUtil.launder(e);
	    } finally {
		    setIgnoreEvents(false);
	    }
	    // The state is set after events are re-enabled, so listeners are notified.
	    setStateAfterBind();
    }
    
    protected void setStateAfterBind() {
        if (isValid()) {
	        setState(BindingState.BOUND_UNEDITED);
        } else {
	        setState(BindingState.BOUND_UNEDITED_INVALID);
        }
    }
    
    @Override
    public final T unbind() {
	    if (getState() == BindingState.UNBOUND) {
		    throw new IllegalStateException("not bound");
	    }
	    setIgnoreEvents(true);

        final T tempBean = this.mBean;
        // The bean is cleared and the component disabled while events are ignored. Changes made by
        // disable(), such as clearing text, therefore don't mark the binding as edited.
        this.mBean = null;
	    disable();
        setIgnoreEvents(false);
	    setState(BindingState.UNBOUND);
	    return tempBean;
    }

    @Override
    public final void read() {
        if (getState() == BindingState.UNBOUND) {
            throw new IllegalStateException("not bound");
        }
        setIgnoreEvents(true);

        try {
            readImpl(this.mBean);
        } catch (Exception e) {
            throw ExceptionUtil.launder(e);
        } finally {
            setIgnoreEvents(false);
        }
        setStateAfterBind();
    }

    @Override
    public final void write() {
        writeTo(this.mBean);
        // After writing to the bound bean, the state returns to unedited. A further writeTo is
        // then a no-op until the user edits again.
        setStateAfterBind();
    }

    @Override
    public final void writeTo(T pBean) {
        writeTo(pBean, false);
    }
    
	@Override
    public final void writeTo(T pBean, boolean pIgnoreInvalid) {
        if (getState() == BindingState.UNBOUND) {
            throw new IllegalStateException(String.format("Binding is not bound. State: %s", getState()));
        }
        // Unedited states have nothing to write, so this returns silently.
        if (!getState().isModification()) {
            return;
        }
        // An invalid edit throws unless the caller explicitly accepts invalid values.
        if (!pIgnoreInvalid && !getState().isValid()) {
            throw new IllegalStateException(String.format("Binding has an invalid state. State: %s", getState()));
        }
        if (pBean == null) {
            throw new IllegalArgumentException("bean == null");
        }
        setIgnoreEvents(true);

        try {
            writeImpl(pBean);
        } catch (Exception e) {
            throw ExceptionUtil.launder(e);
        } finally {
            setIgnoreEvents(false);
        }
    }

    @Override
    public final T getBean() {
        return this.mBean;
    }

    /**
     * @param pBean the bean.
     * @param pProperty the property, which may be nested.
     * @return the property's value as a string, or <code>null</code> where a nested bean on its
     *         path is <code>null</code>.
     * @throws Exception if the property cannot be read.
     */
    protected static String readProperty(Object pBean, String pProperty) throws Exception {
        // For a nested path such as "address.city" where address is null, this returns null
        // instead of throwing.
        try {
            return BeanUtils.getProperty(pBean, pProperty);
        } catch (NestedNullException ignore) {  // NOSONAR
            return null;
        }
    }

    protected abstract void enable();
    protected abstract void disable();
    protected abstract void readImpl(T pBean) throws Exception;
    protected abstract void writeImpl(T pBean) throws Exception;
    /**
     * Subclasses override this to add validation. By default, every value is valid.
     */
    protected boolean isValid() {
        return true;
    }
}
