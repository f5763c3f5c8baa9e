/*
 * Keeps one undo manager per context object in a weak map, creating it on first lookup, and ties
 * each manager to the undo and redo actions built from its own annotated methods. Each method that
 * changes the edit list ends by calling syncActionStates, so the actions' enabled flags follow
 * canUndo and canRedo. A component finds its manager by walking up its parent chain to the nearest
 * registered ancestor, falling back to the manager keyed by null. Removed edits are handed back
 * without being killed.
 */
package com.drasatia.swing.application;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

/**
 * UndoManager handling {@link UndoableEdit} objects.
 * 
 * 
 */
public final class DefaultUndoManager extends UndoManager
{
    /**
     * {@link Map} of {@link DefaultUndoManager} instances, identified by a context object. The
     * context object can e.g. be: component, object, action, etc. The provided map is a
     * {@link WeakHashMap}, thus automatically hooking together the context object and its
     * associated <code>DefaultUndoManager</code> instance (i.e. avoid memory leaks).
     */
    private static final Map<Object, DefaultUndoManager> INSTANCES = new WeakHashMap<Object, DefaultUndoManager>()
    {
        // Lookup never returns null: a missing key, including null, gets a new manager stored
        // under it, so containsKey is the way to test for an entry without creating one.
        @Override
        public synchronized DefaultUndoManager get( final Object key )
        {
            DefaultUndoManager result = super.get( key );
            if ( result == null )
            {
                result = new DefaultUndoManager();
                put( key, result );
            }

            return result;
        }
    };

    private final ApplicationActionMap mActionMap;
    private boolean mUndoingOrRedoing;
    private boolean mIgnoreEdits;

    private DefaultUndoManager()
    {
        // The action map is built for this instance, so its "undo" and "redo" entries run the
        // @Action-annotated undo and redo methods below.
        mActionMap = Application.getInstance().getContext()
                                .getActionMap( this );

        // as so the undo/redo action states has a correct initial state
        syncActionStates();
    }

    public static DefaultUndoManager getDefaultUndoManager( final Object context )
    {
        return INSTANCES.get( context );
    }

    public static DefaultUndoManager getDefaultComponentUndoManager( final Component component )
    {
        // Stops at the first component or ancestor already present as a key; e.g. a text field
        // inside a registered panel gets the panel's manager. With no registered ancestor, or a
        // null component, the manager under the null key is used and is created if needed.
        Component current = component;
        while ( current != null )
        {
            if ( INSTANCES.containsKey( current ) )
            {
                break;
            }
            current = current.getParent();
        }

        return current == null
                               ? getDefaultUndoManager( null )
                               : INSTANCES.get( current );
    }

    public static void registerUndoManagerForComponent( final Component component,
                                                        final DefaultUndoManager undoManager )
    {
        Validate.notNull( component, "Component may not be null." );
        Validate.notNull( undoManager, "UndoManager may not be null." );

        // containsKey, unlike get, creates nothing; a component that already got a manager through
        // getDefaultUndoManager also counts as registered.
        if ( INSTANCES.containsKey( component ) )
        {
            throw new IllegalStateException( "There is already an UndoManager registered for "
                                             + component );

        }
        INSTANCES.put( component, undoManager );
    }

    public Action getUndoAction()
    {
        return mActionMap.get( "undo" );

    }

    public Action getRedoAction()
    {
        return mActionMap.get( "redo" );
    }

    @Override
    public synchronized boolean addEdit( final UndoableEdit anEdit )
    {
        final boolean result;
        // While edits are ignored, the edit is neither stored nor absorbed, false is returned and
        // the action states are left alone.
        if ( isIgnoreEdits() )
        {
            result = false;
        }
        else
        {
            result = super.addEdit( anEdit );
            syncActionStates();
        }
        return result;
    }

    @Override
    public synchronized boolean replaceEdit( final UndoableEdit anEdit )
    {
        final boolean result;
        if ( isIgnoreEdits() )
        {
            result = false;
        }
        else
        {
            // Drops the newest stored edit, whether or not it was undone, then appends the new one
            // through addEdit, which repeats the ignore check and syncs the actions; an empty list
            // just gets the add.
            if ( !edits.isEmpty() )
            {
                trimEdits( edits.size() - 1, edits.size() - 1 );
            }
            result = addEdit( anEdit );
        }
        return result;
    }

