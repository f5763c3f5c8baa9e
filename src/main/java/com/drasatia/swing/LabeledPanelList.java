package com.drasatia.swing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * LabeledPanelList shows components on a panel, showing a single category label to the left of a PanelList display
 * 
 * There is a ComponentFactory interface to allow the caller to construct the components used in the display and a Grouper interface to 
 * allow objects to be assigned to the correct category to be displayed
 */
public class LabeledPanelList<T> extends JPanel implements UIInitSequence {
    private String mGroupName;
    private PanelList<T> mPanelList;
    private JLabel mLabel;
    private GroupedPanelList.ComponentFactory<T> mComponentFactory;

    public LabeledPanelList(final String pGroupName, final GroupedPanelList.Grouper<T> pGrouper,
            GroupedPanelList.ComponentFactory<T> pComponentFactory, ArrayListListModel<T> pListModel) {
        PanelList.Filter<T> filter = new PanelList.Filter<T>() {
            @Override
            public boolean matches(T pSubject) {
                return pGroupName.equals(pGrouper.determineGroup(pSubject));
            }
        };
        mComponentFactory = pComponentFactory;
        mPanelList = new PanelList<T>(mComponentFactory, pListModel, filter);
        mGroupName = pGroupName;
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
        mLabel = mComponentFactory.createLabel(mGroupName);
        mLabel.setVerticalAlignment(JLabel.TOP);
        mLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        mPanelList.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initLayout() {
        setLayout(new BorderLayout());
        setOpaque(false);
        add(mLabel, BorderLayout.WEST);
        add(mPanelList, BorderLayout.CENTER);
        invalidate();
    }

    @Override
    public void initState() {
    }

    @Override
    public JComponent getRootComponent() {
        return this;
    }

    public ArrayListListModel<T> getListModel() {
        return mPanelList.getListModel();
    }
}
