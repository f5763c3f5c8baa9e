package com.drasatia.swing;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * This is the baseclass containing the basic functionality for an AbstractAction. When creating a concrete 
 * child of this class you are required to supply an implementation for the actionPerformed(...) method. In 
 * order to obtain the desired effect from the action you need to add it to a component that supports the 
 * AbstractAction model or invoke the actions actionPerformed(...) method from any other context you need.<br><br>
 * The action is configured from a resource map, using the given base name.
 */
public abstract class ConfiguredAction extends AbstractAction
{
    /*== Constants ================================================================*/

    /**
     * Name of the property indicating whether or not this action is currently
     * executing.
     */
    public static final String EXECUTING = "executing";

    /*== Member Variables =========================================================*/

    protected final Logger mLogger = Logger.getLogger (this.getClass().getName());

    private final String mBaseName;

    /*== Constructors =============================================================*/

    protected ConfiguredAction (final String pBaseName)
    {
        this (pBaseName, Application.getInstance().getContext().getResourceMap());
    }

    protected ConfiguredAction (final String pBaseName,
                             final ResourceMap pResourceMap)
    {
        mBaseName = pBaseName;
        // Configure action
        ConfigurationUtil.configureAction (this, mBaseName, pResourceMap);
    }

    /*----[ Methods ]-------------------------------------------------------------*/

    protected String getBaseName()
    {
        return mBaseName;
    }

    /*-----------------------------------------------------------------------------*/
    /**
     * This is a dummy Action implementation. Its intentional purpose is to be 
     * used as a place-holder when passing a non-null Action implementation to
     * certain components using this API. Performing it does nothing.
     */
    public static class NoAction extends ConfiguredAction
    {
        public NoAction (final String pName)
        {
            super (pName);
        }

        public void actionPerformed (final ActionEvent pEvent)
        {
            // Intentionally does nothing.
        }
    }
}
