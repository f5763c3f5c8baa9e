/*
 * Shows the rows of an ArrayListTableModel as a list, backed by a hidden JTable that holds the
 * model, column model, header, shared selection model and row sorter. The list's own model is an
 * adapter that reads its size from the table and maps view rows through the table's sorter, so
 * sorting and filtering on the table show up in the list. Client properties set on the list are
 * copied to the table. A custom UI tracks the hovered row and sends presses and clicks to enabled
 * buttons inside a rendered cell. The table header is installed in the enclosing scroll pane once
 * the list joins a hierarchy.
 */
package com.drasatia.swing.columnlist;

import com.drasatia.swing.ArrayListTableModel;
import com.drasatia.swing.ColumnHeaderToolTipListener;
import com.drasatia.swing.DraggableListUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Each list cell shows one row; the hidden table supplies its column layout and per-column values.
 */
public class ColumnList extends JList {

	/**
	 * Property key for setting the background color of a row, which overrides
	 * the normal background color. This can for instance be used to provide a
	 * striped list, with alternating background colors for every row.
	 * 
	 * Example:
	 * Setting {@code list.putClientProperty(ALTERNATE_BACKGROUND, Color.GRAY)}
	 * will make every other row in the list gray.
	 */
	public static final String ALTERNATE_BACKGROUND = ColumnList.class.getSimpleName() + ".alternateBackground";

	/**
	 * Property key for setting the background color of the row which the mouse
	 * currently hovers, or {@code null} if no row should be highlighted for
	 * mouse hovering. The default value is {@code null}.
	 */
	public static final String HOVER_BACKGROUND = ColumnList.class.getSimpleName() + ".hoverBackground";

	/**
	 * Property key for providing the index of the list entry the mouse is
	 * hovering over. This is a read-only property and changes to this property
	 * is a notification mechanism and is not used as input to the component. The
	 * value is an {@link Integer} value. The default index is {@code -1}, which
	 * means that the mouse is not hovering over any list entry.
	 */
	public static final String HOVER_INDEX = ColumnList.class.getSimpleName() + ".hoverIndex";

	/**
	 * Never shown, but added as a child whose bounds mirror the list's, so its column and cell
	 * geometry line up with the list's coordinates.
	 */
	private final JTable mTable;

	/**
	 * Sparse and read by model column index; missing or null entries fall back to the table's
	 * default renderer for that column's class.
	 */
	private final List<TableCellRenderer> mColumnRenderers = new ArrayList<TableCellRenderer>();
	/**
	 * Null until setSpanCellRenderer, or setCellRenderer with a non-UIResource renderer, assigns
	 * it.
	 */
	private TableCellRenderer mSpanRenderer;
	
	/**
	 * One entry per column in column model order, consumed by addColumnHeaderToolTips; nothing
	 * here fills it.
	 */
	protected String[] mColumnHeaderToolTips;

	public ColumnList() {
		this(null);
	}

