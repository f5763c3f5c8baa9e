/*
 * Runs tasks strictly one at a time. A task starts on the single-thread executor only when none is
 * running and the queue is empty; otherwise it waits in a FIFO queue. Each started task carries a
 * listener that, once the task is done, starts the next queued task that is not cancelled.
 * getTasks reports the executor's tasks followed by the queued ones.
 */
package com.drasatia.swing.application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import neo.util.NameThreadFactory;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskEvent;
import org.jdesktop.application.TaskListener;
import org.jdesktop.application.TaskService;

/**
 * <code>SingleThreadTaskService</code> is an extension of the {@link TaskService} class forcing
 * exactly one task to be active at the same time.
 * 
 * 
 */
public class SingleThreadTaskService extends TaskService
{
    private final Logger mLogger;

    /**
     * True from the moment a task is handed to the executor until its finished callback runs
     * scheduleNext.
     */
    private boolean mTaskRunning;
    private final BlockingQueue<Task> mTaskQueue;
    private NextScheduler mNextScheduler;

    public SingleThreadTaskService( final String name )
    {
        super( name,
               Executors.newSingleThreadExecutor( new NameThreadFactory( SingleThreadTaskService.class, name ) ) );
        mLogger = Logger.getLogger( this.getClass()
                                        .getName() );

        mTaskRunning = false;
        mTaskQueue = new LinkedBlockingQueue<Task>();
        mNextScheduler = new NextScheduler( this );
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public void execute( final Task task )
    {
        Validate.notNull( task, "Task may not be null" );
        Validate.isTrue( task.isPending(), "Task is already executed" );
        Validate.isTrue( !mTaskQueue.contains( task ),
                         "Task is already pending for execution" );

        // Queuing also when nothing runs but tasks still wait keeps FIFO order, so a new task
        // never overtakes waiting ones.
        if ( mTaskRunning || !mTaskQueue.isEmpty() )
        {
            mTaskQueue.offer( task );
        }
        else
        {
            executeInternal( task );
        }
    }

    public void executeNow( final Task task )
    {
        Validate.notNull( task, "Task may not be null" );
        Validate.isTrue( task.isPending(), "Task is already executed" );
        Validate.isTrue( !mTaskQueue.contains( task ),
                         "Task is already pending for execution" );

        // Puts the task at the head of the queue; e.g. with A running and [B,C] waiting,
        // executeNow(D) leaves [D,B,C]. It never interrupts the running task, and when nothing
        // runs it starts at once even if tasks are queued.
        if ( mTaskRunning )
        {
            final List<Task> oldQueue = new ArrayList<Task>();
            mTaskQueue.drainTo( oldQueue );

            mTaskQueue.offer( task );
            mTaskQueue.addAll( oldQueue );
        }
        else
        {
            executeInternal( task );
        }
    }

    private void executeInternal( final Task task )
    {
        Validate.notNull( task, "Task may not be null" );
        Validate.isTrue( task.isPending(), "Task is already executed" );

        // The listener is attached before submission, so a task that finishes quickly cannot
        // complete before the scheduler is listening.
        task.addTaskListener( mNextScheduler );
        super.execute( task );
        mTaskRunning = true;
    }

    private void scheduleNext() throws InterruptedException
    {
        // Cleared first so that, when no queued task can be started, the next execute call starts
        // its task immediately.
        mTaskRunning = false;

        Task currentTask;
        while ( ( currentTask = mTaskQueue.poll() ) != null )
        {
            // Queued tasks that were cancelled are dropped without running; a task whose start
            // throws is logged and the next one is tried.
            if ( currentTask.isCancelled() )
            {
                continue;
            }
            try
            {
                executeInternal( currentTask );
                break;
            }
            catch ( final Throwable throwable )
            {
                mLogger.log( Level.SEVERE,
                             "Error during task execution by SingleThreadTaskService",
                             throwable );
            }
        }
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public List<Task> getTasks()
    {
        // The result is a read-only snapshot.
        final List<Task> result = new ArrayList<Task>( super.getTasks() );
        result.addAll( mTaskQueue );
        return Collections.unmodifiableList( result );
    }

    private static class NextScheduler extends TaskListener.Adapter
    {
        private SingleThreadTaskService mService;

        public NextScheduler( final SingleThreadTaskService service )
        {
            super();
            mService = service;
        }

        @Override
        public void finished( final TaskEvent event )
        {
            final Task task = (Task) event.getSource();
            // Only a done task triggers scheduling, and the listener is removed in every case so
            // it fires at most once per task.
            if ( task.isDone() )
            {
                try
                {
                    mService.scheduleNext();
                }
                catch ( final InterruptedException e )
                {
                    Thread.currentThread()
                          .interrupt();
                }
            }
            task.removeTaskListener( this );
        }
    }
}
