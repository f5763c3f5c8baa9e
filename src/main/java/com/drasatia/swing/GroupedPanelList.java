/*
 * Shows the items of one shared list model as a vertical stack of labeled sections, with one
 * section for each group name that the Grouper returns for at least one item. A listener on the
 * model adds a LabeledPanelList when an added or changed item yields a new group name. After a
 * removal or change it drops every section whose group no longer has any item. Each section gets
 * the same model and filters it by its group name, so the sections share the item data while this
 * panel only decides which sections exist. The model must be created in initModels before
 * initListeners registers on it.
 */
package com.drasatia.swing;

import com.drasatia.swing.layout.VerticalLayout;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * GroupedPanelList shows components on a panel, grouped by categories. The categories are the headings
 * using a LabeledPanelList for each category.
 * 
 * There is a ComponentFactory interface to allow the caller to construct the components used in the display and a Grouper interface to 
 * allow objects to be assigned to the correct category to be displayed
 */
public class GroupedPanelList<T> extends JPanel implements UIInitSequence {

    private ArrayListListModel<T> mListModel;
    private ComponentFactory<T> mComponentFactory;
    private Grouper<T> mGrouper;
    /**
     * Maps each group name to its section, and the keys always match the sections currently added
     * to this panel, so a lookup here decides whether a new section is built.
     */
    private HashMap<String,LabeledPanelList<T>> mGroups;

    public GroupedPanelList(ComponentFactory<T> pComponentFactory, Grouper<T> pGrouper) {
        mComponentFactory = pComponentFactory;
        mGrouper = pGrouper;
        SwingHelper.initialize(this);
    }

    @Override
    public void initModels() {
        mListModel = new ArrayListListModel<T>();
        mGroups = new HashMap<String, LabeledPanelList<T>>();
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
            @Override
            public void intervalAdded(ListDataEvent e) {
                // Walks the added range from last to first, so one insertion that brings several
                // new group names adds their sections in reverse order: with a first-letter
                // grouper, adding a1 and b1 together adds the b section before the a section.
                for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                    String groupName = mGrouper.determineGroup(mListModel.get(i));
                    if (!mGroups.containsKey(groupName)) {
                        LabeledPanelList<T> panelList = new LabeledPanelList<T>(groupName, mGrouper, mComponentFactory, mListModel);
                        mGroups.put(groupName, panelList);
                        GroupedPanelList.this.add(panelList);
                        GroupedPanelList.this.revalidate();
                    }
                }
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // Uses the key iterator's remove so entries can be dropped during the scan. Each
                // check rescans the whole model, so every empty group is found whatever range the
                // event named.
                Iterator<String> itKeys = mGroups.keySet().iterator();
                while (itKeys.hasNext()) {
                    String groupName = itKeys.next();
                    LabeledPanelList<T> panelList = mGroups.get(groupName);
                    if (!hasItemInGroup(groupName)) {
                        GroupedPanelList.this.remove(panelList);
                        itKeys.remove();
                        GroupedPanelList.this.revalidate();
                        GroupedPanelList.this.repaint();
                    }
                }
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                // A changed item may move into a group that has no section yet and leave its old
                // group empty, so both passes are needed.
                intervalAdded(e);
                intervalRemoved(e);
            }
        });
    }

    private boolean hasItemInGroup(String pGroupName) {
        for (T item : mListModel) {
            if (pGroupName.equals(mGrouper.determineGroup(item))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initLayout() {
        setLayout(new VerticalLayout());
        setOpaque(false);
    }
    

    @Override
    public void initState() {
        revalidate();
    }

    @Override
    public JComponent getRootComponent() {
        return this;
    }

    public ArrayListListModel<T> getListModel() {
        return mListModel;
    }

    public static interface ComponentFactory<T> extends PanelList.ComponentFactory<T> {
        JLabel createLabel(String pGroupName);
    }

    public static interface Grouper<E> {
        String determineGroup(E pCurrentItem);
    }

}
