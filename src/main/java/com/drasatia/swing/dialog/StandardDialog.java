/*
 * Builds a modal dialog from a configuration: an optional icon, a bold message, a wrapped label,
 * an optional caller component, a validation line and a button bar whose order and spacing depend
 * on the platform. Every button action stores its Result in mResult and disposes the dialog, so
 * the caller reads getResult once the modal setVisible call returns. When a validator is
 * configured and the component is a text component, each document edit schedules a check on a
 * one-thread executor 250 ms later. That check is handed back to the event thread, where it
 * updates the validation line and enables or disables the accept button. Enter clicks the button
 * that last gained focus, Escape clicks the cancel button, and dispose shuts the executor down.
 */
package com.drasatia.swing.dialog;

import com.drasatia.common.util.Pair;
import com.drasatia.swing.ComponentFactory;
import com.drasatia.swing.ConfiguredAction;
import com.drasatia.swing.DocumentAdapter;
import com.drasatia.swing.Platform;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.dialog.StandardDialogs.Result;
import com.drasatia.swing.dialog.StandardDialogs.Type;
import com.drasatia.swing.layout.VerticalLayout;
import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import neo.util.NameThreadFactory;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXLabel;

/**
 * Common dialog for simple message and validation dialogs.
 */
@SuppressWarnings("serial")
class StandardDialog extends JDialog {
    /**
     * Bound on the root pane with WHEN_IN_FOCUSED_WINDOW in init, so Enter anywhere in the dialog
     * clicks mFocusedButton.
     */
    static final KeyStroke ENTER = KeyStroke.getKeyStroke(
            KeyEvent.VK_ENTER, 0);
    private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0);
    /**
     * Fallback prefix that createAction uses when the configuration's own resource key has no text
     * for a button.
     */
    private static final String DEFAULT_RESOURCE_KEY = "com.drasatia.swing.dialog.StandardDialogs";
    /**
     * Width passed to setMaxLineSpan on all three labels, so long text wraps instead of widening
     * the dialog.
     */
    private static final int DIALOG_MAX_LINE_SPAN = 305;
    /**
     * One scheduler thread per dialog, used only for the delayed validation. dispose shuts it
     * down.
     */
    private final ScheduledExecutorService mExecutor = Executors
            .newScheduledThreadPool(1, new NameThreadFactory(getClass(),
                    "StandardDialog"));
    /**
     * The pending delayed validation, or null. Each edit replaces it, and the validation clears it
     * in its finally block.
     */
    private ScheduledFuture<?> mScheduledValidation;
    /**
     * Starts as CANCEL, so closing the window without clicking a button reports CANCEL.
     */
    private Result mResult = Result.CANCEL;
    private StandardDialogs.Type mDialogType;
    private Icon mIcon;
    private StandardDialogConfiguration mConfiguration;
    /**
     * Set in bindButtons for the ACCEPT action. All four dialog types create one, and
     * setAcceptEnabled depends on it.
     */
    private JButton mAcceptButton;
    /**
     * Starts as the accept button and then follows focus, so Enter clicks whichever button the
     * user moved to.
     */
    private JButton mFocusedButton;

    public StandardDialog(final Frame pOwner, final JComponent pComponent,
            final Icon pIcon,
            final StandardDialogConfiguration pConfiguration,
            final StandardDialogs.Type pType) {
        // Modal, so the caller's setVisible(true) blocks until a button action calls dispose.
        super(pOwner, true);

        init(pType, pComponent, pIcon, pConfiguration);
    }

    public StandardDialog(final Dialog pOwner, final JComponent pComponent,
            final Icon pIcon,
            final StandardDialogConfiguration pConfiguration,
            final StandardDialogs.Type pType) {
        super(pOwner, true);

        init(pType, pComponent, pIcon, pConfiguration);
    }

    private void init(final StandardDialogs.Type pType, final JComponent pComponent,
            final Icon pIcon,
            final StandardDialogConfiguration pConfiguration) {
        setName("StandardDialog");
        mDialogType = pType;
        // mIcon and mConfiguration must be assigned before setComponent, which reads both.
        if (pConfiguration.disableIcon()) {
            mIcon = null;
        } else {
            mIcon = pIcon;
        }
        mConfiguration = pConfiguration;

        // Builds the content and the button bar, assigning mAcceptButton and mFocusedButton before
        // the Enter binding below can fire.
        setComponent(pComponent);
        if (pComponent != null) {
            /*
             * Let enclosing dialog manage these key strokes.
             */
            pComponent.getInputMap().remove(ENTER);
            pComponent.getInputMap().remove(ESCAPE);
        }
        SwingHelper.bindAction(new AbstractAction() {
            /*
             * Fire focused button.
             */
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Clicks the last focused button, or the accept button if no button has gained
                // focus yet.
                mFocusedButton.doClick();
            }

        }, getRootPane(), ENTER,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        setLocationByPlatform(true);
        pack();
    }

    private void setComponent(final JComponent pComponent) {
        // In the shared form layout, the icon goes in cell (2,2), the text column in (4,2), and
        // the button bar spans columns 2 to 4 of row 4.
        final JPanel panel = new JPanel(StandardDialogs.LAYOUT);
        final CellConstraints cc = new CellConstraints();

        if (mIcon != null) {
            final JLabel icon = new JLabel(mIcon);
            panel.add(icon, cc.xy(2, 2));
        }

        // Stacks the message, label, component and validation line top to bottom, in that order,
        // leaving out any that are absent.
        final JPanel inner = new JPanel(new VerticalLayout(4, false));

        JXLabel messageLabel = null;
        if (!StringUtils.isEmpty(mConfiguration.getMessage())) {
            messageLabel = new JXLabel(mConfiguration.getMessage());
            messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD));
            messageLabel.setMaxLineSpan(DIALOG_MAX_LINE_SPAN);
            messageLabel.setLineWrap(true);
        }

        JXLabel label = null;
        if (!StringUtils.isEmpty(mConfiguration.getLabel())) {
            label = new JXLabel(mConfiguration.getLabel());
            label.setLineWrap(true);
            label.setMaxLineSpan(DIALOG_MAX_LINE_SPAN);
        }

        // Starts as a single space so the line keeps its height while the input is valid. A
        // passing validation resets it to a space as well.
        final JXLabel validationLabel = new JXLabel(" ");
        validationLabel.setLineWrap(false);
        validationLabel.setMaxLineSpan(DIALOG_MAX_LINE_SPAN);

        // Twenty columns sets the text field's preferred width.
        if (pComponent instanceof JTextField) {
            ((JTextField) pComponent).setColumns(20);
        }

        if (messageLabel != null) {
            inner.add(messageLabel);
        }
        if (label != null) {
            inner.add(label);
        }
        if (pComponent != null) {
            inner.add(pComponent);
        }
        if (mConfiguration.getValidator() != null) {
            inner.add(validationLabel);
        }

        // With nothing to show in the text column, a 300 by 10 preferred size keeps the dialog
        // from shrinking to the width of its buttons.
        if (pComponent == null && messageLabel == null && label == null)
            inner.setPreferredSize(new Dimension(300, 10));

        panel.add(inner, cc.xy(4, 2));

        final JPanel buttonBar = createButtonBar();
        panel.add(buttonBar, cc.xyw(2, 4, 3));
        // Validation is wired only to text components. For any other component the validation line
        // is added but its text never changes.
        if (mConfiguration.getValidator() != null
                && pComponent instanceof JTextComponent) {
            installValidator((JTextComponent) pComponent, validationLabel);
        }

        SwingHelper.fixComponentOrientation(panel, true);
        setContentPane(panel);
        setResizable(false);
        pack();

        // Enter in the field fires this action, which clicks the root pane's default button, the
        // ACCEPT button set in bindButtons.
        if (pComponent instanceof JTextField) {
            /*
             * Bind enter key in textfields to primary button.
             */
            ((JTextField) pComponent).setAction(new AbstractAction() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    getRootPane().getDefaultButton().doClick();
                }
            });
        }
    }

    /**
     * Listen for changes to pComponent and validate after each change.
     * 
     * @param pComponent
     *            the component to validate.
     * @param pValidationLabel
     *            the UI label showing the validation message, if validation
     *            fails.
     */
    private void installValidator(final JTextComponent pComponent,
            final JXLabel pValidationLabel) {
        // The validation reads the whole document each time, from its start position to its
        // current length.
        final Document document = pComponent.getDocument();
        final Runnable validation = new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = document
                            .getText(document
                                    .getStartPosition()
                                    .getOffset(), document
                                    .getLength());
                    // The pair's key tells whether the text is valid. Its value is the message
                    // shown when it is not.
                    final Pair<Boolean, String> validationResult = mConfiguration
                            .getValidator().isValid(text);
                    if (validationResult.getKey()) {
                        pValidationLabel.setText(" ");
                    } else {
                        pValidationLabel.setText(validationResult
                                .getValue());
                    }
                    // For example, a validator returning (false, "Name taken") shows that text and
                    // disables the accept button, and a later (true, ...) clears the line and
                    // enables it again.
                    setAcceptEnabled(validationResult.getKey());
                } catch (final BadLocationException e) {
                    /*
                     * Validation will not happen. Probably ok
                     * since this exception will occur if text
                     * was swapped in between the time we start
                     * validation and the edit actually occurs.
                     * Validation will happen when text has
                     * stabilized.
                     */
                } finally {
                    // Clearing the field even after BadLocationException lets the next edit
                    // schedule a fresh check.
                    mScheduledValidation = null;
                }
            }
        };
        document.addDocumentListener(new DocumentAdapter() {
            /**
             * {@inheritDoc}
             */
            @Override
            protected void editHappened(final DocumentEvent pDocumentEvent) {
                /*
                 * Cancel any previously scheduled validation action, in order
                 * to re-schedule a validation after the user is done with the
                 * keyboard.
                 */
                if (mScheduledValidation != null
                        && !mScheduledValidation.isDone()) {
                    // cancel(false) does not interrupt a task that has already started. If that
                    // task has already posted the validation to the event thread, that validation
                    // still runs.
                    mScheduledValidation.cancel(false);
                }

                /*
                 * Schedule a validation to run in 250ms.
                 */
                mScheduledValidation = mExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread only posts the work, because the validation changes
                        // Swing labels and buttons and must run on the event thread.
                        SwingUtilities.invokeLater(validation);
                    }
                }, 250l, TimeUnit.MILLISECONDS);
            }
        });
        // Runs once right away, so preset input text is checked and the accept button disabled
        // before the dialog is shown.
        validation.run();
    }

    private void setAcceptEnabled(final Boolean pEnabled) {
        mAcceptButton.setEnabled(pEnabled);
    }

    private JPanel createButtonBar() {
        final ButtonBarBuilder2 builder = new ButtonBarBuilder2();

        // The leading glue pushes all buttons to the trailing edge.
        builder.addGlue();
        final List<Pair<Result, Action>> actions = createActions();

        for (final Pair<Result, Action> action : actions) {
            final JButton button = ComponentFactory.getInstance().createButton(
                    action.getValue());

            builder.addFixed(button);

            // A gap follows every button, including the last. On Windows, YES_NO_CANCEL gives YES,
            // an unrelated gap, NO, a related gap, then CANCEL. On Mac or Linux it gives NO, an
            // unrelated gap, CANCEL, a related gap, then YES.
            if ((Platform.get() == Platform.Mac || Platform.get() == Platform.Linux)
                    && action.getKey() == Result.DENY) {
                builder.addUnrelatedGap();
            } else if (Platform.get() == Platform.Windows
                    && action.getKey() == Result.ACCEPT) {
                builder.addUnrelatedGap();
            } else {
                builder.addRelatedGap();
            }

            bindButtons(action, button);
        }

        return builder.getPanel();
    }

    /**
     * Bind default and escape keys.
     */
    private void bindButtons(final Pair<Result, Action> action,
            final JButton pButton) {
        // Only ACCEPT becomes the default button and the initial focus target, and only CANCEL
        // gets Escape. A DENY button gets neither.
        if (action.getKey() == Result.ACCEPT) {
            /*
             * Main button.
             */
            getRootPane().setDefaultButton(pButton);
            mAcceptButton = pButton;
            mFocusedButton = pButton;

        } else if (action.getKey() == Result.CANCEL) {
            /*
             * Trigger cancel button if escape is pressed.
             */
            SwingHelper.bindAction(new AbstractAction() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    pButton.doClick();
                }

            }, getRootPane(), ESCAPE,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        // Every button records itself in mFocusedButton when focused, which makes the root-pane
        // Enter binding follow keyboard navigation.
        pButton.addFocusListener(new FocusListener() {
            /*
             * Always fire the focused button. This trick lets the enter key
             * click the correct button when a text field is present.
             */
            @Override
            public void focusLost(final FocusEvent e) {
                // No need to know when focus is lost.
            }

            @Override
            public void focusGained(final FocusEvent e) {
                mFocusedButton = pButton;
            }
        });
    }

    @Override
    public void dispose() {
        // Every button action ends here, so the executor thread and any pending validations end
        // when a button closes the dialog.
        mExecutor.shutdownNow();
        super.dispose();
    }

    /**
     * Meaningful after setVisible(true) returns. Until a button is clicked it stays CANCEL.
     */
    public Result getResult() {
        return mResult;
    }

    /**
     * Get the list of actions for this dialog.
     * 
     * @return a list of actions.
     */
    private List<Pair<Result, Action>> createActions() {
        switch (mDialogType) {
        case OK_CANCEL:
            return createOKCancelActions();
        case YES_NO:
            return createYesNoActions();
        case YES_NO_CANCEL:
            return createYesNoCancelActions();
        case MESSAGE:
            return createOKAction();
        // Reached only for a type not listed above. That would leave no buttons and mAcceptButton
        // null.
        default:
            return Collections.emptyList();
        }
    }

    private List<Pair<Result, Action>> createOKCancelActions() {
        // Arrays.asList returns a fixed-size list, which can still be reversed in place.
        final List<Pair<Result, Action>> okCancelActions = Arrays.asList(
                createAction(Result.ACCEPT, "OK"),
                createAction(Result.CANCEL, "CANCEL"));

        // On Mac and Linux the reversal puts Cancel first and OK last, the trailing position.
        if (Platform.get() == Platform.Mac || Platform.get() == Platform.Linux) {
            Collections.reverse(okCancelActions);
        }
        return okCancelActions;
    }

    private List<Pair<Result, Action>> createOKAction() {
        return Arrays.asList(createAction(Result.ACCEPT, "OK"));
    }

    private List<Pair<Result, Action>> createYesNoActions() {
        final List<Pair<Result, Action>> yesNoActions = Arrays.asList(
                createAction(Result.ACCEPT, "YES"),
                createAction(Result.DENY, "NO"));
        if (Platform.get() == Platform.Mac || Platform.get() == Platform.Linux) {
            Collections.reverse(yesNoActions);
        }
        return yesNoActions;
    }

    private List<Pair<Result, Action>> createYesNoCancelActions() {
        // Written out in full because three buttons need an order that a plain reversal does not
        // give: NO, CANCEL, YES.
        if (Platform.get() == Platform.Mac || Platform.get() == Platform.Linux) {
            return Arrays.asList(createAction(Result.DENY, "NO"),
                    createAction(Result.CANCEL, "CANCEL"),
                    createAction(Result.ACCEPT, "YES"));
        } else {

            return Arrays.asList(createAction(Result.ACCEPT, "YES"),
                    createAction(Result.DENY, "NO"),
                    createAction(Result.CANCEL, "CANCEL"));
        }
    }

    private Pair<Result, Action> createAction(final Result pResult,
            final String pNamedType) {
        // For resource key "save" and "OK", this looks up "save.result.OK.Action.text". If that
        // text is blank or missing, the action is built from the prefix
        // "com.drasatia.swing.dialog.StandardDialogs.result.OK" instead.
        String resourceKey = mConfiguration.getResourceMap().getString(
                mConfiguration.getResourceKey() + ".result." + pNamedType
                        + ".Action.text");
        if (StringUtils.isBlank(resourceKey)) {
            resourceKey = DEFAULT_RESOURCE_KEY + ".result." + pNamedType;

        } else {
            resourceKey = mConfiguration.getResourceKey() + ".result."
                    + pNamedType;

        }
        // The action records its own Result before disposing, which ends the modal wait in the
        // caller.
        return Pair.of(pResult, (Action) new ConfiguredAction(resourceKey,
                mConfiguration.getResourceMap()) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                mResult = pResult;
                dispose();
            }
        });
    }
}
