/*
 * Checks that PopupDialog appears as an undecorated window at an offset from its invoker
 * component, and that it hides itself when Enter is pressed in its content or when it loses focus.
 * Each test starts from a fresh frame made by setUp, and tearDown disposes that frame afterwards.
 */
package com.drasatia.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import com.drasatia.swing.Gui;
import com.drasatia.swing.TestApplication;

public class PopupDialogTest {

    /**
     * The popup is placed relative to this label, so its screen position is the origin for the
     * location check.
     */
    private final JComponent mInvoker = new javax.swing.JLabel("invoker");

    private javax.swing.JFrame mFrame;

    @org.junit.Before
    public void setUp() {
        TestApplication.get();
        // The frame is 200 by 100 and holds only the invoker, so the invoker has a real screen
        // location before any popup is shown.
        mFrame = Gui.show(mInvoker, 200, 100);
    }

    @org.junit.After
    public void tearDown() {
        Gui.edt(() -> mFrame.dispose());
    }

    /**
     * Builds and shows the popup inside Gui.edt, and hands back the visible popup for the test to
     * check. The popup is shown 10 pixels right of and 20 pixels below the invoker's top-left
     * corner.
     */
    private PopupDialog showPopup(final JTextField pField) {
        return Gui.edt(new Callable<PopupDialog>() {
            @Override public PopupDialog call() {
                PopupDialog popup = new PopupDialog();
                popup.add(pField);
                popup.show(mInvoker, 10, 20);
                return popup;
            }
        });
    }

    @Test
    public void showsBesideInvokerAndEnterHidesIt() {
        JTextField field = new JTextField("content");
        PopupDialog popup = showPopup(field);
        assertTrue(popup.isVisible());
        assertTrue(popup.isUndecorated());
        Point origin = mInvoker.getLocationOnScreen();
        // For example, if the invoker's origin is at (100, 50), the popup must be at (110, 70).
        assertEquals(new Point(origin.x + 10, origin.y + 20), popup.getLocation());
        // The added field must end up directly inside the popup's root component.
        assertEquals(popup.getRootComponent(), field.getParent());
        Gui.key(field, KeyEvent.VK_ENTER);
        assertFalse(popup.isVisible());
    }

    @Test
    public void losingFocusHidesIt() {
        final PopupDialog popup = showPopup(new JTextField("content"));
        // The lost-focus event goes straight to every registered WindowFocusListener, instead of
        // moving real keyboard focus, so the outcome does not depend on the platform's focus
        // handling.
        Gui.edt(new Runnable() {
            @Override public void run() {
                for (WindowFocusListener listener : popup.getWindowFocusListeners()) {
                    listener.windowLostFocus(new WindowEvent(popup, WindowEvent.WINDOW_LOST_FOCUS, null));
                }
            }
        });
        assertFalse(popup.isVisible());
    }
}
