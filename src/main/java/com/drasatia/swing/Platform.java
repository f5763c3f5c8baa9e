/*
 * Detects the host operating system once, when the enum class is initialized, and hands that
 * constant out through get(); each constant carries a short code that osName() returns.
 */
package com.drasatia.swing;

import org.apache.commons.lang.SystemUtils;

/**
 * Represents the platform that it is running, such as Windows, Mac OS or Linux.
 */
public enum Platform
{
    Mac("OSX"),
    Windows("WIN"),
    Linux("LNX"),
    Unknown("");

    private static final Platform INSTANCE = lookup();

    private final String mOperatingSystem;

    /**
     * Checks Windows, then Mac OS X, then Linux; any other system, or a SecurityException while
     * checking, yields Unknown.
     */
    private static Platform lookup()
    {
        try
        {
            if(SystemUtils.IS_OS_WINDOWS)
                return Platform.Windows;
            if(SystemUtils.IS_OS_MAC_OSX)
                return Platform.Mac;
            if(SystemUtils.IS_OS_LINUX)
                return Platform.Linux;
        }
        catch (final SecurityException ignore)
        {
        }
        return Platform.Unknown;
    }

    Platform(final String pOS)
    {
        mOperatingSystem = pOS;
    }

    public static Platform get()
    {
        return INSTANCE;
    }

    public String osName()
    {
        return mOperatingSystem;
    }

}
