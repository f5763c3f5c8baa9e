/*
 * Makes a resizable list that Swing list views can watch, by telling registered listeners about
 * changes. Each overridden mutator lets the list change first and then reports the affected index
 * range through fireListModelEvent. That method walks the listener pairs held in the shared
 * EventListenerList, which the combo box subclass also uses to report selection changes.
 */
package com.drasatia.swing;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The {@link ArrayList} version of {@link javax.swing.DefaultListModel}.
 */

public class ArrayListListModel<E>
  extends ArrayList<E>
  implements ListModel<E>
{

  /**
   * Holds listeners as alternating class and listener entries; subclasses fire through it.
   */
  protected final EventListenerList mEventListenerList = new EventListenerList();

  public ArrayListListModel()
  {
  }

  public ArrayListListModel(Collection<? extends E> pElements)
  {
    super(pElements);
  }

  public ArrayListListModel(int pInitialCapacity)
  {
    super(pInitialCapacity);
  }

  @Override
  public int getSize()
  {
    return size();
  }

  @Override
  public E getElementAt(int pIndex)
  {
    return get(pIndex);
  }

  @Override
  public void addListDataListener(ListDataListener pListener)
  {
    mEventListenerList.add(ListDataListener.class, pListener);
  }

  @Override
  public void removeListDataListener(ListDataListener pListener)
  {
    mEventListenerList.remove(ListDataListener.class, pListener);
  }

  public ListDataListener[] getListDataListeners()
  {
    return mEventListenerList.getListeners(ListDataListener.class);
  }

  protected void fireIntervalAdded(int pFirst, int pLast)
  {
    fireListModelEvent(ListDataEvent.INTERVAL_ADDED, pFirst, pLast);
  }

  protected void fireIntervalRemoved(int pFirst, int pLast)
  {
    fireListModelEvent(ListDataEvent.INTERVAL_REMOVED, pFirst, pLast);
  }

  protected void fireContentsChanged(int pFirst, int pLast)
  {
    fireListModelEvent(ListDataEvent.CONTENTS_CHANGED, pFirst, pLast);
  }

  /**
   * Package-private so same-package subclasses can fire any of the three modes directly.
   */
  final void fireListModelEvent(int pMode, int pFirst, int pLast)
  {
    Object[] listeners = mEventListenerList.getListenerList();
    ListDataEvent event = null;

    // Entries alternate class then listener, so stepping by two from the last pair notifies the
    // most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == ListDataListener.class)
      {
        // The event is built lazily, only once a listener is found, and the same instance goes to
        // every listener.
        if (event == null)
        {
          event = new ListDataEvent(this, pMode, pFirst, pLast);
        }
        ListDataListener listener = (ListDataListener) listeners[i + 1];
        switch (pMode)
        {
          case ListDataEvent.CONTENTS_CHANGED:
            listener.contentsChanged(event);
            break;
          case ListDataEvent.INTERVAL_ADDED:
            listener.intervalAdded(event);
            break;
          case ListDataEvent.INTERVAL_REMOVED:
            listener.intervalRemoved(event);
            break;
          // Because this check sits inside the loop, an unknown mode throws only when at least one
          // listener is registered.
          default:
            throw new IllegalArgumentException("Invalid mode for fireListModelEvent: " + pMode);
        }
      }
    }
  }

  @Override
  public boolean add(E pElement)
  {
    super.add(pElement);
    // The appended element sits at the last index, so adding to a 3-element list fires interval
    // 3..3.
    int index = size() - 1;
    fireIntervalAdded(index, index);
    return true;
  }

  @Override
  public void add(int pIndex, E pElement)
  {
    super.add(pIndex, pElement);
    fireIntervalAdded(pIndex, pIndex);
  }

  @Override
  public boolean addAll(Collection<? extends E> pCollection)
  {
    int origSize = size();
    boolean added = super.addAll(pCollection);
    if (added)
    {
      // The new range starts at the old size: 2 elements plus 3 added fires 2..4. An empty
      // collection makes the superclass return false, so nothing is fired.
      fireIntervalAdded(origSize, size() - 1);
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public boolean addAll(int pIndex, Collection<? extends E> pCollection)
  {
    boolean added = super.addAll(pIndex, pCollection);
    if (added)
    {
      // Inserting 2 elements at index 1 fires 1..2.
      fireIntervalAdded(pIndex, pIndex + pCollection.size() - 1);
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public E remove(int pIndex)
  {
    E element = super.remove(pIndex);
    fireIntervalRemoved(pIndex, pIndex);
    return element;
  }

  @Override
  public boolean remove(Object pObject)
  {
    int index = indexOf(pObject);
    if (index >= 0)
    {
      // Delegates to remove(int), so the removal event is fired there for the first equal element.
      remove(index);
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  protected void removeRange(int pFromIndex, int pToIndex)
  {
    super.removeRange(pFromIndex, pToIndex);
    // pToIndex is exclusive
    if (pToIndex > pFromIndex)
    {
      // Removing from 2 to 5 drops indices 2, 3 and 4 and fires 2..4; equal bounds remove nothing
      // and fire nothing.
      fireIntervalRemoved(pFromIndex, pToIndex - 1);
    }
  }

  @Override
  public boolean removeAll(Collection<?> pCollection)
  {
    return removeWhere(pCollection, true);
  }

  @Override
  public boolean retainAll(Collection<?> pCollection)
  {
    return removeWhere(pCollection, false);
  }

  private boolean removeWhere(Collection<?> pCollection, boolean pContained)
  {
    boolean removed = false;
    // Walking backwards keeps unvisited indices valid after each removal; each removal fires its
    // own event. pContained true drops listed elements, false drops unlisted ones.
    for (int i = size() - 1; i >= 0; i--)
    {
      if (pCollection.contains(get(i)) == pContained)
      {
        remove(i);
        removed = true;
      }
    }
    return removed;
  }

  @Override
  public void clear()
  {
    // The old size is read before clearing because the event needs the last former index; an empty
    // list fires nothing.
    int originalSize = size();
    if (originalSize > 0)
    {
      super.clear();
      fireIntervalRemoved(0, originalSize - 1);
    }
  }

  @Override
  public E set(int pIndex, E pElement)
  {
    E element = super.set(pIndex, pElement);
    // A replacement reports only that single index as changed.
    fireContentsChanged(pIndex, pIndex);
    return element;
  }
}
