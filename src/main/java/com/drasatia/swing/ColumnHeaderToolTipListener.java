package com.drasatia.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the tool tip set for the column under the mouse on the {@link JTableHeader} it listens to.
 */
public class ColumnHeaderToolTipListener extends MouseMotionAdapter {

    private final Map<TableColumn, String> mToolTips = new HashMap<TableColumn, String>();

    /**
     * Sets the tool tip of a column.
     *
     * @param pColumn the column.
     * @param pToolTip the tool tip.
     */
    public void setToolTip(TableColumn pColumn, String pToolTip) {
        mToolTips.put(pColumn, pToolTip);
    }

    @Override
    public void mouseMoved(MouseEvent pEvent) {
        JTableHeader header = (JTableHeader) pEvent.getSource();
        TableColumnModel columnModel = header.getColumnModel();
        int index = columnModel.getColumnIndexAtX(pEvent.getX());
        header.setToolTipText(index < 0 ? null : mToolTips.get(columnModel.getColumn(index)));
    }
}