	public ColumnList(ArrayListTableModel pModel) {
		super();

		if (pModel == null) {
			mTable = new BackingTable();
		} else {
			mTable = new BackingTable(pModel);
		}
		// Any column add, remove, move or width change repaints the list, because every cell draws
		// its columns from this model.
		mTable.getTableHeader().getColumnModel().addColumnModelListener(new ColumnModelHandler());
		mTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		mTable.setVisible(false);
		add(mTable);
		// Sharing the table's selection model keeps list and table selection identical;
		// sorter-driven selection updates reach the list with no extra work.
		setSelectionModel(mTable.getSelectionModel());

		// Whenever a client property is changed in the ColumnList, make sure
		// the change is also applied to the backing table.
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				String key = pEvent.getPropertyName();
				// Identity check: forwards only events whose new value is the object now stored
				// under that client property name, e.g. putClientProperty(HOVER_BACKGROUND,
				// Color.YELLOW) copies that same Color to the table.
				if (getClientProperty(key) == pEvent.getNewValue()) {
					mTable.putClientProperty(key, pEvent.getNewValue());
				}
			}
		});

		// Whenever the hover index changes, make sure that the old row and the
		// new row is repainted.
		putClientProperty(HOVER_INDEX, -1);
		// Registered after the initial -1 is stored, so that first value triggers no repaint; the
		// forwarding listener above still copies it to the table.
		addPropertyChangeListener(HOVER_INDEX, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				Color hoverBackground = (Color) getClientProperty(HOVER_BACKGROUND);
				if (hoverBackground != null) {
					Integer oldValue = (Integer) pEvent.getOldValue();
					Integer newValue = (Integer) pEvent.getNewValue();
					// Both the row left and the row entered need repainting; -1 on either side is
					// ignored by repaintRow.
					repaintRow(oldValue);
					repaintRow(newValue);
				}
			}
		});

		// Whenever the hover background has changed, repaint the row the mouse
		// is currently hovering.
		addPropertyChangeListener(HOVER_BACKGROUND, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				Integer hoverIndex = (Integer) getClientProperty(HOVER_INDEX);
				// Repaints only the hovered row, so both setting and clearing the colour take
				// effect without a full repaint.
				repaintRow(hoverIndex);
			}
		});

		// Calls the superclass directly so the default renderer does not also become a span
		// renderer through the override below.
		super.setCellRenderer(new ColumnListCellRenderer());

		if (pModel != null) {
			// Runs last so the list adapter is built around the model already given to the table.
			setModel(pModel);
		}
	}

	@Override
	public void updateUI() {
		// Installed whatever the look and feel. The renderer is not a child of the list, so it
		// needs its own tree update to pick up the new UI.
		setUI(new ColumnListUI());

		ListCellRenderer renderer = getCellRenderer();
		if (renderer instanceof Component) {
			SwingUtilities.updateComponentTreeUI((Component) renderer);
		}
	}

	final JTable getTable() {
		return mTable;
	}

	public ArrayListTableModel getListTableModel() {
		return (ArrayListTableModel) mTable.getModel();
	}

	@Override
	public void setModel(ListModel pModel) {
		// Null also fails this check, so any model but an ArrayListTableModel throws
		// IllegalArgumentException.
		Validate.isTrue(pModel instanceof ArrayListTableModel,
				"Wrong model type. ColumnList only supports ArrayListTableModel.");

		ArrayListTableModel<?> listTableModel = (ArrayListTableModel) pModel;
		mTable.setModel(listTableModel);
		// The list never sees the raw model; size and element lookups go through the table's row
		// count and sorter.
		super.setModel(new ListModelAdapter(mTable, listTableModel));
	}

	@Override
	public final void setCellRenderer(ListCellRenderer pRenderer) {
		// Look-and-feel renderers only replace the list renderer; any other renderer is also
		// wrapped and used as the span renderer.
		if (pRenderer instanceof UIResource) {
			super.setCellRenderer(pRenderer);
		} else {
			super.setCellRenderer(pRenderer);
			setSpanCellRenderer(new TableCellRendererAdapter(this, pRenderer));
		}
	}

	public void setSpanCellRenderer(TableCellRenderer pRenderer) {
		mSpanRenderer = pRenderer;
	}

	protected TableCellRenderer getSpanCellRenderer() {
		return mSpanRenderer;
	}

	/**
	 * The bound is the table's current column count. Example: with two stored entries, setting
	 * index 3 pads index 2 with null, appends index 3, then stores the renderer there.
	 */
	public void setColumnCellRenderer(int pColumnIndex, TableCellRenderer pRenderer) {
		if (pColumnIndex < 0 || pColumnIndex >= mTable.getColumnCount()) {
			throw new IndexOutOfBoundsException("Column index out of bounds: " + pColumnIndex);
		}

		while (pColumnIndex >= mColumnRenderers.size()) {
			mColumnRenderers.add(null);
		}
		mColumnRenderers.set(pColumnIndex, pRenderer);
	}

	/**
	 * Example: with no entry for column 1 whose class is Integer, this returns
	 * mTable.getDefaultRenderer(Integer.class).
	 */
	protected TableCellRenderer getColumnCellRenderer(int pColumnIndex) {
		return (mColumnRenderers.size() <= pColumnIndex || mColumnRenderers.get(pColumnIndex) == null)
				? mTable.getDefaultRenderer(mTable.getModel().getColumnClass(pColumnIndex))
				: mColumnRenderers.get(pColumnIndex);
	}

	@Override
	public final ListCellRenderer getCellRenderer() {
		return super.getCellRenderer();
	}

	@Override
	public String getToolTipText(MouseEvent pEvent) {
		if (pEvent != null) {
			ListCellRenderer listRenderer = getCellRenderer();
			if (!(listRenderer instanceof ColumnListCellRenderer)) {
				return super.getToolTipText(pEvent);
			}
			ColumnListCellRenderer renderer = (ColumnListCellRenderer) listRenderer;

			Point p = pEvent.getPoint();
			// locationToIndex returns the nearest row even below the last one, so the bounds test
			// below rejects points outside any cell.
			int viewIndex = locationToIndex(p);
			Rectangle cellBounds;
			if (viewIndex != -1 && (cellBounds = getCellBounds(viewIndex, viewIndex)) != null
					&& cellBounds.contains(p)) {
				DefaultRowSorter<ArrayListTableModel, Integer> rowSorter = getRowSorter();
				// Renderer values are read from the model, so the view row must be converted when
				// a sorter is present.
				int modelIndex = (rowSorter != null) ? rowSorter.convertRowIndexToModel(viewIndex) : viewIndex;

				Component component;
				Dimension columnRowSize = renderer.getPreferredColumnRowSize();
				Rectangle columnBounds = new Rectangle(cellBounds);
				// The top band of the cell, as tall as the renderer's preferred column-row height,
				// holds the columns; everything below it is the span area.
				columnBounds.height = columnRowSize.height;
				if (columnBounds.contains(p)) {
					// columnAtPoint uses only the x coordinate against the column model, which
					// matches the list because the table mirrors the list's bounds.
					int column = getTable().columnAtPoint(p);
					int modelColumn = mTable.convertColumnIndexToModel(column);
					// Shifts the origin to the hit column, e.g. cell at (0,40), column at x=120,
					// point (150,45) becomes (30,5) after the translate below.
					cellBounds.x += mTable.getCellRect(viewIndex, column, true).x;
					component = (column != -1) ? renderer
							.getColumnRendererComponent(mTable.getModel().getValueAt(modelIndex, modelColumn), modelColumn)
							: null;
				} else {
					// the list model converts the view index itself
					component = renderer.getSpanRendererComponent(getModel().getElementAt(viewIndex));
				}

				if (component instanceof JComponent) {
					p.translate(-cellBounds.x, -cellBounds.y);
					// A synthetic event in the renderer component's own coordinates lets that
					// component compute a per-position tooltip.
					MouseEvent newEvent = new MouseEvent(component, pEvent.getID(), pEvent.getWhen(),
							pEvent.getModifiers(), p.x, p.y, pEvent.getXOnScreen(), pEvent.getYOnScreen(),
							pEvent.getClickCount(), pEvent.isPopupTrigger(), 0);
					String tip = ((JComponent) component).getToolTipText(newEvent);
					if (tip != null) {
						return tip;
					}
				}
			}
		}
		// Falls back to the tooltip set on the list itself when no renderer component supplies
		// one.
		return getToolTipText();
	}

	public void setAutoResizeMode(int pMode) {
		mTable.setAutoResizeMode(pMode);
	}

	public int getAutoResizeMode() {
		return mTable.getAutoResizeMode();
	}

	/**
	 * Sorter changes do not alter the model, so a listener is attached to each newly created
	 * sorter to make the list re-read every row.
	 */
	public void setAutoCreateRowSorter(boolean pAutoCreateRowSorter) {
		mTable.setAutoCreateRowSorter(pAutoCreateRowSorter);
		if (pAutoCreateRowSorter) {
			mTable.getRowSorter().addRowSorterListener(new SortEventHandler((ArrayListTableModel) mTable.getModel()));
		}
	}

	public final void setRowSorter(DefaultRowSorter<ArrayListTableModel, Integer> pSorter) {
		mTable.setRowSorter(pSorter);
	}

	/**
	 * Returns null when no sorter is installed; getRowFilter and setRowFilter need a sorter to be
	 * present.
	 */
	public final DefaultRowSorter<ArrayListTableModel, Integer> getRowSorter() {
		return (DefaultRowSorter) mTable.getRowSorter();
	}

	public final RowFilter<? super ArrayListTableModel, ? super Integer> getRowFilter() {
		return getRowSorter().getRowFilter();
	}

	public final void setRowFilter(RowFilter<? super ArrayListTableModel, ? super Integer> pFilter) {
		getRowSorter().setRowFilter(pFilter);
	}

	@Override
	public void setName(String pName) {
		super.setName(pName);

		// Concatenation means a null name gives the table the name "null.backingTable".
		mTable.setName(pName + ".backingTable");
	}

	public void setColumnModel(TableColumnModel pColumnModel) {
		mTable.setColumnModel(pColumnModel);
	}

	public TableColumnModel getColumnModel() {
		return mTable.getColumnModel();
	}

	public JTableHeader getTableHeader() {
		return mTable.getTableHeader();
	}

	/**
	 * Both indices are table view indices, converted to the model by JTable.
	 */
	public Object getValueAt(int pRow, int pColumn) {
		return mTable.getValueAt(pRow, pColumn);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Keeps the invisible table's width equal to the list's so auto-resize gives columns the
		// same widths the list paints and hit-tests.
		mTable.setBounds(x, y, width, height);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Requires a parent, so the header is installed only once the list is in a hierarchy.
		handleColumnHeaderView();
	}

	protected void handleColumnHeaderView() {
		// Handle column headers
		if (getParent() instanceof JViewport) {
			// Assumes a viewport's parent is a JScrollPane; the header becomes its column header
			// view and scrolls horizontally with the list.
			JScrollPane scroll = (JScrollPane) getParent().getParent();
			// Attach column headers
			scroll.setColumnHeaderView(mTable.getTableHeader());
		}
	}

	private void repaintRow(int pRow) {
		if (pRow != -1) {
			// getCellBounds returns null for rows that no longer exist, such as a stale hover
			// index after rows are removed.
			Rectangle cellBounds = getCellBounds(pRow, pRow);
			if (cellBounds != null) {
				repaint(cellBounds);
			}
		}
	}

	/**
	 * Size comes from the table's row count, which reflects filtering, and elements come from the
	 * model through the sorter; listeners go straight to the underlying model.
	 */
	private static class ListModelAdapter implements ListModel {

		private final JTable mTable;
		private final ArrayListTableModel mModel;

		public ListModelAdapter(JTable pTable, ArrayListTableModel pModel) {
			mTable = pTable;
			mModel = pModel;
		}

		@Override
		public Object getElementAt(int pIndex) {
			// On an empty model any index yields null instead of reaching the model lookup.
			if (mModel.size() <= 0) {
				return null;
			}

			return (mTable.getRowSorter() != null)
					? mModel.get(mTable.getRowSorter().convertRowIndexToModel(pIndex))
					: mModel.get(pIndex);
		}

		@Override
		public int getSize() {
			return mTable.getRowCount();
		}

		@Override
		public void addListDataListener(ListDataListener pListener) {
			mModel.addListDataListener(pListener);
		}

		@Override
		public void removeListDataListener(ListDataListener pListener) {
			mModel.removeListDataListener(pListener);
		}
	}

	/**
	 * Turns every sort or filter change into one contents-changed event covering the whole model.
	 */
	private static class SortEventHandler implements RowSorterListener {
		private final ArrayListTableModel mModel;

		public SortEventHandler(ArrayListTableModel pModel) {
			mModel = pModel;
		}

		@Override
		public void sorterChanged(RowSorterEvent sortEvent) {
			for (ListDataListener listener : mModel.getListDataListeners()) {
				// Example: a five-row model gets the range 0 to 4; an empty model gets 0 to -1.
				listener.contentsChanged(new ListDataEvent(mModel, ListDataEvent.CONTENTS_CHANGED, 0, mModel.size() - 1));
			}
		}
	}

	/**
	 * Handle notifications about changes to columns.
	 */
	private class ColumnModelHandler implements TableColumnModelListener {

		@Override
		public void columnAdded(TableColumnModelEvent e) {
			ColumnList.this.repaint();
		}

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
			ColumnList.this.repaint();
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
			ColumnList.this.repaint();
		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {
			ColumnList.this.repaint();
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
			ColumnList.this.repaint();
		}
	}

	/**
	 * Lets a list renderer act as a table renderer: the value passes through, the row becomes the
	 * list index, and the column is ignored.
	 */
	public static class TableCellRendererAdapter implements TableCellRenderer {

		private final ListCellRenderer mRenderer;
		private final JList mList;

		public TableCellRendererAdapter(JList pList, ListCellRenderer pRenderer) {
			mRenderer = pRenderer;
			mList = pList;
		}

		@Override
		public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pSelected,
				boolean pHasFocus, int pRow, int pColumn) {
			return mRenderer.getListCellRendererComponent(mList, pValue, pRow, pSelected, pHasFocus);
		}
	}

	/**
	 * Any repaint the hidden table requests is redirected to the list in the same coordinates,
	 * since both share bounds.
	 */
	private final class BackingTable extends JTable {
		BackingTable() {
			super();
		}

		BackingTable(TableModel pModel) {
			super(pModel);
		}

		@Override
		public void repaint(long pTime, int pX, int pY, int pWidth, int pHeight) {
			ColumnList.this.repaint(pTime, pX, pY, pWidth, pHeight);
		}
	}
	
	
	/**
	 * Tooltips are matched to columns by position; the array must not hold more entries than the
	 * column model has columns, or getColumn throws.
	 */
	public void addColumnHeaderToolTips() {
		if (mColumnHeaderToolTips == null || mColumnHeaderToolTips.length <= 0) {
			return;
		}
		JTableHeader header = getTableHeader();
		ColumnHeaderToolTipListener columnHeaderToolTips = new ColumnHeaderToolTipListener();
		int columnIndex = 0;
		for (String toolTip : mColumnHeaderToolTips) {
			TableColumn col = getColumnModel().getColumn(columnIndex++);
			// Blank entries and a lone no-break space still use up a column index, e.g. {"Name", "
			// ", "Size"} sets tooltips on columns 0 and 2 only.
			if (StringUtils.isBlank(toolTip) || toolTip.equals("\u00A0")) {
				continue;
			}
			columnHeaderToolTips.setToolTip(col, toolTip);
		}
		// Remove existing column header listeners
		MouseMotionListener[] mouseMotionListeners = header.getMouseMotionListeners();
		// Clearing older tooltip listeners keeps repeated calls from stacking listeners on the
		// header.
		for (MouseMotionListener mouseMotionListener : mouseMotionListeners) {
			if (mouseMotionListener instanceof ColumnHeaderToolTipListener) {
				header.removeMouseMotionListener(mouseMotionListener);
			}
		}
		header.addMouseMotionListener(columnHeaderToolTips);
	}

	/**
	 * ListUI adapter for hooking in hover functionality for rows.
	 * 
	 * @see ColumnList#HOVER_BACKGROUND
	 * @see ColumnList#HOVER_INDEX
	 */
	private class ColumnListUI extends DraggableListUI {

		/**
		 * A mouse input handler which will update the hover index of the list
		 * while the mouse cursor is hovering.
		 */
		private class MouseHandler extends BasicListUI.MouseInputHandler {
			@Override
			public void mouseMoved(MouseEvent pEvent) {
				// Points below the last row map to -1, so no row stays highlighted there; an
				// unchanged index fires no property change.
				int index = ColumnList.this.locationToIndex(pEvent.getPoint());
				if (index != -1) {
					Rectangle cellBounds = ColumnList.this.getCellBounds(index, index);
					if (cellBounds == null || !cellBounds.contains(pEvent.getPoint())) {
						index = -1;
					}
				}
				ColumnList.this.putClientProperty(HOVER_INDEX, index);
				super.mouseMoved(pEvent);
			}

			@Override
			public void mouseExited(MouseEvent pEvent) {
				ColumnList.this.putClientProperty(HOVER_INDEX, -1);
				super.mouseExited(pEvent);
			}

			@Override
			public void mousePressed(MouseEvent pEvent) {
				// A press on an enabled button inside a cell is consumed, so it does not change
				// the selection.
				if (handlePressOrClick(pEvent, false)) {
					return;
				}
				super.mousePressed(pEvent);
			}

			@Override
			public void mouseClicked(MouseEvent pEvent) {
				if (handlePressOrClick(pEvent, true)) {
					return;
				}
				super.mouseClicked(pEvent);
			}

			/**
			 * The renderer component is only a rubber stamp outside the hierarchy, so it is
			 * rebuilt for the row and sized to the cell before hit-testing the translated point.
			 */
			private boolean handlePressOrClick(MouseEvent pEvent, boolean pClick) {
				Point point = pEvent.getPoint();
				int index = ColumnList.this.locationToIndex(point);
				if (index >= 0) {
					Rectangle bounds = ColumnList.this.getCellBounds(index, index);
					if (bounds.contains(point)) {
						point.translate(-bounds.x, -bounds.y);
						ListCellRenderer renderer = ColumnList.this.getCellRenderer();
						Component rendererComponent = renderer.getListCellRendererComponent(ColumnList.this,
								ColumnList.this.getModel().getElementAt(index), index,
								ColumnList.this.getSelectionModel().isSelectedIndex(index), false);
						rendererComponent.setSize(bounds.getSize());
						if (rendererComponent instanceof Container) {
							Component component = ((Container) rendererComponent).findComponentAt(point);
							if (component instanceof AbstractButton) {
								if (component.isEnabled()) {
									if (pClick) {
										((AbstractButton) component).doClick();
									}
									// Disabled buttons and non-button areas return false, letting
									// normal list selection handling run.
									return true;
								}
							}
						}
					}
				}
				return false;
			}
		}

		@Override
		protected MouseInputListener createMouseInputListener() {
			return new MouseHandler();
		}

		/**
		 * The backing table already moves the shared selection for inserted and
		 * removed rows, so the list only lays itself out again.
		 */
		@Override
		protected ListDataListener createListDataListener() {
			final ListDataListener listener = super.createListDataListener();
			// All three callbacks call the default contentsChanged, which updates layout without
			// the selection index shifting that BasicListUI's insert and remove handlers perform.
			return new ListDataListener() {
				@Override
				public void intervalAdded(ListDataEvent pEvent) {
					listener.contentsChanged(pEvent);
				}

				@Override
				public void intervalRemoved(ListDataEvent pEvent) {
					listener.contentsChanged(pEvent);
				}

				@Override
				public void contentsChanged(ListDataEvent pEvent) {
					listener.contentsChanged(pEvent);
				}
			};
		}
	}
}
