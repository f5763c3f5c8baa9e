package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * A list and table cell renderer that renders its value in a text area of a given number of
 * rows, so that parts of the text can be highlighted through {@link #getHighlighter()}. Each
 * call to render a cell removes the highlights of the previous one.
 */
public class HighlightingCellRenderer extends JTextArea implements ListCellRenderer, TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Highlighter.HighlightPainter mHighlightPainter;

    private final Highlighter.HighlightPainter mSelectedHighlightPainter;

    /**
     * @param pHighlightColor the colour of the highlights, a darker shade of it on selected cells.
     * @param pRows the number of rows of text that a cell shows.
     */
    public HighlightingCellRenderer(Color pHighlightColor, int pRows) {
        super(pRows, 0);
        mHighlightPainter = new DefaultHighlighter.DefaultHighlightPainter(pHighlightColor);
        mSelectedHighlightPainter = new DefaultHighlighter.DefaultHighlightPainter(
                SwingHelper.getDarkerColor(pHighlightColor, 0.8));
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pSelected,
            boolean pFocused) {
        setup(pList, pValue, pSelected ? pList.getSelectionBackground() : pList.getBackground(),
                pSelected ? pList.getSelectionForeground() : pList.getForeground());
        return this;
    }

    @Override
    public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pSelected,
            boolean pFocused, int pRow, int pColumn) {
        setup(pTable, pValue, pSelected ? pTable.getSelectionBackground() : pTable.getBackground(),
                pSelected ? pTable.getSelectionForeground() : pTable.getForeground());
        return this;
    }

    private void setup(Component pComponent, Object pValue, Color pBackground, Color pForeground) {
        getHighlighter().removeAllHighlights();
        setFont(pComponent.getFont());
        setBackground(pBackground);
        setForeground(pForeground);
        setText(pValue == null ? "" : pValue.toString());
    }

    /**
     * @return the painter of highlights on a cell that is not selected.
     */
    public Highlighter.HighlightPainter getHighlightPainter() {
        return mHighlightPainter;
    }

    /**
     * @return the painter of highlights on a selected cell.
     */
    public Highlighter.HighlightPainter getSelectedHighlightPainter() {
        return mSelectedHighlightPainter;
    }
}
