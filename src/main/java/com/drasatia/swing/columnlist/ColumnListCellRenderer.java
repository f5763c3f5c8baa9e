/*
 * Renders each row of a ColumnList as one component: a strip of per-column cells placed to match
 * the table header, with an optional span cell below them that fills the remaining height.
 * getListCellRendererComponent stores the list, value, index and selection state in fields and
 * sets colours, font and border. getPreferredSize and paintComponent then reuse those fields to
 * get each column's table renderer and measure or paint it. paintComponent reads the column row
 * height that getPreferredSize caches, so measuring must happen first. The header's dragged column
 * is painted last, shifted by the drag distance, so it lies over the other cells.
 */
package com.drasatia.swing.columnlist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnListCellRenderer extends JComponent implements ListCellRenderer {
  /**
   * Shared by every unfocused cell; its one-pixel insets reserve space on all four sides.
   */
  private static final EmptyBorder NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
  private ColumnList mColumnList;
  private Object mCurrentValue;
  private int mCurrentIndex;
  private boolean mCurrentSelected;
  /**
   * Set only by getPreferredSize and read by paintComponent to give each column cell its height.
   */
  private Dimension mPreferredColumnRowSize;


  public ColumnListCellRenderer() {
    setOpaque(true);
  }


  /**
   * Stacks the column row above the span row and adds the insets; width is the wider of the two
   * rows. Example: insets of 1, a column row of 120x18 and a span row of 90x16 give 122x36.
   */
  public Dimension getPreferredSize() {
    Insets insets = getInsets();
    mPreferredColumnRowSize = getPreferredColumnRowSize();
    Dimension preferredSpanRowSize = getPreferredSpanRowSize();
    int h = insets.top + insets.bottom + mPreferredColumnRowSize.height + preferredSpanRowSize.height;
    int w = insets.left + insets.right + Math.max(mPreferredColumnRowSize.width, preferredSpanRowSize.width);
    return new Dimension(w, h);
  }


  /**
   * Widths add up across columns and the height is the tallest cell. Example: cells of 40x16,
   * 60x18 and 20x16 give 120x18. The row measured is mCurrentIndex, the index last passed to
   * getListCellRendererComponent.
   */
  Dimension getPreferredColumnRowSize() {
    TableColumnModel model = mColumnList.getColumnModel();
    int width = 0;
    int height = 0;
    for (int i = 0; i < model.getColumnCount(); i++) {
      TableColumn column = model.getColumn(i);
      // A prototype is measured as row 0, which an empty list does not have
      Object value = mCurrentIndex < mColumnList.getModel().getSize() ? mColumnList.getValueAt(mCurrentIndex, i) : null;
      Component renderer = getColumnRendererComponent(value, column.getModelIndex());
      Dimension preferredCellSize = renderer.getPreferredSize();
      height = Math.max(height, preferredCellSize.height);
      width += preferredCellSize.width;
    }
    return new Dimension(width, height);
  }


  /**
   * Measures the span renderer with the list's prototype cell value, unselected, at row 0, column
   * 0. Without a span renderer this row adds no size.
   */
  private Dimension getPreferredSpanRowSize() {
    TableCellRenderer spanCellRenderer = mColumnList.getSpanCellRenderer();
    Dimension dimension;
    if (spanCellRenderer != null) {
      dimension = spanCellRenderer
          .getTableCellRendererComponent(mColumnList.getTable(), mColumnList.getPrototypeCellValue(), false, false, 0, 0)
          .getPreferredSize();
    } else {
      dimension = new Dimension(0, 0);
    }
    return dimension;
  }


  public void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    JTableHeader header = mColumnList.getTableHeader();
    TableColumnModel model = mColumnList.getColumnModel();
    mColumnList.addColumnHeaderToolTips();
    Insets insets = getInsets();
    TableColumn dragged = header.getDraggedColumn();
    // Stays -1 when no column is being dragged.
    int draggedIndex = -1;
    for (int i = 0; i < model.getColumnCount(); i++) {
      TableColumn column = model.getColumn(i);
      if (column != dragged) {
        // The header supplies x and width, so each cell lines up with its header column.
        Rectangle size = getCorrectedCellRect(header, i, insets);
        Component renderer = getColumnRendererComponent(mColumnList.getValueAt(mCurrentIndex, i), column.getModelIndex());
        renderer.setBounds(size.x, insets.top, size.width, mPreferredColumnRowSize.height);
        paintCell(g, renderer);
      } else {
        draggedIndex = i;
      }
    }
    Component renderer = getSpanRendererComponent(mCurrentValue);
    if (renderer != null) {
      // The span cell sits below the column row, spans the full inner width and takes the rest of
      // the height.
      renderer.setBounds(insets.left,
                         insets.top + mPreferredColumnRowSize.height,
                         getWidth() - insets.left - insets.right,
                         getHeight() - insets.top - insets.bottom - mPreferredColumnRowSize.height);
      paintCell(g, renderer);
    }
    // Painted after everything else so the dragged column lies on top.
    if (dragged != null) {
      renderer = getColumnRendererComponent(mColumnList.getValueAt(mCurrentIndex, draggedIndex), dragged.getModelIndex());
      Rectangle size = getCorrectedCellRect(header, draggedIndex, insets);
      size.x += header.getDraggedDistance();
      renderer.setBounds(size.x, insets.top, size.width, mPreferredColumnRowSize.height);
      paintCell(g, renderer);
    }

  }


  /**
   * Header rectangles start at the header's left edge, so the first column is moved right and
   * narrowed by the left inset, and the last is narrowed by the right inset. Example: inset 1
   * turns a first-column rect of x 0, width 50 into x 1, width 49. A single column gets both
   * corrections.
   */
  private Rectangle getCorrectedCellRect(JTableHeader pHeader, int pColumnIndex, Insets pInsets) {
    Rectangle size = pHeader.getHeaderRect(pColumnIndex);
    if (pColumnIndex == 0) {
      size.x += pInsets.left;
      size.width -= pInsets.left;
    }
    if (pColumnIndex == pHeader.getColumnModel().getColumnCount() - 1) {
      size.width -= pInsets.right;
    }
    return size;
  }


  /**
   * The renderer is only borrowed for painting, so it is laid out at its new bounds, clipped to
   * both those bounds and the current clip, and drawn from its own origin; translation and clip
   * are then restored so later cells are unaffected.
   */
  private void paintCell(Graphics g, Component pRenderer) {
    pRenderer.doLayout();
    Rectangle bounds = pRenderer.getBounds();
    Shape oldClip = g.getClip();
    Shape clip = bounds.intersection(oldClip.getBounds());
    g.setClip(clip);
    g.translate(bounds.x, bounds.y);
    pRenderer.paint(g);
    g.translate(-bounds.x, -bounds.y);
    g.setClip(oldClip);
  }


  Component getSpanRendererComponent(Object pValue) {
    TableCellRenderer cr = mColumnList.getSpanCellRenderer();
    if (cr != null) {
      // Column -1 marks the span cell; a null return is skipped by paintComponent.
      Component renderer = cr.getTableCellRendererComponent(mColumnList.getTable(), pValue, mCurrentSelected, false, mCurrentIndex, -1);
      configure(renderer);
      return renderer;
    }
    return null;
  }


  Component getColumnRendererComponent(Object pValue, int pColumnIndex) {
    TableCellRenderer cr = mColumnList.getColumnCellRenderer(pColumnIndex);
    // pColumnIndex is a model index, used both to pick the renderer and as the column passed to
    // it.
    Component renderer = cr.getTableCellRendererComponent(mColumnList.getTable(), pValue, mCurrentSelected, false, mCurrentIndex, pColumnIndex);
    configure(renderer);
    return renderer;
  }


  /**
   * Replaces the colours the table renderer chose with this row's, so selection, hover and
   * striping look the same in every cell. The cast requires a JComponent.
   */
  private void configure(Component pRenderer) {
    ((JComponent) pRenderer).setOpaque(true);
    pRenderer.setFont(getFont());
    pRenderer.setBackground(getBackground());
    pRenderer.setForeground(getForeground());
    pRenderer.setEnabled(isEnabled());
  }


  /**
   * Hover beats striping, which beats the host background. Example: with hover index 3, row 3 gets
   * the hover colour if one is set, row 5 gets the alternate colour, and row 4 gets the host's
   * background.
   */
  public static Color getBackground(JComponent pHostComponent, int pRow) {
    Integer hoverIndex = (Integer) pHostComponent.getClientProperty(ColumnList.HOVER_INDEX);
    if (pRow == hoverIndex) {
      Color hoverBackground = (Color) pHostComponent.getClientProperty(ColumnList.HOVER_BACKGROUND);
      if (hoverBackground != null) {
        return hoverBackground;
      }
    }
    if (pRow % 2 == 1) {
      Color alternateBackground = (Color) pHostComponent.getClientProperty(ColumnList.ALTERNATE_BACKGROUND);
      if (alternateBackground != null) {
        return alternateBackground;
      }
    }
    return pHostComponent.getBackground();
  }


  /**
   * Saves the call's arguments so later measuring and painting describe this row, then returns
   * this one component for every row.
   */
  public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pSelected, boolean pHasFocus) {
    mColumnList = (ColumnList) pList;
    mCurrentValue = pValue;
    mCurrentIndex = pIndex;
    mCurrentSelected = pSelected;
    Color bg = null;
    Color fg = null;
    JList.DropLocation dropLocation = pList.getDropLocation();
    // A drop onto this row, not between rows, shows it as selected using the UIManager drop
    // colours, or the selection colours when those are null.
    if (dropLocation != null && !dropLocation.isInsert() && dropLocation.getIndex() == pIndex) {
      bg = UIManager.getColor("List.dropCellBackground");
      fg = UIManager.getColor("List.dropCellForeground");
      pSelected = true;
    }
    if (pSelected) {
      setBackground(bg == null ? pList.getSelectionBackground() : bg);
      setForeground(fg == null ? pList.getSelectionForeground() : fg);
    } else {
      setBackground(getBackground(mColumnList, pIndex));
      setForeground(pList.getForeground());
    }
    setEnabled(pList.isEnabled());
    setFont(pList.getFont());
    Border border = null;
    if (pHasFocus) {
      // A focused, selected cell prefers its own border and otherwise falls back to the plain
      // focus border.
      if (pSelected) {
        border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
      }
      if (border == null) {
        border = UIManager.getBorder("List.focusCellHighlightBorder");
      }
    } else {
      border = NO_FOCUS_BORDER;
    }
    setBorder(border);
    return this;
  }


  // Always reports itself as not visible
  public boolean isVisible() {
    return false;
  }



}
