/*
 * Drives the StandardDialogs helpers from a second thread and plays the user's part on the open
 * dialog. Each dialog call runs in a FutureTask from Gui.later, which blocks until the dialog
 * closes. The test then finds the open StandardDialog window, checks its title, texts and button
 * order, and clicks a button, presses a key or sends a close event. Finally it reads the Result,
 * or the Result and text pair, from the task. Input dialogs get a DialogValidator, and the tests
 * check how it enables the accept button and what error text it shows.
 */
package com.drasatia.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JWindow;

import org.jdesktop.swingx.JXLabel;
import org.junit.Test;

import com.drasatia.common.util.Pair;
import com.drasatia.swing.Gui;
import com.drasatia.swing.TestApplication;
import com.drasatia.swing.dialog.StandardDialogs.Result;
import com.drasatia.swing.dialog.StandardDialogs.Type;

public class StandardDialogsTest {

    static {
        // The application must exist before any test reads resources through the configuration
        // helpers, so it is created once, when the class loads.
        TestApplication.get();
    }

    /**
     * Builds a configuration from a resource key alone, with null for every other argument. The
     * texts come from the application's resources under that key, for example title "Confirm" and
     * message "Save the changes?" for "confirm".
     */
    private static StandardDialogConfiguration config(String pKey) {
        return StandardDialogs.getStandardDialogConfiguration(pKey, null, null, null);
    }

    /**
     * Clicks the named button on the open dialog, then blocks on the task until the dialog call
     * returns its value. The task must already have been started, or Gui.window has no dialog to
     * find.
     */
    private static <T> T answer(FutureTask<T> pTask, String pButton) throws Exception {
        JDialog dialog = Gui.window(StandardDialog.class);
        Gui.click(dialog, pButton);
        return pTask.get();
    }

    @Test
    public void confirmDialogShowsResourcesAndReturnsPressedButton() throws Exception {
        FutureTask<Result> task = Gui.later(new Callable<Result>() {
            @Override public Result call() {
                return StandardDialogs.showConfirmMessageDialog(null, config("confirm"));
            }
        });
        JDialog dialog = Gui.window(StandardDialog.class);
        assertEquals("Confirm", dialog.getTitle());
        assertEquals("Save the changes?", Gui.find(dialog, JXLabel.class).get(0).getText());
        // Buttons are listed in on-screen order, so the accepting OK button comes after Cancel.
        assertEquals(Arrays.asList("Cancel", "OK"), Gui.buttonTexts(dialog));
        assertEquals(Result.ACCEPT, answer(task, "OK"));
    }

    @Test
    public void eachButtonGivesItsResultInPlatformOrder() throws Exception {
        FutureTask<Result> task = Gui.later(new Callable<Result>() {
            @Override public Result call() {
                return StandardDialogs.showConfirmCancelMessageDialog(null, config("confirm"));
            }
        });
        // The three-way dialog orders its buttons No, Cancel, Yes, and clicking No gives DENY.
        assertEquals(Arrays.asList("No", "Cancel", "Yes"), Gui.buttonTexts(Gui.window(StandardDialog.class)));
        assertEquals(Result.DENY, answer(task, "No"));

        task = Gui.later(new Callable<Result>() {
            @Override public Result call() {
                return StandardDialogs.showOptionDialog(null, config("confirm"), Type.YES_NO);
            }
        });
        JDialog dialog = Gui.window(StandardDialog.class);
        assertEquals(Arrays.asList("No", "Yes"), Gui.buttonTexts(dialog));
        // The first JLabel holds the message-type icon, which the test expects to be 32 pixels
        // wide.
        assertEquals(32, ((JLabel) Gui.find(dialog, JLabel.class).get(0)).getIcon().getIconWidth());
        assertEquals(Result.ACCEPT, answer(task, "Yes"));
    }

