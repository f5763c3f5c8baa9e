/*
 * Wires the given Swing actions into the macOS application menu through reflection on the
 * com.apple.eawt classes, so this class compiles and loads without them. It first shows or removes
 * the About item and adds, enables or disables the Preferences item according to which actions are
 * non-null. Then it registers a dynamic proxy implementing ApplicationListener that forwards
 * About, Preferences and Quit events to the matching action. Every reflective failure, including
 * those classes being absent from the running JVM, reaches the caller as an Error wrapping the
 * checked exception. Each call registers one more listener.
 */
package com.drasatia.swing.application;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EventObject;

import javax.swing.Action;

/**
 * Helper class taking care of installing correct Application menu items in the MACOSX menu.
 * 
 * 
 */
public final class OSXApplicationMenuHandler
{
    /**
     * Any of the three actions may be null; a null about or preferences action removes or disables
     * that item, and the listener never invokes a null action.
     */
    public static void install( final Action quitAction,
                                final Action aboutAction,
                                final Action preferencesAction )
    {
        try
        {
            /*
             * NB! All these reflection calls to MAC proprietary classes/methods is done due to the
             * fact that we want to produce generic class files, even though they should only be
             * used on MACOSX.
             */

            final Class nsAppClazz = Class.forName( "com.apple.eawt.Application" );
            // getApplication is static, so it is invoked with a null receiver to get the shared
            // application object that every later reflective call goes through.
            final Method nsAppGetApplication = nsAppClazz.getMethod( "getApplication" );
            final Object nsAppInstance = nsAppGetApplication.invoke( null );

            // Control/about menu item depending on whether an AboutAction has been installed.
            if ( aboutAction == null )
            {
                final Method nsAppRemoveAboutMenuItem =
                        nsAppClazz.getMethod( "removeAboutMenuItem" );
                // With no about action the item is removed outright rather than disabled.
                nsAppRemoveAboutMenuItem.invoke( nsAppInstance );
            }
            else
            {
                final Method nsAppIsAboutMenuItemPresent =
                        nsAppClazz.getMethod( "isAboutMenuItemPresent" );

                // Boolean.TRUE.equals counts a null or non-Boolean result as absent; the item is
                // added only then, so an item already shown is left alone.
                if ( !Boolean.TRUE.equals( nsAppIsAboutMenuItemPresent.invoke( nsAppInstance ) ) )
                {
                    final Method nsAppAddAboutMenuItem = nsAppClazz.getMethod( "addAboutMenuItem" );
                    nsAppAddAboutMenuItem.invoke( nsAppInstance );
                }
            }

            // Control/preferences menu item depending on whether a PreferencesAction has been
            // installed.
            final Method nsAppSetEnabledPreferencesMenu =
                    nsAppClazz.getMethod( "setEnabledPreferencesMenu", boolean.class );

            if ( preferencesAction == null )
            {
                // Without a preferences action the item is disabled, not removed.
                nsAppSetEnabledPreferencesMenu.invoke( nsAppInstance, false );
            }
            else
            {
                final Method nsAppIsPreferencesMenuItemPresent =
                        nsAppClazz.getMethod( "isPreferencesMenuItemPresent" );
                // Same presence test as for About; afterwards the item is enabled whenever an
                // action exists, whether it was just added or was already there.
                if ( !Boolean.TRUE.equals( nsAppIsPreferencesMenuItemPresent.invoke( nsAppInstance ) ) )
                {
                    final Method nsAppAddPreferencesMenuItem =
                            nsAppClazz.getMethod( "addPreferencesMenuItem" );
                    nsAppAddPreferencesMenuItem.invoke( nsAppInstance );
                }
                nsAppSetEnabledPreferencesMenu.invoke( nsAppInstance, true );
            }

            // Install handler for relevant application menu items (if an Action is installed).
            final Class nsAppListenerClazz = Class.forName( "com.apple.eawt.ApplicationListener" );
            final Method nsAppAddApplicationListenerMethod =
                    nsAppClazz.getMethod( "addApplicationListener", nsAppListenerClazz );

            final Class nsAppEventClazz = Class.forName( "com.apple.eawt.ApplicationEvent" );
            // Resolved once here so each About or Quit event reuses the same Method to report its
            // handled state.
            final Method nsAppEventSetHandledMethod =
                    nsAppEventClazz.getMethod( "setHandled", new Class[] { boolean.class } );

            // The proxy uses this class's class loader and implements only the listener interface,
            // so every call on it, Object methods included, arrives at the single invoke below.
            nsAppAddApplicationListenerMethod.invoke( nsAppInstance,
                                                      Proxy.newProxyInstance( OSXApplicationMenuHandler.class.getClassLoader(),
                                                                              new Class[] { nsAppListenerClazz },
                                                                              new InvocationHandler()
                                                                              {
                                                                                  @Override
                                                                                  public Object invoke( final Object obj,
                                                                                                        final Method method,
                                                                                                        final Object[] args ) throws Throwable
                                                                                  {
                                                                                      // equals, hashCode and toString answer for the listener itself
                                                                                      if ( method.getDeclaringClass() == Object.class )
                                                                                      {
                                                                                          // Object methods are answered locally with identity
                                                                                          // semantics, because their arguments are not events
                                                                                          // and hashCode and toString get null args; e.g.
                                                                                          // toString yields the simple class name followed by
                                                                                          // " listener".
                                                                                          return "equals".equals( method.getName() ) ? obj == args[0]
                                                                                                  : "hashCode".equals( method.getName() ) ? (Object) System.identityHashCode( obj )
                                                                                                  : OSXApplicationMenuHandler.class.getSimpleName() + " listener";
                                                                                      }
                                                                                      // Every other listener call is expected to carry an
                                                                                      // event as its first argument; that event's source
                                                                                      // becomes the source of the ActionEvent given to the
                                                                                      // action.
                                                                                      final EventObject event = (EventObject) args[0];
                                                                                      if ( "handleAbout".equals( method.getName() )
                                                                                           && aboutAction != null )
                                                                                      {
                                                                                          // Each action receives an ActionEvent with id -1 and
                                                                                          // a null command string; once the about action
                                                                                          // returns, the event is marked handled.
                                                                                          aboutAction.actionPerformed( new ActionEvent( event.getSource(),
                                                                                                                                        -1,
                                                                                                                                        null ) );

                                                                                          // Indicate that the event has been handled (auto-handled if it was not
                                                                                          // handled by handler).
                                                                                          nsAppEventSetHandledMethod.invoke( event,
                                                                                                                             new Object[] { true } );
                                                                                      }
                                                                                      else if ( "handlePreferences".equals( method.getName() )
                                                                                                && preferencesAction != null )
                                                                                      {
                                                                                          // Preferences events run the action but are not
                                                                                          // marked, so their handled state is left as it was.
                                                                                          preferencesAction.actionPerformed( new ActionEvent( event.getSource(),
                                                                                                                                              -1,
                                                                                                                                              null ) );
                                                                                      }
                                                                                      else if ( "handleQuit".equals( method.getName() )
                                                                                                && quitAction != null )
                                                                                      {
                                                                                          // After the quit action runs, the event is
                                                                                          // explicitly reported as not handled, the opposite
                                                                                          // of what About does.
                                                                                          quitAction.actionPerformed( new ActionEvent( event.getSource(),
                                                                                                                                       -1,
                                                                                                                                       null ) );
                                                                                          // Mark the quit event as not handled.
                                                                                          nsAppEventSetHandledMethod.invoke( event,
                                                                                                                             new Object[] { false } );
                                                                                      }
                                                                                      // Calls with no matching method name, or whose
                                                                                      // action is null, fall through to here. Checked
                                                                                      // exceptions from the reflective setHandled call are
                                                                                      // not declared by the listener interface, so the
                                                                                      // proxy rethrows them as
                                                                                      // UndeclaredThrowableException.
                                                                                      return null;
                                                                                  }
                                                                              } ) );
        }
        catch ( final ClassNotFoundException e )
        {
            // A com.apple.eawt class missing from the JVM reaches the caller as an Error wrapping
            // this ClassNotFoundException.
            throw new Error( e );
        }
        catch ( final NoSuchMethodException e )
        {
            throw new Error( e );
        }
        catch ( final IllegalAccessException e )
        {
            throw new Error( e );
        }
        catch ( final InvocationTargetException e )
        {
            // InvocationTargetException carries whatever the Apple method itself threw, and it is
            // wrapped once more in an Error.
            throw new Error( e );
        }
    }
}
