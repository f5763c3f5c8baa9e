package com.drasatia.swing.table;

/**
 * TableColumnConfiguration
 * <p>
 * This interface does the job of {@link javax.swing.table.TableModel},
 * but on a generic basis, describing the columns that show values
 * from the beans.
 */
public interface TableColumnConfiguration<T> {

    String getColumnName(int pColumnIndex);

    Class<?> getColumnClass(int pColumnIndex);

    boolean isEditable(T pBean, int pRowIndex, int pColumnIndex);

    Object getValue(T pBean, int pRowIndex, int pColumnIndex);

    void setValue(T pBean, Object pValue, int pRowIndex, int pColumnIndex);

    int getColumnCount();
}
