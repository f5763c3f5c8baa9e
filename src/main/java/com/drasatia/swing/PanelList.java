/*
 * Shows each element of an ArrayListListModel as a component made by a ComponentFactory, in a
 * wrapping flow layout, and keeps the panel's children aligned by index with the model. Items
 * rejected by the optional Filter still take their slot as an empty rigid area, so model index i
 * stays child index i. initState builds the first children, and the listener from initListeners
 * inserts, removes or replaces children as the model changes.
 */
package com.drasatia.swing;

import com.drasatia.swing.layout.WrappingFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List view using a {@link JPanel}
 * <p>
 * This component will use a {@link ComponentFactory} to create a
 * {@link JComponent} for each element.
 * <p>
 * The elements will be placed in a {@link JPanel} using
 * {@link WrappingFlowLayout}.
 *
 */
public class PanelList<T> extends JPanel implements UIInitSequence {

    private ArrayListListModel<T> mListModel;
    private ComponentFactory<T> mComponentFactory;
    private Filter<T> mFilter;

    public PanelList(ComponentFactory<T> pComponentFactory,
                     ArrayListListModel<T> pArrayListListModel) {
        this(pComponentFactory, pArrayListListModel, null);
    }

    public PanelList(ComponentFactory<T> pComponentFactory,
                     ArrayListListModel<T> pListModel, Filter<T> pFilter) {
        super();
        mComponentFactory = pComponentFactory;
        mFilter = pFilter;
        mListModel = pListModel;
        SwingHelper.initialize(this);
    }

    @Override
    public void initModels() {
    }

    @Override
    public void initCommands() {
    }

    @Override
    public void initComponents() {
    }

    @Override
    public void initListeners() {
        mListModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                // Walks the range backwards, inserting each item at index0, so earlier items push
                // later ones right; for index0=2, index1=4 the items go in as 4, 3, 2 and end up
                // at positions 2, 3, 4 in model order.
                for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                    addItemToView(e.getIndex0(), mListModel.get(i));
                }
                revalidate();
                repaint();
            }

            public void intervalRemoved(ListDataEvent e) {
                // Removes at index0 once per item in the range, since each removal shifts the next
                // child down into that slot.
                for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                    remove(e.getIndex0());
                }
                revalidate();
                repaint();
            }

            public void contentsChanged(ListDataEvent e) {
                // A negative index0 is clamped to 0; each child in the range is dropped and
                // rebuilt from the model so filter and factory are applied again.
                for (int i = Math.max(e.getIndex0(), 0); i <= e.getIndex1(); i++) {
                    remove(i);
                    addItemToView(i, mListModel.get(i));
                }
                revalidate();
                repaint();
            }
        });
    }

    @Override
    public void initLayout() {
        setLayout(new WrappingFlowLayout(FlowLayout.LEADING, 0, 5));
        setOpaque(false);
    }

    @Override
    public void initState() {
        int i = 0;
        // Index i counts up with the iteration so each child is inserted at its model position.
        for (T item : mListModel) {
            addItemToView(i++, item);
        }
        revalidate();
    }

    // Filtered out items get an empty placeholder so view indices match the model
    private void addItemToView(int i, T item) {
        if (mFilter != null && !mFilter.matches(item)) {
            add(Box.createRigidArea(new Dimension(0, 0)), i);
        } else {
            add(mComponentFactory.createComponent(item), i);
        }
    }

    @Override
    public JComponent getRootComponent() {
        return this;
    }

    public ArrayListListModel<T> getListModel() {
        return mListModel;
    }

    public interface ComponentFactory<T> {
        public JComponent createComponent(T pItem);
    }

    public interface Filter<E> {
        boolean matches(E pItem);
    }
}
