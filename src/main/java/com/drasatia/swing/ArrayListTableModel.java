/*
 * Presents a list of elements as a Swing table model. Each element is one row, and a
 * TableColumnConfiguration supplies the column count, names and classes, and the per-cell read,
 * write and editability logic. The list-model superclass's change hooks are overridden so each one
 * also fires a matching table event. Table listeners are stored on the same listener list as the
 * superclass's listeners.
 */
package com.drasatia.swing;

import com.drasatia.swing.table.TableColumnConfiguration;

import java.util.Collection;

import javax.swing.event.ListDataEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.Validate;

/**
 * An {@link java.util.ArrayList} version of {@link javax.swing.table.DefaultTableModel}.
 */
public class ArrayListTableModel<E>
  extends ArrayListListModel<E>
  implements TableModel
{
  /**
   * Every column query and cell read, write or editability check is delegated to this object; each
   * constructor rejects null for it.
   */
  private final TableColumnConfiguration<E> mColumnConfig;

  public ArrayListTableModel(TableColumnConfiguration<E> pColumnConfig)
  {
    // Validate.notNull throws IllegalArgumentException when the configuration is null.
    Validate.notNull(pColumnConfig, "ColumnConfig cannot be null");
    mColumnConfig = pColumnConfig;
  }

  public ArrayListTableModel(Collection<? extends E> pElements, TableColumnConfiguration<E> pColumnConfig)
  {
    super(pElements);
    Validate.notNull(pColumnConfig, "ColumnConfig cannot be null");
    mColumnConfig = pColumnConfig;
  }

  public ArrayListTableModel(int pInitialCapacity, TableColumnConfiguration<E> pColumnConfig)
  {
    super(pInitialCapacity);
    Validate.notNull(pColumnConfig, "ColumnConfig cannot be null");
    mColumnConfig = pColumnConfig;
  }

  @Override
  public Class<?> getColumnClass(int pColumnIndex)
  {
    return mColumnConfig.getColumnClass(pColumnIndex);
  }

  @Override
  public int getColumnCount()
  {
    return mColumnConfig.getColumnCount();
  }

  @Override
  public String getColumnName(int pColumnIndex)
  {
    return mColumnConfig.getColumnName(pColumnIndex);
  }

  @Override
  public int getRowCount()
  {
    // One row per list element, so the row count tracks the list size.
    return size();
  }

  @Override
  public Object getValueAt(int pRowIndex, int pColumnIndex)
  {
    // The row element is passed together with both indices, so the configuration can use either
    // the element or its position.
    return mColumnConfig.getValue(get(pRowIndex), pRowIndex, pColumnIndex);
  }

  @Override
  public boolean isCellEditable(int pRowIndex, int pColumnIndex)
  {
    return mColumnConfig.isEditable(get(pRowIndex), pRowIndex, pColumnIndex);
  }

  @Override
  public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex)
  {
    // The configuration decides how the value is stored in the element; the model only raises the
    // change events afterwards.
    mColumnConfig.setValue(get(pRowIndex), pValue, pRowIndex, pColumnIndex);

    // fire table and list model events
    fireTableModelEvent(TableModelEvent.UPDATE, pRowIndex, pRowIndex, pColumnIndex);
    // This goes to the superclass's fireListModelEvent rather than this class's
    // fireContentsChanged override, which would add a second table UPDATE covering all columns.
    super.fireListModelEvent(ListDataEvent.CONTENTS_CHANGED, pRowIndex, pRowIndex);
  }

  @Override
  protected void fireContentsChanged(int pFirst, int pLast)
  {
    super.fireContentsChanged(pFirst, pLast);
    // A list contents change has no column, so every column of the rows pFirst..pLast is reported
    // as updated.
    fireTableModelEvent(TableModelEvent.UPDATE, pFirst, pLast, TableModelEvent.ALL_COLUMNS);
  }

  @Override
  protected void fireIntervalRemoved(int pFirst, int pLast)
  {
    fireTableModelEvent(TableModelEvent.DELETE, pFirst, pLast, TableModelEvent.ALL_COLUMNS);
    super.fireIntervalRemoved(pFirst, pLast);
  }

  @Override
  protected void fireIntervalAdded(int pFirst, int pLast)
  {
    fireTableModelEvent(TableModelEvent.INSERT, pFirst, pLast, TableModelEvent.ALL_COLUMNS);
    super.fireIntervalAdded(pFirst, pLast);
  }

  private void fireTableModelEvent(final int pMode, int pFirst, int pLast, final int pColumnIndex)
  {
    // The array holds pairs of listener class and listener instance, so list listeners and table
    // listeners are mixed in it.
    Object[] listeners = mEventListenerList.getListenerList();
    TableModelEvent event = null;

    // The array is walked backwards in steps of two, so the most recently added table listener is
    // notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == TableModelListener.class)
      {
        // The event is only created once a table listener is found, so a change with only list
        // listeners allocates nothing.
        if (event == null)
        {
          event = new TableModelEvent(this, pFirst, pLast, pColumnIndex, pMode);
        }
        TableModelListener listener = (TableModelListener) listeners[i + 1];
        listener.tableChanged(event);
      }
    }
  }

  @Override
  public void addTableModelListener(TableModelListener pListener)
  {
    // Table listeners share the inherited listener list, where fireTableModelEvent finds them by
    // their class key.
    mEventListenerList.add(TableModelListener.class, pListener);
  }

  @Override
  public void removeTableModelListener(TableModelListener pListener)
  {
    mEventListenerList.remove(TableModelListener.class, pListener);
  }

  public TableModelListener[] getTableModelListeners()
  {
    return mEventListenerList.getListeners(TableModelListener.class);
  }

}
