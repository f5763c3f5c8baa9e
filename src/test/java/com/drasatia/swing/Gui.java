package com.drasatia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Helpers that let the tests drive Swing as a user would.
 */
public final class Gui {

    private Gui() {
    }

    /** An action that records its performances. */
    public static class Recording extends AbstractAction {
        final List<String> mLog;

        public Recording(String pName, List<String> pLog) {
            super(pName);
            mLog = pLog;
        }

        @Override public void actionPerformed(ActionEvent pEvent) {
            // A nameless action logs null.
            mLog.add((String) getValue(NAME));
        }
    }

    /**
     * Runs a call on the event thread and waits for its result.
     */
    public static <T> T edt(Callable<T> pCall) {
        FutureTask<T> task = new FutureTask<T>(pCall);
        try {
            // On the event thread the call runs in place, because invokeAndWait cannot be called
            // from there.
            if (EventQueue.isDispatchThread()) {
                task.run();
            } else {
                EventQueue.invokeAndWait(task);
            }
            return task.get();
        } catch (Exception e) {
            Throwable cause = e.getCause() != null && e.getCause().getCause() != null ? e.getCause().getCause() : e;
            // Runtime exceptions pass through unchanged; anything else is wrapped, so callers need
            // no throws clause.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }

    /**
     * Runs a call on the event thread and waits for it.
     */
    public static void edt(final Runnable pRunnable) {
        edt(new Callable<Void>() {
            @Override public Void call() {
                pRunnable.run();
                return null;
            }
        });
    }

    /**
     * Starts a call on the event thread, such as one that shows a modal dialog, without waiting.
     */
    public static <T> FutureTask<T> later(Callable<T> pCall) {
        FutureTask<T> task = new FutureTask<T>(pCall);
        // The caller does not wait, so a modal dialog that blocks the event thread does not block
        // the test. Its result comes through the returned task.
        EventQueue.invokeLater(task);
        return task;
    }

    /**
     * Waits up to ten seconds for a condition, checked on the event thread.
     */
    public static void waitFor(final BooleanSupplier pCondition) {
        // The deadline is ten seconds. The condition is polled about every 20 milliseconds, with
        // the event queue emptied between polls.
        long end = System.currentTimeMillis() + 10000;
        while (!edt(new Callable<Boolean>() {
            @Override public Boolean call() {
                return pCondition.getAsBoolean();
            }
        })) {
            // The deadline is checked only after a false result, so a condition true at the first
            // check never times out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            sleep(20);
        }
    }

    /**
     * Sleeps, then lets the event queue empty.
     */
    public static void sleep(long pMillis) {
        try {
            Thread.sleep(pMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The empty task runs only after all events queued before it, because the event queue is
        // first in, first out.
        edt(new Runnable() {
            @Override public void run() {
            }
        });
    }

    /**
     * Waits for a showing window of a type.
     */
    public static <T extends Window> T window(final Class<T> pType) {
        final List<T> found = new ArrayList<T>();
        waitFor(new BooleanSupplier() {
            @Override public boolean getAsBoolean() {
                for (Window window : Window.getWindows()) {
                    if (pType.isInstance(window) && window.isShowing()) {
                        found.add(pType.cast(window));
                        return true;
                    }
                }
                return false;
            }
        });
        // waitFor returns only after a window was added, so the list is never empty here.
        return found.get(0);
    }

    /**
     * All the components of a type in a container, in the order of the tree.
     */
    public static <T extends Component> List<T> find(Container pContainer, Class<T> pType) {
        List<T> found = new ArrayList<T>();
        // Depth first, a parent before its children, in the order they were added.
        for (Component child : pContainer.getComponents()) {
            if (pType.isInstance(child)) {
                found.add(pType.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, pType));
            }
        }
        return found;
    }

    /**
     * The texts of the buttons in a container.
     */
    public static List<String> buttonTexts(Container pContainer) {
        List<String> texts = new ArrayList<String>();
        for (AbstractButton button : find(pContainer, AbstractButton.class)) {
            texts.add(button.getText());
        }
        return texts;
    }

    /**
     * Shows a component in a frame of a size and lays it out.
     */
    public static javax.swing.JFrame show(final Component pComponent, final int pWidth, final int pHeight) {
        return edt(new Callable<javax.swing.JFrame>() {
            @Override public javax.swing.JFrame call() {
                javax.swing.JFrame frame = new javax.swing.JFrame();
                frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                frame.getContentPane().add(pComponent);
                frame.setSize(pWidth, pHeight);
                frame.setVisible(true);
                // Lays out the frame so sizes are set before the caller's asserts.
                frame.validate();
                return frame;
            }
        });
    }

    /**
     * Paints a component into an image of its size.
     */
    public static java.awt.image.BufferedImage paint(final java.awt.Component pComponent) {
        return edt(new Callable<java.awt.image.BufferedImage>() {
            @Override public java.awt.image.BufferedImage call() {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(pComponent.getWidth(),
                        pComponent.getHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
                java.awt.Graphics2D graphics = image.createGraphics();
                pComponent.paint(graphics);
                graphics.dispose();
                return image;
            }
        });
    }

    /**
     * Sends a mouse event, as made by a user, to a component.
     */
    public static void mouse(final Component pComponent, final int pId, final int pX, final int pY) {
        edt(new Runnable() {
            @Override public void run() {
                // A move carries no button. Any other event carries a single first button, as one
                // press or click.
                pComponent.dispatchEvent(new java.awt.event.MouseEvent(pComponent, pId, System.currentTimeMillis(),
                        pId == java.awt.event.MouseEvent.MOUSE_MOVED ? 0 : java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                        pX, pY, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Sends a key press, as typed by a user, to a component.
     */
    public static void key(final Component pComponent, final int pKeyCode) {
        edt(new Runnable() {
            @Override public void run() {
                // The key goes straight to this component rather than to the focus owner, so the
                // frame need not hold focus.
                java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(pComponent,
                        new java.awt.event.KeyEvent(pComponent, java.awt.event.KeyEvent.KEY_PRESSED,
                                System.currentTimeMillis(), 0, pKeyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /**
     * Clicks the button with a text in a container.
     */
    public static void click(final Container pContainer, final String pText) {
        edt(new Runnable() {
            @Override public void run() {
                for (AbstractButton button : find(pContainer, AbstractButton.class)) {
                    // Only the first button with the text is clicked.
                    if (pText.equals(button.getText())) {
                        button.doClick();
                        return;
                    }
                }
                // Lists the button texts that were found, to show why none matched.
                throw new AssertionError("No button " + pText + " in " + buttonTexts(pContainer));
            }
        });
    }
}
