/*
 * Holds the rendering settings for a column list in one of two modes, all set through one private
 * constructor and read back by getters. The single-mode constructor keeps only the caller's list
 * renderer and orientation. It leaves the column configuration, specs and span renderer null, the
 * column renderer list empty and the header hidden. The column-mode constructor supplies a new
 * ColumnListCellRenderer, orientation 0 and a visible header.
 */
package com.drasatia.swing.columnlist;

import com.drasatia.swing.table.TableColumnConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColumnListConfiguration {
  private final TableColumnConfiguration mTableColumnConfiguration;
  private final String mColumnSpecs;
  private final ListCellRenderer mListCellRenderer;
  /**
   * Unmodifiable copy of the caller's list, so later changes to the caller's list are not seen
   * here and users of the getter cannot add or remove entries.
   */
  private final List<TableCellRenderer> mColumnCellRenderers;
  private final TableCellRenderer mSpanCellRenderer;
  /**
   * Chosen by the caller in single mode; column mode always stores 0.
   */
  private final int mOrientation;
  private boolean mHeaderVisible;
  private String mName;
  private String mDescription;
  private ConfigurationType mType;


  /**
   * Records which public constructor built the object; COLUMN_MODE is the mode whose constructor
   * takes a column configuration, specs and per-column renderers.
   */
  public enum ConfigurationType {
    COLUMN_MODE,
    SINGLE_MODE
  }


  public ColumnListConfiguration(ListCellRenderer pListCellRenderer, int pOrientation, String pName, String pDescription) {
    // Passes a typed empty list rather than null, because the copy in the private constructor
    // would throw NullPointerException on a null list.
    this(null, null, pListCellRenderer, Collections.<TableCellRenderer>emptyList(),null, pOrientation, false, pName, pDescription, ConfigurationType.SINGLE_MODE);
  }


  public ColumnListConfiguration(TableColumnConfiguration pTableColumnConfiguration,
                                 String pColumnSpecs,
                                 List<TableCellRenderer> pTableCellRenderers,
                                 TableCellRenderer pSpanCellRenderer,
                                 String pName,
                                 String pDescription) {
    this(pTableColumnConfiguration,
         pColumnSpecs,
         new ColumnListCellRenderer(),
         pTableCellRenderers,
         pSpanCellRenderer,
         0,
         true,
         pName, pDescription, ConfigurationType.COLUMN_MODE);
  }


  private ColumnListConfiguration(TableColumnConfiguration pTableColumnConfiguration,
                                  String pColumnSpecs,
                                  ListCellRenderer pListCellRenderer,
                                  List<TableCellRenderer> pTableCellRenderers,
                                  TableCellRenderer pSpanCellRenderer,
                                  int pOrientation,
                                  boolean pHeaderVisible,
                                  String pName,
                                  String pDescription,
                                  ConfigurationType pType) {
    mTableColumnConfiguration = pTableColumnConfiguration;
    mColumnSpecs = pColumnSpecs;
    mListCellRenderer = pListCellRenderer;
    // A null pTableCellRenderers makes this ArrayList copy throw NullPointerException, so
    // column-mode callers must pass a list, possibly empty.
    mColumnCellRenderers = Collections.unmodifiableList(new ArrayList<TableCellRenderer>(pTableCellRenderers));
    mSpanCellRenderer = pSpanCellRenderer;
    mOrientation = pOrientation;
    mHeaderVisible = pHeaderVisible;
    mName = pName;
    mDescription = pDescription;
    mType = pType;
  }


  public TableColumnConfiguration getTableColumnConfiguration() {
    return mTableColumnConfiguration;
  }


  public String getColumnSpecs() {
    return mColumnSpecs;
  }


  /**
   * Returns the unmodifiable copy; add or remove calls on it throw UnsupportedOperationException.
   */
  public List<TableCellRenderer> getColumnCellRenderers() {
    return mColumnCellRenderers;
  }


  public ListCellRenderer getListCellRenderer() {
    return mListCellRenderer;
  }


  public int getOrientation() {
    return mOrientation;
  }


  public TableCellRenderer getSpanCellRenderer() {
    return mSpanCellRenderer;
  }


  public boolean isHeaderVisible() {
    return mHeaderVisible;
  }


  public String getName() {
    return mName;
  }


  public String getDescription() {
    return mDescription;
  }


  public ConfigurationType getType() {
    return mType;
  }

}
