/*
 * Shows every element of a list model as its own Swing component in a non-floating, transparent
 * toolbar, using components built by a caller-supplied factory. The toolbar's child at index i is
 * kept matching model element i. initState fills the toolbar from the model's current contents.
 * The listener registered in initListeners inserts, removes or rebuilds children as the model
 * reports changes.
 */
package com.drasatia.swing;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Similar to {@linkplain javax.swing.JList}, but instead of an
 * approach based on {@link javax.swing.CellRendererPane} and the like,
 * the approach of {@link javax.swing.JComponent}s are used instead.
 */
public class ToolbarList<T>
        extends JToolBar
        implements UIInitSequence {

    private ArrayListListModel<T> mListModel;
    private ComponentFactory<T> mComponentFactory;

    public ToolbarList(ComponentFactory<T> pComponentFactory,
                       ArrayListListModel<T> pArrayListListModel) {

        // Both fields are set before SwingHelper.initialize, so any init method reading them finds
        // them assigned.
        mComponentFactory = pComponentFactory;
        mListModel = pArrayListListModel;

        SwingHelper.initialize(this);
    }

    /**
     * {@inheritDoc}
     */
    public void initModels() {
        // Empty by design.
    }

    /**
     * {@inheritDoc}
     */
    public void initCommands() {
        // Empty by design.
    }

    /**
     * {@inheritDoc}
     */
    public void initComponents() {

    }

    /**
     * {@inheritDoc}
     */
    public void initListeners() {
        mListModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                // Walks the added range backwards and inserts each new component at index0, so
                // each insert pushes the previous ones right; adding items 2..4 inserts 4, then 3,
                // then 2 at position 2, giving 2, 3, 4 in model order.
                for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                    addItemToView(e.getIndex0(),
                                  mListModel.get(i));
                }
                revalidate();
                repaint();
            }

            public void intervalRemoved(ListDataEvent e) {
                // Removing at index0 once per removed element works because each removal shifts
                // the following children left into that slot.
                for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                    remove(e.getIndex0());
                }
                revalidate();
                repaint();
            }

            public void contentsChanged(ListDataEvent e) {
                // An index of -1 is raised to 0; each child in the range is then replaced in place
                // by a fresh component for the current model element.
                for (int i = Math.max(e.getIndex0(), 0); i <= e.getIndex1(); i++) {
                    remove(i);
                    addItemToView(i, mListModel.get(i));
                }
                revalidate();
                repaint();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public void initLayout() {
        setLayout(new FlowLayout(FlowLayout.LEADING, 0, 5));
        setFloatable(false);
        setOpaque(false);
    }

    /**
     * {@inheritDoc}
     */
    public void initState() {
        int index = 0;

        for (T item : mListModel) {
            addItemToView(index++, item);
        }
        revalidate();
    }

    private void addItemToView(int index, T item) {
        add(mComponentFactory.createComponent(item),
            index);
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getRootComponent() {
        return this;
    }

    public ArrayListListModel<T> getListModel() {
        return mListModel;
    }

    public interface ComponentFactory<T> {

        JComponent createComponent(T pItem);

    }
}