    @Test
    public void escapeAndClosingCancel() throws Exception {
        FutureTask<Result> task = Gui.later(new Callable<Result>() {
            @Override public Result call() {
                return StandardDialogs.showConfirmMessageDialog(null, config("confirm"));
            }
        });
        // Escape is sent to the root pane rather than to a button, so it counts as cancelling the
        // whole dialog.
        Gui.key(Gui.window(StandardDialog.class).getRootPane(), KeyEvent.VK_ESCAPE);
        assertEquals(Result.CANCEL, task.get());

        task = Gui.later(new Callable<Result>() {
            @Override public Result call() {
                return StandardDialogs.showConfirmMessageDialog(null, config("confirm"));
            }
        });
        final JDialog dialog = Gui.window(StandardDialog.class);
        Gui.edt(new Runnable() {
            @Override public void run() {
                // Sending WINDOW_CLOSING acts like the window's close button, and it must also
                // give CANCEL rather than leave the task waiting.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertEquals(Result.CANCEL, task.get());
    }

    @Test
    public void messageDialogsHaveOneOkButton() throws Exception {
        FutureTask<Void> task = Gui.later(new Callable<Void>() {
            @Override public Void call() {
                StandardDialogs.showErrorMessageDialog(null, config("confirm"));
                return null;
            }
        });
        // An error dialog only reports, so it offers a single OK button.
        assertEquals(Arrays.asList("OK"), Gui.buttonTexts(Gui.window(StandardDialog.class)));
        answer(task, "OK");

        // over a component in a window that is neither frame nor dialog
        final JLabel status = new JLabel("status");
        // The parent component sits in a JWindow, and showMessageDialog must still open a dialog
        // with an OK button for it.
        final JWindow window = Gui.edt(() -> {
            JWindow statusWindow = new JWindow();
            statusWindow.getContentPane().add(status);
            statusWindow.pack();
            statusWindow.setVisible(true);
            return statusWindow;
        });
        try {
            answer(Gui.later(() -> {
                StandardDialogs.showMessageDialog(status, config("confirm"));
                return null;
            }), "OK");
        } finally {
            Gui.edt(() -> window.dispose());
        }
    }

    @Test
    public void inputDialogAcceptFollowsValidator() throws Exception {
        // Records each text the validator sees, so the test can check that the latest edit was
        // validated.
        final List<String> validated = new ArrayList<String>();
        final DialogValidator validator = new DialogValidator() {
            @Override public Pair<Boolean, String> isValid(String pText) {
                validated.add(pText);
                // Empty text is invalid and brings the message "A name is needed". Any other text
                // is valid and has no message.
                return pText.isEmpty() ? Pair.of(false, "A name is needed") : Pair.<Boolean, String>of(true, null);
            }
        };
        FutureTask<Pair<Result, String>> task = Gui.later(new Callable<Pair<Result, String>>() {
            @Override public Pair<Result, String> call() {
                return StandardDialogs.showInputDialog(null, new StandardDialogConfiguration(
                        TestApplication.get().getContext().getResourceMap(), "rename", new String[0], new String[0], new String[0],
                        validator, "old"));
            }
        });
        final JDialog dialog = Gui.window(StandardDialog.class);
        assertEquals(Arrays.asList("Cancel", "Rename"), Gui.buttonTexts(dialog));
        final JTextField field = Gui.find(dialog, JTextField.class).get(0);
        assertEquals("old", field.getText());
        // The button at index 1 is the accept button, "Rename", which follows "Cancel" in the
        // order checked above.
        final JButton accept = Gui.find(dialog, JButton.class).get(1);

        Gui.edt(new Runnable() {
            @Override public void run() {
                field.setText("");
            }
        });
        // Validation runs after the edit has been made, so the test polls until the accept button
        // turns disabled instead of checking at once.
        Gui.waitFor(() -> !accept.isEnabled());
        // A disabled accept button is still shown with its text.
        assertTrue(Gui.buttonTexts(dialog).contains("Rename"));
        assertEquals("", validated.get(validated.size() - 1));
        // The validator's message is shown in one of the dialog's JXLabels.
        assertTrue(labels(dialog).contains("A name is needed"));

        Gui.edt(new Runnable() {
            @Override public void run() {
                field.setText("new");
            }
        });
        Gui.waitFor(() -> accept.isEnabled());
        assertEquals("new", validated.get(validated.size() - 1));
        Pair<Result, String> result = answer(task, "Rename");
        assertEquals(Result.ACCEPT, result.getKey());
        assertEquals("new", result.getValue());
        // After the dialog has closed, waits until no thread whose name starts with
        // "StandardDialog-" is still running.
        Gui.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("StandardDialog-")));
    }

    /**
     * Collects the text of every JXLabel in the dialog, where both the message and any validation
     * text appear.
     */
    private static List<String> labels(JDialog pDialog) {
        final List<String> labels = new ArrayList<String>();
        for (JXLabel label : Gui.find(pDialog, JXLabel.class)) {
            labels.add(label.getText());
        }
        return labels;
    }

    @Test
    public void inputDialogValidatesStartingTextAndEnterOnlyAcceptsValidText() throws Exception {
        final DialogValidator validator = new DialogValidator() {
            @Override public Pair<Boolean, String> isValid(String pText) {
                // Both empty text and text containing a slash are invalid, and they share the
                // message "Not a name".
                return pText.isEmpty() || pText.contains("/") ? Pair.of(false, "Not a name")
                        : Pair.<Boolean, String>of(true, null);
            }
        };
        FutureTask<Pair<Result, String>> task = Gui.later(new Callable<Pair<Result, String>>() {
            @Override public Pair<Result, String> call() {
                return StandardDialogs.showInputDialog(null, new StandardDialogConfiguration(
                        TestApplication.get().getContext().getResourceMap(), "rename", new String[0], new String[0],
                        new String[0], validator));
            }
        });
        final JDialog dialog = Gui.window(StandardDialog.class);
        final JTextField field = Gui.find(dialog, JTextField.class).get(0);
        final JButton accept = Gui.find(dialog, JButton.class).get(1);
        // No starting text is given, so validation of the empty field disables accept before the
        // user types anything.
        assertFalse(accept.isEnabled());
        assertTrue(labels(dialog).contains("Not a name"));

        Gui.edt(() -> field.setText("ab"));
        Gui.waitFor(() -> accept.isEnabled());
        Gui.edt(() -> field.setText("a/b"));
        Gui.waitFor(() -> !accept.isEnabled());
        // Enter on invalid text must not close the dialog, and the 100 millisecond wait gives it
        // time to show that it did not.
        Gui.key(field, KeyEvent.VK_ENTER);
        Gui.sleep(100);
        assertFalse(task.isDone());

        Gui.edt(() -> field.setText("ab"));
        Gui.waitFor(() -> accept.isEnabled());
        // Once the text is valid again, Enter alone accepts the dialog and returns the typed text.
        Gui.key(field, KeyEvent.VK_ENTER);
        Pair<Result, String> result = task.get();
        assertEquals(Result.ACCEPT, result.getKey());
        assertEquals("ab", result.getValue());
    }

    @Test
    public void cancelledInputDialogGivesNoText() throws Exception {
        FutureTask<Pair<Result, String>> task = Gui.later(new Callable<Pair<Result, String>>() {
            @Override public Pair<Result, String> call() {
                return StandardDialogs.showInputDialog(null, config("rename"));
            }
        });
        Pair<Result, String> result = answer(task, "Cancel");
        assertEquals(Result.CANCEL, result.getKey());
        // A cancelled input dialog returns CANCEL and no text, not whatever was in the field.
        assertNull(result.getValue());
    }
}
