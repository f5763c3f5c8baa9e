/*
 * Holds an ordered list of columns and answers each query for a column index by delegating to the
 * column at that position, so index n is the (n+1)th column added. Bean arguments are passed to
 * the column; row indexes are ignored.
 */
package com.drasatia.swing.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * DefaultTableColumnConfiguration
 * <p>
 * A column configuration built from a list of {@link TableColumn}s.
 */
public class DefaultTableColumnConfiguration<T> implements TableColumnConfiguration<T>, Iterable<TableColumn<T>> {

    private List<TableColumn<T>> mTableColumns = new ArrayList<TableColumn<T>>();

    public void addColumn(final TableColumn<T> pColumn) {
        // Null is rejected up front, since every query would otherwise fail later when it reaches
        // that column.
        Validate.notNull(pColumn, "Column may not be null");

        mTableColumns.add(pColumn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(final int pColumnIndex) {
        // An index outside 0 to getColumnCount()-1 makes the list throw IndexOutOfBoundsException;
        // this holds for every per-index method here.
        final String name = mTableColumns.get(pColumnIndex).getName();

        // A null name falls back to a label such as Col #02 for index 2.
        return (name != null ? name : String.format("Col #%02d", pColumnIndex));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEditable(final T pBean, int pRowIndex,final int pColumnIndex) {
        return mTableColumns.get(pColumnIndex).isEditable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(final T pBean, final Object pValue, final int pRowIndex, final int pColumnIndex) {
        mTableColumns.get(pColumnIndex).setValue(pBean, pValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int pColumnIndex) {
        return mTableColumns.get(pColumnIndex).getType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(final T pBean, int pRowIndex, final int pColumnIndex) {
        return mTableColumns.get(pColumnIndex).getValue(pBean);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        return mTableColumns.size();
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<TableColumn<T>> iterator() {
        return mTableColumns.iterator();
    }
}
