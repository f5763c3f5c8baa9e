package com.drasatia.swing.application;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.Map;

import org.jdesktop.application.session.PropertySupport;

/**
 * Component session handler for JFC components.
 * <p>
 * 
 * Currently it assumes all saved properties are part of a map. This can be
 * further refined by introducing dedicated data objects in the future.
 * </p>
 * <p>
 * 
 * Installation: <code>
 * SessionStorage sessionStorage = applicationContext.getSessionStorage();
 * sessionStorage.putProperty(JFrame.class, ComponentSessionHandler.INSTANCE);
 * sessionStorage.putProperty(JDialog.class, ComponentSessionHandler.INSTANCE);
 * </code>
 * </p>
 * <p>
 * 
 * Usage: <code>
 * applicationContext.getSessionStorage().save(window, "mainWindow.xml"); // save window state
 * applicationContext.getSessionStorage().restore(window, "mainWindow.xml"); // restore window state
 * </code>
 * </p>
 * 
 */
public enum ComponentSessionHandler implements PropertySupport
{
    INSTANCE;

    private static final String PREFERRED_SIZE = "preferredSize";

    public Object getSessionState( final Component component )
    {
        final Object result;
        if ( component.isPreferredSizeSet() )
        {
            result = Collections.singletonMap( PREFERRED_SIZE, component.getPreferredSize() );
        }
        else
        {
            result = Collections.emptyMap();
        }
        return result;
    }

    @Override
    public void setSessionState( final Component component, final Object state )
    {
        @SuppressWarnings( "unchecked" )
        Map<String, Object> stateMap = (Map<String, Object>) state;
        final Dimension preferredSize = (Dimension) stateMap.get( PREFERRED_SIZE );
        component.setPreferredSize( preferredSize );
    }
}
