/*
 * Gives Swing components a Mac OS X style by layering changes on top of the inherited decorations:
 * Aqua client properties on toolbar buttons and search fields, stricter scroll bar policies, and a
 * gradient divider border for vertical splits. Tables and column lists also get a nested helper
 * that listens to whichever row sorter the table holds over time. It copies the primary sort
 * column and direction onto the table header as client properties, which the Aqua header delegate
 * reads to draw its sort arrow.
 */
package com.drasatia.swing;

import com.drasatia.swing.columnlist.ColumnList;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A component factory that imitates the Mac OS X look.
 */
final class MacComponentFactory extends DefaultComponentFactory {

    @Override
    JTable decorateTable(JTable pTable) {
        JTable table = super.decorateTable(pTable);
        // Hooks sort-state mirroring onto the table after the inherited decoration, so later sort
        // changes show on the header.
        AquaTableHeader.install(table);
        return table;
    }

    @Override
    ColumnList decorateColumnList(ColumnList pColumnList) {
        ColumnList list = super.decorateColumnList(pColumnList);
        // Install all the sorting events etc.
        AquaTableHeader.install(list.getTableHeader().getTable());
        return list;
    }

    @Override
    JScrollPane decorateScrollPane(JScrollPane pComponent) {
        JScrollPane scrollPane = super.decorateScrollPane(pComponent);

        // "As needed" becomes "always", any other policy becomes "never"
        scrollPane
                .setHorizontalScrollBarPolicy(scrollPane
                                .getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ? JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
                                : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Same mapping as the horizontal bar: a pane set to VERTICAL_SCROLLBAR_AS_NEEDED ends with
        // VERTICAL_SCROLLBAR_ALWAYS, while one already set to ALWAYS ends with NEVER.
        scrollPane.setVerticalScrollBarPolicy(scrollPane
                .getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
                : JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        return scrollPane;
    }

    @Override
    AbstractButton decorateToolbarButton(AbstractButton pButton) {
        // Runs before the inherited decoration, so any focus-painting setting made in that step
        // takes precedence over this one.
        pButton.setFocusPainted(false);
        AbstractButton button = super.decorateToolbarButton(pButton);
        // The client property asks the Aqua look for its toolbar button style, and the text
        // positions place the label centred under the icon.
        button.putClientProperty("JButton.buttonType", "toolbar");
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        return button;
    }

    @Override
    JTextField decorateSearchTextField(JTextField pTextField,
                                       ActionListener pResetAction) {
        // Unlike the other overrides, this one skips the inherited decoration. It only marks the
        // field as a search field for both the Aqua and Quaqua looks and registers pResetAction as
        // the search cancel action.
        pTextField.putClientProperty("JTextField.variant", "search");
        pTextField.putClientProperty("Quaqua.TextField.style", "search");
        pTextField.putClientProperty("JTextField.Search.CancelAction",
                pResetAction);
        return pTextField;
    }

    @Override
    Border createSplitPaneDividerBorderImpl(JSplitPane pSplitPane) {
        // Only vertical splits get a border, taken from UIManager and null if the look defines
        // none; every other orientation gets null.
        switch (pSplitPane.getOrientation()) {
            case JSplitPane.VERTICAL_SPLIT:
                return UIManager.getBorder("SplitPaneDivider.horizontalGradientVariant");
            default:
                return null;
        }
    }

    /**
     * Manages copying column sort information from the JTable to the
     * JTableHeader so Aqua method delegates can do their work.
     */
    private static class AquaTableHeader {

        /**
         * Attaches one listener to the table's current sorter, if it has one, and moves that same
         * listener instance whenever the table's rowSorter property changes, so mirroring
         * continues after a sorter is replaced.
         */
        public static void install(JTable pTable) {
            final RowSorterListener listener = new AquaRowSorterListener(pTable);

            RowSorter<? extends TableModel> rowSorter = pTable.getRowSorter();
            if (rowSorter != null) {
                rowSorter.addRowSorterListener(listener);
            }
            pTable.addPropertyChangeListener("rowSorter",
                    new PropertyChangeListener() {

                        public void propertyChange(PropertyChangeEvent pEvent) {
                            // Move the listener from the old sorter to the new one
                            @SuppressWarnings("unchecked")
                            RowSorter<? extends TableModel> oldSorter = (RowSorter<? extends TableModel>) pEvent
                                    .getOldValue();
                            // Either value may be null when a sorter is first set or cleared;
                            // removing from the old sorter stops a replaced sorter from updating
                            // this header.
                            if (oldSorter != null) {
                                oldSorter.removeRowSorterListener(listener);
                            }
                            @SuppressWarnings("unchecked")
                            RowSorter<? extends TableModel> newSorter = (RowSorter<? extends TableModel>) pEvent
                                    .getNewValue();
                            if (newSorter != null) {
                                newSorter.addRowSorterListener(listener);
                            }
                        }
                    });

        }

        private static class AquaRowSorterListener implements RowSorterListener {

            final private JTable mTable;

            public AquaRowSorterListener(final JTable pTable) {
                mTable = pTable;
            }

            // Copy the primary sort key of the table's sorter to the header
            public void sorterChanged(RowSorterEvent pEvent) {
                // Reads the keys from the sorter the table holds when the event arrives.
                List<? extends SortKey> sortedKeys = mTable.getRowSorter()
                        .getSortKeys();
                // With no sort keys, the header keeps the properties from the last sort.
                if (!sortedKeys.isEmpty()) {
                    // Aqua TableHeader needs to know the column index, not the
                    // model
                    // index.
                    SortKey selectedSortKey = sortedKeys.get(0);
                    // Sort keys carry model column indices; if model column 2 is shown at view
                    // position 0, the header receives 0.
                    JTableHeader tableHeader = mTable.getTableHeader();
                    tableHeader.putClientProperty(
                            "JTableHeader.selectedColumn", mTable
                            .convertColumnIndexToView(selectedSortKey
                                    .getColumn()));

                    // Tell the Aqua JTableHeader delegate which sort direction
                    // the
                    // arrow
                    // will point.
                    String sortString;
                    // Only the first (primary) key is shown; UNSORTED stores null, which removes
                    // the direction property.
                    switch (selectedSortKey.getSortOrder()) {
                        case ASCENDING:
                            sortString = "ascending";
                            break;
                        case DESCENDING:
                            sortString = "decending";
                            break;
                        default:
                            sortString = null;
                    }
                    tableHeader.putClientProperty(
                            "JTableHeader.sortDirection", sortString);
                }
            }
        }
    }
}
