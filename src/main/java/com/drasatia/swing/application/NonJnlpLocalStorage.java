package com.drasatia.swing.application;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.Validate;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.LocalStorage;

/**
 * <code>NonJnlpLocalStorage</code> is an extension of the
 * {@link org.jdesktop.application.LocalStorage} class allowing non-JNLP application to use local
 * storage capabilities.
 * 
 * 
 */
public final class NonJnlpLocalStorage extends LocalStorage
{
    protected final Logger mLogger;

    public NonJnlpLocalStorage( final ApplicationContext applicationContext )
    {
        super( applicationContext );

        mLogger = Logger.getLogger( this.getClass()
                                        .getName() );
        if ( mLogger.isLoggable( Level.INFO ) )
        {
            mLogger.info( String.format( "Using local storage directory: %s", getDirectory().getAbsolutePath() ) );
        }
    }

    /**
     * Opens a buffered stream on the named file in the storage directory.
     */
    public InputStream openInputFile( final String name ) throws IOException
    {
        final File file = getFile( name );
        final InputStream is = FileUtils.openInputStream( file );
        return new BufferedInputStream( is );
    }

    /**
     * Opens a buffered stream on the named file in the storage directory.
     */
    public OutputStream openOutputFile( final String name, final boolean append ) throws IOException
    {
        final File file = getFile( name );
        final OutputStream os = FileUtils.openOutputStream( file, append );
        return new BufferedOutputStream( os );
    }

    /**
     * Deletes the named file in the storage directory.
     */
    public boolean deleteFile( final String name ) throws IOException
    {
        final File file = getFile( name );
        return file.delete();
    }

    private File getFile( final String name )
    {
        Validate.notNull( name, "File name is null" );

        final File result = new File( this.getDirectory(), name );

        return result;
    }

    @Override
    public void setDirectory( final File directory )
    {
        super.setDirectory( directory );

        if ( mLogger.isLoggable( Level.INFO ) && directory != null )
        {
            mLogger.info( String.format( "Using local storage directory: %s", directory.getAbsolutePath() ) );
        }
    }
}
