package com.drasatia.swing;

import javax.swing.DefaultListSelectionModel;

/**
 * A list selection model that never holds a selection: every change to it is ignored.
 */
public class NoSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    @Override
    public void setSelectionInterval(int pIndex0, int pIndex1) {
    }

    @Override
    public void addSelectionInterval(int pIndex0, int pIndex1) {
    }

    @Override
    public void setLeadSelectionIndex(int pLeadIndex) {
    }

    @Override
    public void insertIndexInterval(int pIndex, int pLength, boolean pBefore) {
    }
}
