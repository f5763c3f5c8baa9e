/*
 * Tests the login and logout life cycle of one shared TestApplication: user property events,
 * logout listeners that can veto, refusal of calls out of turn, resource bundle name order, and
 * exit logging out and stopping task services. Every test gets the same application from
 * TestApplication.get(), so each one removes the listeners it adds and tearDown logs out any user
 * left behind and clears mLoggedOut, which the test class reads to see each completed logout.
 * mCalls records the listener callbacks in order.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import org.jdesktop.application.TaskService;
import org.junit.After;
import org.junit.Test;

public class LoginAwareApplicationTest {

    private final TestApplication mApp = TestApplication.get();

    private final List<String> mCalls = new ArrayList<String>();

    /**
     * Records "can" each time logout is queried and "will" when it goes ahead; pAgree decides
     * whether the listener lets it proceed.
     */
    private LoginAwareApplication.LogoutListener listener(final boolean pAgree) {
        return new LoginAwareApplication.LogoutListener() {
            @Override public boolean canLogout(EventObject pEvent) {
                mCalls.add("can");
                return pAgree;
            }

            @Override public void willLogout(EventObject pEvent) {
                mCalls.add("will");
            }
        };
    }

    @After
    public void tearDown() {
        // Guarded because logout with nobody logged in throws IllegalStateException, as
        // loginAndLogoutAreRefusedOutOfTurn expects.
        if (mApp.isLoggedIn()) {
            mApp.logout();
        }
        mApp.mLoggedOut.clear();
    }

    @Test
    public void loginAndLogoutFireUser() {
        final List<Object> users = new ArrayList<Object>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                users.add(pEvent.getNewValue());
            }
        };
        // The listener records each new user value, so login is expected to add "ann" and logout
        // null.
        mApp.addPropertyChangeListener(LoginAwareApplication.USER_PROPERTY, listener);
        LoginAwareApplication.LogoutListener agree = listener(true);
        mApp.addLogoutListener(agree);
        try {
            // Login and logout run on the event thread here.
            Gui.edt(new Runnable() {
                @Override public void run() {
                    mApp.login("ann");
                    assertTrue(mApp.isLoggedIn());
                    assertEquals("ann", mApp.getUser());
                    assertTrue(mApp.logout());
                    assertFalse(mApp.isLoggedIn());
                    assertNull(mApp.getUser());
                }
            });
        } finally {
            // Removed in finally because the application outlives this test.
            mApp.removePropertyChangeListener(LoginAwareApplication.USER_PROPERTY, listener);
            mApp.removeLogoutListener(agree);
        }
        assertEquals(Arrays.asList("ann", null), users);
        assertEquals(Arrays.asList("can", "will"), mCalls);
        // One completed logout leaves one entry holding the user name.
        assertEquals(Arrays.asList("ann"), mApp.mLoggedOut);
    }

    @SuppressWarnings("deprecation")
    @Test
    public void vetoStopsLogoutAndExit() {
        LoginAwareApplication.LogoutListener veto = listener(false);
        mApp.login("ann");
        mApp.addLogoutListener(veto);
        // The veto makes logout return false and leaves the user logged in.
        assertFalse(mApp.logout());
        mApp.removeLogoutListener(veto);
        // The assertion message states that resuming after a veto completes that logout.
        mApp.resume();
        assertEquals("resume completes the vetoed logout", Arrays.asList("ann"), mApp.mLoggedOut);
        mApp.mLoggedOut.clear();
        mCalls.clear();

        // Second round: logout and then exit are both vetoed, so canLogout is asked twice,
        // willLogout never, the application is not ended and no logout is recorded.
        mApp.login("ann");
        mApp.addLogoutListener(veto);
        try {
            assertFalse(mApp.logout());
            mApp.exit(null);
            assertTrue(mApp.isLoggedIn());
            assertFalse(mApp.mEnded);
            assertEquals(Arrays.asList("can", "can"), mCalls);
            assertTrue(mApp.mLoggedOut.isEmpty());
        } finally {
            mApp.removeLogoutListener(veto);
        }
    }

    @Test
    public void loginAndLogoutAreRefusedOutOfTurn() {
        // A null user is an argument error, while logout with nobody in and a second login are
        // state errors; the failed second login leaves "ann" as the user.
        try {
            mApp.login(null);
            fail("null user");
        } catch (IllegalArgumentException expected) {
        }
        try {
            mApp.logout();
            fail("nobody logged in");
        } catch (IllegalStateException expected) {
        }
        mApp.login("ann");
        try {
            mApp.login("bo");
            fail("logged in twice");
        } catch (IllegalStateException expected) {
        }
        assertEquals("ann", mApp.getUser());
    }

    @Test
    public void bundleNamesHaveVariants() {
        // The list is expected to hold five variants just before the base name, most specific
        // first: constant with OS, constant, accelerator with OS, accelerator, OS, then the base,
        // six entries ending at index.
        List<String> names = mApp.getContext().getResourceManager().getApplicationBundleNames();
        String bundle = "com.drasatia.swing.resources.TestApplication";
        String os = Platform.get().osName();
        int index = names.indexOf(bundle);
        assertEquals(Arrays.asList(bundle + "_CONSTANT_" + os, bundle + "_CONSTANT", bundle + "_ACCELERATOR_" + os,
                bundle + "_ACCELERATOR", bundle + "_" + os, bundle), names.subList(index - 5, index + 1));
    }

    @Test
    public void exitLogsOutAndStopsTaskServices() {
        // The current services are copied before any removal, so exit only has the test's own
        // service to stop; the finally block puts the old ones back.
        List<TaskService> services = new ArrayList<TaskService>(mApp.getContext().getTaskServices());
        for (TaskService service : services) {
            mApp.getContext().removeTaskService(service);
        }
        TaskService service = new TaskService("exitTest");
        mApp.getContext().addTaskService(service);
        mApp.login("ann");
        try {
            mApp.exit(null);
        } finally {
            mApp.getContext().removeTaskService(service);
            for (TaskService old : services) {
                mApp.getContext().addTaskService(old);
            }
        }
        assertTrue(mApp.mEnded);
        assertTrue(service.isShutdown());
        // A logout done by exit is recorded with an "(exit)" suffix.
        assertEquals(Arrays.asList("ann (exit)"), mApp.mLoggedOut);
        // Reset because the application is shared with the other tests.
        mApp.mEnded = false;
    }
}
