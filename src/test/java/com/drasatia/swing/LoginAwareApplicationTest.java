package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoginAwareApplicationTest {

    private final TestApplication mApp = TestApplication.get();

    @After
    public void tearDown() {
        if (mApp.isLoggedIn()) {
            mApp.logout();
        }
    }

    @Test
    public void loginAndLogoutFireUser() {
        final List<Object> users = new ArrayList<Object>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                users.add(pEvent.getNewValue());
            }
        };
        mApp.addPropertyChangeListener(LoginAwareApplication.USER_PROPERTY, listener);
        try {
            mApp.login("ann");
            assertTrue(mApp.isLoggedIn());
            assertEquals("ann", mApp.getUser());
            assertTrue(mApp.logout());
            assertFalse(mApp.isLoggedIn());
            assertNull(mApp.getUser());
        } finally {
            mApp.removePropertyChangeListener(LoginAwareApplication.USER_PROPERTY, listener);
        }
        assertEquals(java.util.Arrays.asList("ann", null), users);
    }
}
