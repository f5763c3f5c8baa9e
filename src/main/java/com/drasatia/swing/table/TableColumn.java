/*
 * One column's name, value type, editability, and bean value read and write.
 */
package com.drasatia.swing.table;

/**
 * TableColumn
 */
public interface TableColumn<T> {

    public String getName();

    public Class<?> getType();

    public boolean isEditable();

    public Object getValue(T pBean);

    public void setValue(T pBean, Object pValue);
}
