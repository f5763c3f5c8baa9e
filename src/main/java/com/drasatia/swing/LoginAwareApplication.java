package com.drasatia.swing;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import neo.nursery.BusException;
import neo.nursery.BusFactory;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceManager;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskService;

/**
 * An application that keeps track of a logged in user.
 */
public abstract class LoginAwareApplication<T> extends SingleFrameApplication {

	/**
	 * A listener that will have its {@link #canLogout(EventObject)} called
	 * prior to logout, so that it has a chance to veto the log out.
	 */
	public interface LogoutListener {
		/**
		 * @param pEvent
		 *            The event that caused the logout, if any.
		 * @return <code>true</code> if the logout should proceed,
		 *         <code>false</code> otherwise.
		 */
		boolean canLogout(EventObject pEvent);

		/**
		 * Called when the user is about to be logged out. This will only be
		 * called if no {@link LogoutListener} has vetoed the logout.
		 * 
		 * @param pEvent
		 *            The event that caused the logout, if any.
		 */
		void willLogout(EventObject pEvent);
	}

	/**
	 * Create a {@link LoginAwareApplication}.
	 * <p/>
	 * The standard resource manager is changed such that each bundle name is
	 * preceded by the same name with the following suffixes:
	 * <ul>
	 * <li>"_CONSTANT_&lt;OSNAME&gt;" (such a resource bundle may be dropped as
	 * <code>&lt;bundle&gt;_CONSTANT_&lt;OSNAME&gt;.properties</code>)</li>
	 * <li>"_CONSTANT"</li>
	 * <li>"_ACCELERATOR_&lt;OSNAME&gt;"</li>
	 * <li>"_ACCELERATOR"</li>
	 * <li>"_&lt;OSNAME&gt;" (such a resource bundle should be dropped as
	 * <code>&lt;bundle&gt;_&lt;OSNAME&gt;.properties</code>)</li>
	 * </ul>
	 * So if the bundle is "Bar", resources will be fetched from the following
	 * bundles: "Bar_CONSTANT_Windows", "Bar_CONSTANT",
	 * "Bar_ACCELERATOR_Windows", "Bar_ACCELERATOR", "Bar_Windows" and "Bar".
	 */
	protected LoginAwareApplication() {
		// Only set when unset, so a value given on the command line wins. Setting it in the
		// constructor puts it in place before any menu bar is built.
		if (Platform.get() == Platform.Mac
				&& System.getProperty("apple.laf.useScreenMenuBar") == null) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}

		// Must precede reading the bundle names below, since the resource manager derives them
		// from the application class.
		getContext().setApplicationClass(getClass());

