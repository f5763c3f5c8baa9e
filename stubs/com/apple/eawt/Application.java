/*
 * Stand-in for com.apple.eawt.Application of Apple's macOS application menu API, which exists
 * only in Apple's Java for macOS: a plain application menu that keeps its About and Preferences
 * items' state and the listeners it tells of a choice.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The application menu of the running program.
 */
public class Application {

    private static final Application INSTANCE = new Application();

    private final Set<ApplicationListener> mListeners = new LinkedHashSet<ApplicationListener>();

    private boolean mAboutMenuItemPresent = true;

    private boolean mPreferencesMenuItemPresent;

    private boolean mPreferencesMenuEnabled;

    /**
     * @return the one application menu of the program.
     */
    public static Application getApplication() {
        return INSTANCE;
    }

    /**
     * Removes the About item from the menu.
     */
    public synchronized void removeAboutMenuItem() {
        mAboutMenuItemPresent = false;
    }

    /**
     * @return whether the menu has an About item.
     */
    public synchronized boolean isAboutMenuItemPresent() {
        return mAboutMenuItemPresent;
    }

    /**
     * Adds the About item to the menu.
     */
    public synchronized void addAboutMenuItem() {
        mAboutMenuItemPresent = true;
    }

    /**
     * @param pEnabled whether the Preferences item can be chosen.
     */
    public synchronized void setEnabledPreferencesMenu(boolean pEnabled) {
        mPreferencesMenuEnabled = pEnabled;
    }

    /**
     * @return whether the Preferences item can be chosen.
     */
    public synchronized boolean isPreferencesMenuEnabled() {
        return mPreferencesMenuEnabled;
    }

    /**
     * @return whether the menu has a Preferences item.
     */
    public synchronized boolean isPreferencesMenuItemPresent() {
        return mPreferencesMenuItemPresent;
    }

    /**
     * Adds the Preferences item to the menu.
     */
    public synchronized void addPreferencesMenuItem() {
        mPreferencesMenuItemPresent = true;
    }

    /**
     * @param pListener the listener to tell of every choice in the menu, once however often it
     *            is added.
     */
    public synchronized void addApplicationListener(ApplicationListener pListener) {
        mListeners.add(pListener);
    }

    /**
     * Chooses an item of the menu, as the user does: each listener is told of it with the same
     * new event.
     *
     * @param pItem "About", "Preferences" or "Quit".
     * @return the event, which tells whether a listener marked it as handled.
     */
    public ApplicationEvent choose(String pItem) {
        ApplicationEvent event = new ApplicationEvent(this);
        List<ApplicationListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<ApplicationListener>(mListeners);
        }
        // Apple's Application has no choose, since its menu calls the listeners itself. Here an
        // unknown item throws only when a listener is registered; with none, the event comes back
        // unhandled.
        for (ApplicationListener listener : listeners) {
            if ("About".equals(pItem)) {
                listener.handleAbout(event);
            } else if ("Preferences".equals(pItem)) {
                listener.handlePreferences(event);
            } else if ("Quit".equals(pItem)) {
                listener.handleQuit(event);
            } else {
                throw new IllegalArgumentException("No such menu item: " + pItem);
            }
        }
        return event;
    }
}