    /**
     * Method to figure if a redo or undo transaction is running.
     * 
     * 
     * @return <code>true</code> if the <code>UndoManager</code> is in the progress of redoing or
     *         undoing a transaction.
     */
    public final boolean isUndoingOrRedoing()
    {
        return mUndoingOrRedoing;
    }

    @Override
    @org.jdesktop.application.Action
    public synchronized void undo() throws CannotUndoException
    {
        try
        {
            // The flag stays set for the whole super.undo call so edit code can tell through
            // isUndoingOrRedoing that changes come from undo; finally clears it and resyncs even
            // when CannotUndoException is thrown.
            mUndoingOrRedoing = true;
            super.undo();
        }
        finally
        {
            mUndoingOrRedoing = false;
            syncActionStates();
        }
    }

    @Override
    @org.jdesktop.application.Action
    public synchronized void redo() throws CannotRedoException
    {
        try
        {
            mUndoingOrRedoing = true;
            super.redo();
        }
        finally
        {
            mUndoingOrRedoing = false;
            syncActionStates();
        }
    }

    @Override
    public synchronized void discardAllEdits()
    {
        super.discardAllEdits();
        syncActionStates();
    }

    public synchronized void filter( final UndoableEditFilter filter )
    {
        Validate.notNull( filter, "Filter may not be null" );

        for ( int i = 0; i < edits.size(); i++ )
        {
            if ( !filter.keep( edits.get( i ) ) )
            {
                // Decrementing i re-examines the same index, since the following edit has shifted
                // into it; e.g. with [A,B,C] and B rejected, C is tested next at index 1.
                removeEdit( i-- );
            }
        }
        syncActionStates();
    }

    public void setIgnoreEdits( final boolean ignoreEdits )
    {
        mIgnoreEdits = ignoreEdits;
    }

    public boolean isIgnoreEdits()
    {
        return mIgnoreEdits;
    }

    /**
     * Sync the state of the undo/redo buttons with the current undo manager.
     */
    private void syncActionStates()
    {
        mActionMap.get( "undo" )
                  .setEnabled( canUndo() );
        mActionMap.get( "redo" )
                  .setEnabled( canRedo() );
    }

    public void discardOldEdits( final UndoableEdit upToAndIncluding )
    {
        // indexOf matches by equals; the found edit and every older one are trimmed.
        final int index = edits.indexOf( upToAndIncluding );
        if ( index < 0 )
        {
            throw new IllegalArgumentException(
                    String.format( "UndoManager does not contain %s", upToAndIncluding ) );
        }
        trimEdits( 0, index );
        syncActionStates();
    }

    public UndoableEdit getLastEdit()
    {
        final int index = edits.size() - 1;
        final UndoableEdit result;
        if ( index >= 0 )
        {
            result = edits.get( index );
        }
        else
        {
            result = null;
        }
        return result;
    }

    public UndoableEdit getAndRemoveLastEdit()
    {
        final int index = edits.size() - 1;
        final UndoableEdit result;
        if ( index >= 0 )
        {
            // E.g. with edits [A,B,C] all applied, C is returned and [A,B] remain with B next to
            // undo.
            result = removeEdit( index );
            syncActionStates();
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Removes an edit from the list, alive, keeping the index of the next edit to undo in step.
     *
     * @param index the index of the edit.
     * @return the removed edit.
     */
    private UndoableEdit removeEdit( final int index )
    {
        // trimEdits calls die on each edit it removes, so a fresh placeholder is swapped in first
        // and dies instead, leaving the returned edit usable; trimEdits also pulls back the
        // next-add index, e.g. from 3 to 2 when index 2 of three edits goes.
        final UndoableEdit result = edits.set( index, new AbstractUndoableEdit() );
        trimEdits( index, index );
        return result;
    }

    /**
     * Returning false from keep removes that edit in filter without killing it.
     */
    public interface UndoableEditFilter
    {
        boolean keep( final UndoableEdit edit );
    }
}
