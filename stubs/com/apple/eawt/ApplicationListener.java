/*
 * Stand-in for com.apple.eawt.ApplicationListener of Apple's macOS application menu API, which
 * exists only in Apple's Java for macOS: the listener of the application menu's choices.
 */
package com.apple.eawt;

import java.util.EventListener;

/**
 * Told when About, Preferences or Quit is chosen in the application menu.
 */
public interface ApplicationListener extends EventListener {

    /**
     * @param pEvent the choice of About.
     */
    void handleAbout(ApplicationEvent pEvent);

    /**
     * @param pEvent the choice of Preferences.
     */
    void handlePreferences(ApplicationEvent pEvent);

    /**
     * @param pEvent the choice of Quit.
     */
    void handleQuit(ApplicationEvent pEvent);
}
