/*
 * Stand-in for com.apple.eawt.ApplicationEvent of Apple's macOS application menu API, which
 * exists only in Apple's Java for macOS: the event that a choice in the application menu sends.
 */
package com.apple.eawt;

import java.util.EventObject;

/**
 * A choice in the application menu, which its listener may mark as handled.
 */
public class ApplicationEvent extends EventObject {

    private boolean mHandled;

    /**
     * @param pSource the application whose menu was chosen from.
     */
    public ApplicationEvent(Object pSource) {
        super(pSource);
    }

    /**
     * @param pHandled whether a listener has handled the choice.
     */
    public void setHandled(boolean pHandled) {
        mHandled = pHandled;
    }

    /**
     * @return whether a listener has handled the choice.
     */
    public boolean isHandled() {
        return mHandled;
    }
}
