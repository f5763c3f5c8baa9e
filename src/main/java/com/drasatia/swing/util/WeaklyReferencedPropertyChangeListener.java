package com.drasatia.swing.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * WeaklyReferencedPropertyChangeListener
 * <p>
 * Forwards property change events to a listener that is only weakly
 * referenced, so the listener can be garbage collected.
 */
public class WeaklyReferencedPropertyChangeListener implements PropertyChangeListener {

    /** The listener referred to, in weak associaton */
    private WeakReference<PropertyChangeListener> mPropertyChangeListener;

    public WeaklyReferencedPropertyChangeListener(final PropertyChangeListener pPropertyChangeListener) {
        mPropertyChangeListener = new WeakReference<PropertyChangeListener>(pPropertyChangeListener);
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(final PropertyChangeEvent pPropertyChangeEvent) {
        if (mPropertyChangeListener == null) {
            return;
        }

        final PropertyChangeListener listener = mPropertyChangeListener.get();

        if (listener != null) {
            listener.propertyChange(pPropertyChangeEvent);
        } else {
            mPropertyChangeListener = null;
        }
    }

    /**
     * Equality of WeaklyReferencedPropertyChangeListener is based on
     * actual reference and not contents.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final WeaklyReferencedPropertyChangeListener that = (WeaklyReferencedPropertyChangeListener) o;

        if (mPropertyChangeListener == null) {
            return that.mPropertyChangeListener == null;
        }

        if (that.mPropertyChangeListener == null) {
            return false;
        }

        return mPropertyChangeListener.get() == that.mPropertyChangeListener.get();
    }

    /**
     * Based on actual reference and not contents.
     */
    @Override
    public int hashCode() {
        return
           (mPropertyChangeListener == null || mPropertyChangeListener.get() == null ?
            0 :
            mPropertyChangeListener.get().hashCode());
    }
}
