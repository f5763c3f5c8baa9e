package com.drasatia.swing;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdesktop.application.Application;

/**
 * The small application that the tests launch, as a program that uses the library would.
 */
public class TestApplication extends LoginAwareApplication<String> {

    /** The users that {@link #userLoggedOut} was called with. */
    public final List<String> mLoggedOut = new ArrayList<String>();

    /** Whether {@link #end()} was reached, which would stop the JVM. */
    public boolean mEnded;

    /**
     * Written by startup() and polled by the thread calling get(), so it is volatile.
     */
    private static volatile TestApplication sInstance;

    @Override
    protected void initialize(String[] pArgs) {
        super.initialize(pArgs);
        try {
            // Each launch stores its files in a new temporary directory, away from the user's real
            // local storage.
            getContext().getLocalStorage().setDirectory(
                    java.nio.file.Files.createTempDirectory("drasatia-swing-test").toFile());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void startup() {
        sInstance = this;
        show(new JPanel());
    }

    @Override
    protected void userLoggedOut(String pUser, boolean pIsShuttingDown) {
        mLoggedOut.add(pUser + (pIsShuttingDown ? " (exit)" : ""));
    }

    @Override
    protected void end() {
        mEnded = true;
    }

    /**
     * Launches the application once and waits until it is ready.
     *
     * @return the application.
     */
    public static synchronized TestApplication get() {
        // Synchronized, so concurrent first callers launch the application only once.
        if (sInstance == null) {
            Application.launch(TestApplication.class, new String[0]);
            try {
                // launch returns before startup has finished, so this polls every 20 ms until the
                // instance is set and ready.
                while (sInstance == null || !sInstance.isReady()) {
                    Thread.sleep(20);
                }
                // An empty runnable, waited for so that events queued before it, such as those
                // from show(), have been handled.
                EventQueue.invokeAndWait(new Runnable() {
                    @Override public void run() {
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }
}
