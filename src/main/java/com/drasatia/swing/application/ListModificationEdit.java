/*
 * Replaces the whole contents of an ArrayListListModel and its selection as one undoable step, and
 * applies the new state as soon as it is constructed. The constructor snapshots the current values
 * and selection, converting view indices to model indices through the optional row sorter, then
 * calls set with the new values. undo and redo call set again with the stored before or after
 * snapshot, so all three paths rebuild state the same way: clear the selection, reload the model,
 * then convert model indices back to view indices and reselect.
 */
package com.drasatia.swing.application;

import com.drasatia.swing.ArrayListListModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.Validate;

/**
 * {@link javax.swing.undo.UndoableEdit} implementation used for list modifications e.g.
 * add/remove elements, edit elements etc.
 * 
 * @param <T> the type of the list elements
 */
public class ListModificationEdit<T> extends AbstractUndoableEdit
{
    /**
     * Live list that set clears and refills; the edit keeps the reference, not a copy.
     */
    private final ArrayListListModel<T> mModel;

    private final ListSelectionModel mSelectionModel;

    private final RowSorter mRowSorter;

    /**
     * Copies, so later changes to the model or to the caller's list do not alter what undo and
     * redo restore.
     */
    private final List<T> mValuesBefore;
    private final List<T> mValuesAfter;

    /**
     * Model indices; the after array is a clone of newSelection, or empty when newSelection is
     * null.
     */
    private final int[] mSelectionBefore;
    private final int[] mSelectionAfter;

    private final int mAnchorIndexBefore;
    private final int mAnchorIndexAfter;

    private final int mLeadIndexBefore;
    private final int mLeadIndexAfter;

    private final boolean mLeadIsSelectedBefore;

    public ListModificationEdit( final ArrayListListModel<T> model,
                                 final List<T> newValues,
                                 final ListSelectionModel selectionModel,
                                 final RowSorter rowSorter,
                                 final int[] newSelection )
    {
        Validate.notNull( model, "pModel == null" );
        Validate.notNull( newValues, "pNewValues == null" );
        Validate.notNull( selectionModel, "pSelectionModel == null" );

        this.mModel = model;

        // Must be taken before set runs, because set clears the model.
        mValuesBefore = new ArrayList<T>( model );
        mValuesAfter = new ArrayList<T>( newValues );

        this.mSelectionModel = selectionModel;
        this.mRowSorter = rowSorter;

        // the selection model holds view indices; the edit keeps model indices, as set() expects
        mSelectionBefore = getSelectedIndices( selectionModel );
        for ( int i = 0; i < mSelectionBefore.length; i++ )
        {
            mSelectionBefore[i] = convertRowIndexToModel( mSelectionBefore[i] );
        }
        mSelectionAfter = newSelection != null
                                              ? newSelection.clone()
                                              : new int[0];

        // A -1 index, meaning no anchor or lead, passes through convertRowIndexToModel unchanged.
        mAnchorIndexBefore = convertRowIndexToModel( selectionModel.getAnchorSelectionIndex() );
        mLeadIndexBefore = convertRowIndexToModel( selectionModel.getLeadSelectionIndex() );
        mLeadIsSelectedBefore = selectionModel.isSelectedIndex( selectionModel.getLeadSelectionIndex() );

        // Anchor is the first entry of newSelection and lead the last: for {4, 2, 7} the anchor is
        // 4 and the lead is 7. With no new selection, both fall back to the current minimum
        // selected index, which is -1 when nothing is selected.
        mAnchorIndexAfter = mSelectionAfter.length != 0
                                                       ? mSelectionAfter[0]
                                                       : selectionModel.getMinSelectionIndex();
        mLeadIndexAfter = mSelectionAfter.length != 0
                                                     ? mSelectionAfter[mSelectionAfter.length - 1]
                                                     : selectionModel.getMinSelectionIndex();

        set( newValues, mSelectionAfter, mAnchorIndexAfter, mLeadIndexAfter, mSelectionAfter.length > 0 );
    }

