/*
 * Keeps a selected item next to the list contents so the list can back a combo box. The collection
 * constructor preselects the first element when there is one, and a changed selection is announced
 * as a contents-changed event with indices -1, -1 through the inherited dispatcher.
 */
package com.drasatia.swing;

import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;

/**
 * An {@link ArrayListListModel} that is a {@link ComboBoxModel} too.
 */
public class ArrayListComboBoxModel<E>
  extends ArrayListListModel<E>
  implements ComboBoxModel<E>
{
  private E mSelectedItem;

  public ArrayListComboBoxModel()
  {
  }

  public ArrayListComboBoxModel(Collection<E> pElements)
  {
    super(pElements);
    if (getSize() > 0)
    {
      mSelectedItem = getElementAt(0);
    }
  }

  public ArrayListComboBoxModel(int pInitialCapacity)
  {
    super(pInitialCapacity);
  }

  @Override
  public void setSelectedItem(Object pItem)
  {
    // The selection and the event change only when the new item differs, so setting null over
    // null, or an equal item, sends nothing.
    if ((mSelectedItem != null && !mSelectedItem.equals(pItem)) || (mSelectedItem == null && pItem != null))
    {
      mSelectedItem = (E) pItem;
      fireListModelEvent(ListDataEvent.CONTENTS_CHANGED, -1, -1);
    }
  }

  @Override
  public E getSelectedItem()
  {
    return mSelectedItem;
  }
}
