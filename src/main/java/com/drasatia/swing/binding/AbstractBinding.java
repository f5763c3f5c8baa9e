package com.drasatia.swing.binding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.Validate;

/**
 * The state, listeners and flags that every {@link Binding} has.
 *
 * @param <T> the type of the bean.
 */
public abstract class AbstractBinding<T> implements Binding<T> {

    private final List<BindingListener<T>> mListeners = new CopyOnWriteArrayList<BindingListener<T>>();

    private BindingState mState = BindingState.UNBOUND;

    private boolean mIgnoreEvents;

    private boolean mReadOnly;

    @Override
    public BindingState getState() {
        return mState;
    }

    /**
     * Sets the state, and tells the listeners if it changed.
     *
     * @param pState the new state.
     */
    protected void setState(BindingState pState) {
        Validate.notNull(pState, "State may not be null");
        if (pState != mState) {
            mState = pState;
            BindingEvent<T> event = new BindingEvent<T>(this);
            for (BindingListener<T> listener : mListeners) {
                listener.bindingUpdated(event);
            }
        }
    }

    /**
     * @return <code>true</code> while the binding itself changes its component, so that the
     *         events this causes are not taken for the user's edits.
     */
    protected boolean isIgnoreEvents() {
        return mIgnoreEvents;
    }

    /**
     * @param pIgnoreEvents <code>true</code> while the binding itself changes its component.
     */
    protected void setIgnoreEvents(boolean pIgnoreEvents) {
        mIgnoreEvents = pIgnoreEvents;
    }

    /**
     * @return <code>true</code> if the user interface may not be edited.
     */
    public boolean isReadOnly() {
        return mReadOnly;
    }

    @Override
    public void setReadOnly(boolean pReadOnly) {
        mReadOnly = pReadOnly;
    }

    @Override
    public void addBindingListener(BindingListener<T> pListener) {
        Validate.notNull(pListener, "Listener may not be null");
        mListeners.add(pListener);
    }

    @Override
    public void removeBindingListener(BindingListener<T> pListener) {
        mListeners.remove(pListener);
    }
}