    /**
     * Returns the index unchanged when there is no sorter or the index is negative, so -1 is never
     * passed to the sorter.
     */
    private int convertRowIndexToModel( final int index )
    {
        return mRowSorter != null && index >= 0 ? mRowSorter.convertRowIndexToModel( index ) : index;
    }

    /**
     * Scans only the min..max range. Example: rows 2, 3 and 7 selected gives a temporary array of
     * length 6, n = 3, and the result {2, 3, 7} in ascending order.
     */
    static int[] getSelectedIndices( final ListSelectionModel selectionModel )
    {
        final int min = selectionModel.getMinSelectionIndex();
        final int max = selectionModel.getMaxSelectionIndex();
        // An empty selection reports -1 for both bounds.
        if ( min < 0 || max < 0 )
        {
            return new int[0];
        }

        final int[] temp = new int[1 + ( max - min )];
        int n = 0;
        for ( int i = min; i <= max; i++ )
        {
            if ( selectionModel.isSelectedIndex( i ) )
            {
                temp[n++] = i;
            }
        }
        final int[] indices = new int[n];
        System.arraycopy( temp, 0, indices, 0, n );

        return indices;
    }

    /**
     * Clears the selection before reloading the model, and converts the given model indices to
     * view indices only after the new values are in place.
     */
    protected void set( final List<T> values,
                        final int[] selection,
                        final int anchorIndex,
                        final int leadIndex,
                        final boolean leadIsSelected )
    {
        // Brackets the clear and rebuild as one adjusting change for selection listeners; it is
        // closed after the lead is placed.
        mSelectionModel.setValueIsAdjusting( true );
        mSelectionModel.clearSelection();
        mModel.clear();
        mModel.addAll( values );

        for ( int index : selection )
        {
            int realIndex = index;
            if ( mRowSorter != null )
            {
                // The sorter returns -1 for a row it does not show, and such rows are skipped
                // below.
                realIndex = mRowSorter.convertRowIndexToView( index );
            }

            if ( realIndex != -1 )
            {
                mSelectionModel.addSelectionInterval( realIndex, realIndex );
            }
        }

        int realAnchor = anchorIndex;
        if ( mRowSorter != null && realAnchor >= 0 )
        {
            realAnchor = mRowSorter.convertRowIndexToView( anchorIndex );
        }

        int realLead = leadIndex;
        if ( mRowSorter != null && realLead >= 0 )
        {
            realLead = mRowSorter.convertRowIndexToView( leadIndex );
        }

        // place anchor and lead without selecting or clearing the rows between them
        if ( realLead != -1 )
        {
            // If the anchor row is not visible, the lead is used as the anchor.
            mSelectionModel.setAnchorSelectionIndex( realAnchor == -1
                                                                     ? realLead
                                                                     : realAnchor );
            if ( mSelectionModel instanceof DefaultListSelectionModel )
            {
                ( (DefaultListSelectionModel) mSelectionModel ).moveLeadSelectionIndex( realLead );
            }
            else
            {
                mSelectionModel.setLeadSelectionIndex( realLead );
            }
        }

        mSelectionModel.setValueIsAdjusting( false );
    }

    @Override
    public void redo() throws CannotRedoException
    {
        // super.redo throws CannotRedoException when redo is not allowed, so set never runs in
        // that case.
        super.redo();
        set( mValuesAfter, mSelectionAfter, mAnchorIndexAfter, mLeadIndexAfter, mSelectionAfter.length > 0 );
    }

    @Override
    public void undo() throws CannotUndoException
    {
        // super.undo throws CannotUndoException when undo is not allowed, leaving the model
        // untouched.
        super.undo();
        set( mValuesBefore, mSelectionBefore, mAnchorIndexBefore, mLeadIndexBefore, mLeadIsSelectedBefore );
    }
}