		ResourceManager resourceManager = getContext().getResourceManager();
		List<String> bundleNames = new ArrayList<String>();
		List<String> origBundleNames = resourceManager
				.getApplicationBundleNames();
		// Each original bundle expands to six names, most specific first, and the groups keep the
		// original order. Two original bundles give twelve names, with the first bundle's six
		// ahead of the second's.
		for (String bundleName : origBundleNames) {
			bundleNames.add(bundleName + "_CONSTANT_"
					+ Platform.get().osName());
			bundleNames.add(bundleName + "_CONSTANT");
			bundleNames.add(bundleName + "_ACCELERATOR_"
					+ Platform.get().osName());
			bundleNames.add(bundleName + "_ACCELERATOR");
			bundleNames.add(bundleName + "_" + Platform.get().osName());
			bundleNames.add(bundleName);
		}
		resourceManager.setApplicationBundleNames(bundleNames);
	}

	private final Logger mLogger = Logger.getLogger(getClass().getName());

	/**
	 * Copy-on-write iteration works on a snapshot. A listener may add or remove listeners from
	 * inside canLogout or willLogout without a ConcurrentModificationException, and such changes
	 * take effect on the next logout.
	 */
	private final List<LogoutListener> mLogoutListeners = new CopyOnWriteArrayList<LogoutListener>();
	private boolean mExitSequenceStarted;
	private boolean mLogoutSequenceStarted;
	private T mUser;

	/**
	 * The name of the property that will allow the bound user object to be
	 * fetched.
	 */
	public static final String USER_PROPERTY = "user";

	/**
	 * Whether a user is currently logged in.
	 * 
	 * @return <code>true</code> if a user is logged in, <code>false</code>
	 *         otherwise.
	 * @see #USER_PROPERTY
	 */
	public boolean isLoggedIn() {
		// A user is logged in exactly when mUser is non-null. Login rejects null, and logout sets
		// it back to null.
		return mUser != null;
	}

	/**
	 * Returns the user object of the currently logged in user.
	 * 
	 * @return The currently logged in user.
	 */
	public T getUser() {
		return mUser;
	}

	/**
	 * Sign in the application with the associated <code>pUser</code>.
	 * <p/>
	 * This is a <em>Bound Property</em>.
	 * 
	 * @param pUser
	 *            The user object to sign in the application with. May not be
	 *            null.
	 * @see #getUser()
	 * @throws IllegalStateException
	 *             If you try to sign in the application twice.
	 * @throws IllegalArgumentException
	 *             If the passed in <code>pUser</code> is <code>null</code>.
	 * @see #USER_PROPERTY
	 */
	public void login(T pUser) {
		Validate.notNull(pUser, "User object may no be null");
		if (isLoggedIn()) {
			throw new IllegalStateException("Already logged in as " + mUser);
		}

		// Always null here, since a logged-in state was rejected above. The event therefore goes
		// from null to the new user.
		T oldUser = mUser;
		mUser = pUser;
		// Property change listeners are told before userLoggedIn runs, as its contract states.
		firePropertyChange(USER_PROPERTY, oldUser, mUser);

		userLoggedIn(mUser);
	}

	/**
	 * This method is called as soon as the application has been logged in. Use
	 * this method to fetch the respective data for the logged in user.
	 * <p>
	 * The default implementation of this method does nothing. You should
	 * override it when you need to do something after login.
	 * </p>
	 * <p>
	 * Attached property change listeners will also be notified in advance.
	 * </p>
	 * 
	 * @param pUser
	 *            The user that is now logged in
	 */
	protected void userLoggedIn(T pUser) {
	}

	/**
	 * This method is called as soon as the application has been logged out.
	 * <p>
	 * The default implementation of this method does nothing. You should
	 * override it when you need to do something after logout.
	 * </p>
	 * <p>
	 * Attached property change listeners will also be notified in advance.
	 * </p>
	 * 
	 * @param pUser
	 *            The user that has been logged out
	 * @param pIsShuttingDown
	 *            <code>true</code> if the application is in the shutdown
	 *            sequence, <code>false</code> otherwise.
	 */
	protected void userLoggedOut(T pUser, boolean pIsShuttingDown) {
	}

	/**
	 * <p/>
	 * By default it sets the <code>uncaughtExceptionHandler</code> into the
	 * {@link Thread#currentThread()} to an instance of
	 * {@link LoginAwareApplication.UncaughtExceptionHandler}, whose
	 * {@link LoginAwareApplication.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)
	 * uncaughtException} method logs the <code>Throwable</code> and shows a
	 * dialog if the application has run out of memory.
	 * <p/>
	 * Overriding methods <b>must</b> make sure that this method is called,
	 * preferably before anything else is done in the overriding method.
	 * </p>
	 */
	@SuppressWarnings("unused")
	protected void initialize(String[] pArgs) {
		if (Platform.get() == Platform.Windows) {
			// Use the text field font for text areas as well
			UIManager.put("TextArea.font", UIManager.get("TextField.font"));
		}
		// Register the UncaughtExceptionHandler
		Thread.currentThread().setUncaughtExceptionHandler(
				new UncaughtExceptionHandler());
	}

	/**
	 * The {@link Logger} to use to log application messages.
	 * 
	 * @return A JDK Util {@link Logger Logging} logger.
	 */
	public Logger getLogger() {
		return mLogger;
	}

	/**
	 * Logs out with no event. Throws IllegalStateException when no user is logged in.
	 */
	public boolean logout() {
		return logout(null);
	}

	/**
	 * Log the user out. This will notify all {@link LogoutListener logout
	 * listeners}.
	 * 
	 * @param pEvent
	 *            The event that caused the logout.
	 * @return <code>true</code> if logged out successfully, <code>false</code>
	 *         otherwise.
	 * @throws IllegalStateException
	 *             If no user is currently logged in.
	 * @see #addLogoutListener(LoginAwareApplication.LogoutListener)
	 * @see #removeLogoutListener(LoginAwareApplication.LogoutListener)
	 */
	public boolean logout(EventObject pEvent) {
		return logoutImpl(pEvent, false);
	}

	/**
	 * Add a new logout listener that will get notified when the application is
	 * logged out.
	 * 
	 * @see #logout(EventObject)
	 * @see #removeLogoutListener(LoginAwareApplication.LogoutListener)
	 * @param pListener
	 *            The listener to add. May not be <code>null</code>.
	 * @throws IllegalArgumentException
	 *             If <code>pListener</code> is <code>null</code>.
	 */
	public void addLogoutListener(LogoutListener pListener) {
		// A listener already present is ignored, so each listener is asked at most once per
		// logout.
		Validate.notNull(pListener, "Listener may not be null");
		if (!mLogoutListeners.contains(pListener)) {
			mLogoutListeners.add(pListener);
		}
	}

	/**
	 * Remove a previously added logout listener.
	 * 
	 * @see #logout(EventObject)
	 * @see #addLogoutListener(LoginAwareApplication.LogoutListener)
	 * @param pListener
	 *            The listener to remove.
	 */
	public void removeLogoutListener(LogoutListener pListener) {
		// Removing a listener that was never added changes nothing.
		mLogoutListeners.remove(pListener);
	}

	@Override
	public void exit(EventObject pEvent) {
		// Set before the logout so that a veto leaves it true for resume(). With no user logged
		// in, the logout step is skipped and the exit goes straight on.
		mExitSequenceStarted = true;
		if (isLoggedIn() && !logoutImpl(pEvent, true)) {
			return;
		}

		// Cleared once the logout has passed, so a later resume() does not start a second exit.
		mExitSequenceStarted = false;
		super.exit(pEvent);
	}

	@Override
	protected void shutdown() {
		// Tasks are stopped and the bus destroyed only after the framework's own shutdown. A
		// failure to destroy the bus is logged rather than thrown, so the shutdown still finishes.
		super.shutdown();

		// Stop all running tasks immediately
		for (TaskService taskService : getContext().getTaskServices()) {
			taskService.shutdownNow();
		}

		try {
			BusFactory.destroyBus();
		} catch (BusException e) {
			mLogger.log(Level.WARNING, "Destroying bus failed", e);
		}
	}

	/**
	 * This method will resume any exit or logout that was started but not
	 * completed due to a veto returned by one of the {@link LogoutListener}s.
	 * <p/>
	 * It will <b>not</b> resume any operations that were not completed for
	 * other reasons.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void resume() {
		// The finally block clears both flags even if the resumed exit or logout is vetoed again
		// or throws. A second call to resume() therefore does nothing.
		try {
			if (mExitSequenceStarted) {
				exit(null);
			}
			if (mLogoutSequenceStarted) {
				logout(null);
			}
		} finally {
			mLogoutSequenceStarted = false;
			mExitSequenceStarted = false;
		}
	}

	private boolean logoutImpl(EventObject pEvent, boolean pIsShuttingDown) {
		if (!isLoggedIn()) {
			throw new IllegalStateException("No user is logged in");
		}

		// This flag stays true when a listener vetoes below, which is what lets resume() retry the
		// logout. It is cleared only after a completed logout.
		mLogoutSequenceStarted = true;
		for (LogoutListener listener : mLogoutListeners) {
			try {
				// The first veto ends the check. Later listeners are not asked, and willLogout is
				// called on no one.
				if (!listener.canLogout(pEvent)) {
					return false;
				}
			} catch (Exception e) {
				mLogger.log(Level.WARNING,
						"LogoutListener.canLogout() threw exception: "
								+ listener, e);
			}
		}

		// Reached only when every listener agreed. A failing willLogout is logged and does not
		// stop the remaining listeners or the logout.
		for (LogoutListener listener : mLogoutListeners) {
			try {
				listener.willLogout(pEvent);
			} catch (Exception e) {
				mLogger.log(Level.WARNING,
						"LogoutListener.willLogout() threw exception: "
								+ listener, e);
			}
		}

		// The user is cleared and the property change fired before userLoggedOut runs, as that
		// hook's contract states. Listeners see the new value null.
		T oldUser = mUser;
		mUser = null;
		firePropertyChange(USER_PROPERTY, oldUser, mUser);

		// A failure in the hook is logged so the logout still completes, clears the flag and
		// returns true.
		try {
			userLoggedOut(oldUser, pIsShuttingDown);
		} catch (Exception e) {
			mLogger.log(Level.WARNING, "userLoggedOut() threw exception", e);
		}
		mLogoutSequenceStarted = false;
		return true;
	}

	private class UncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler, Runnable {

		public void uncaughtException(Thread pThread, Throwable pThrowable) {
			getLogger().log(Level.WARNING, "Uncaught Exception", pThrowable);
			// Requests garbage collection first to free some memory for building and showing the
			// dialog.
			if (pThrowable instanceof OutOfMemoryError) {
				System.gc();
				final String title = "Out of Memory";
				String message = Application.getInstance().getClass()
						.getSimpleName()
						+ " has run out of memory.\n"
						+ "You should exit the application as soon as possible to avoid data loss.\n"
						+ "If the problem persists, please try increasing the available memory, using the -Xmx Java option.";
				JOptionPane.showMessageDialog(getMainFrame(), message, title,
						JOptionPane.ERROR_MESSAGE, null);
			}
			// Re-install this handler on the event dispatch thread
			EventQueue.invokeLater(this);
		}

		public void run() {
			// The dispatch thread may have been replaced, so register again
			Thread.currentThread().setUncaughtExceptionHandler(this);
		}
	}

}
