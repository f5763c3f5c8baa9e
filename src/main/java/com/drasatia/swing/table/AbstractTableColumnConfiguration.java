/*
 * Base configuration defaulting to generated column names and read-only cells, with setValue
 * throwing UnsupportedOperationException.
 */
package com.drasatia.swing.table;

public abstract class AbstractTableColumnConfiguration<T> implements TableColumnConfiguration<T> {

    /** {@inheritDoc} */
    @Override
    public String getColumnName(final int pColumnIndex) {
        // %02d pads to two digits: index 3 gives Col #03, index 12 gives Col #12, and 123 stays
        // three digits.
        return String.format("Col #%02d", pColumnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEditable(
            final T pBean,
            final int pRowIndex,
            final int pColumnIndex) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(
            final T pBean,
            final Object pValue,
            final int pRowIndex,
            final int pColumnIndex) {
        throw new UnsupportedOperationException("Editing not supported unless overidden");
    }
}
