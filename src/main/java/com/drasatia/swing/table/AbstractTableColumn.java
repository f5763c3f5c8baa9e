/*
 * Base column defaulting to no name, read-only, and a setValue that throws
 * UnsupportedOperationException until a subclass overrides it.
 */
package com.drasatia.swing.table;

public abstract class AbstractTableColumn<T> implements TableColumn<T> {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setValue(T pBean, Object pValue) {
        throw new UnsupportedOperationException("Editing not supported unless overidden");
    }
}
