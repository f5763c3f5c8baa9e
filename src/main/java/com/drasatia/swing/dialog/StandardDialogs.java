package com.drasatia.swing.dialog;

import com.drasatia.common.util.Pair;
import com.drasatia.swing.ComponentFactory;
import com.drasatia.swing.Platform;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Static utility methods for modal dialogs.
 */
public class StandardDialogs {
    /**
     * Result of dialog after interaction.
     */
    public static enum Result {
        /**
         * Accepted by the user.
         */
        ACCEPT,

        /**
         * Denied by the user.
         */
        DENY,

        /**
         * Canceled by the user.
         */
        CANCEL
    };

    /**
     * Dialog type. Specifies layout and controls of resulting dialog.
     */
    public static enum Type {
        /**
         * Only a single OK button will be presented.
         */
        MESSAGE,

        /**
         * Two buttons will be presented, OK and Cancel.
         */
        OK_CANCEL,

        /**
         * Two buttons will be presented, Yes and No.
         */
        YES_NO,

        /**
         * Three buttons will be presented, Yes, No and Cancel.
         */
        YES_NO_CANCEL
    };

    /**
     * UIManager keys for the look and feel's standard option-pane icons.
     */
    private static final String ERROR_ICON = "OptionPane.errorIcon";
    private static final String INFO_ICON = "OptionPane.informationIcon";
    private static final String QUESTION_ICON = "OptionPane.questionIcon";
    private static final String WARNING_ICON = "OptionPane.warningIcon";
    private static final String DEFAULT_RESOURCE_KEY = "com.drasatia.swing.dialog.StandardDialogs";

    /**
     * Shared layout used in called methods.
     */
    public static final LayoutManager LAYOUT = new FormLayout("$dm, p, $ug, f:230dlu, $dm",
            "$dm, t:p, $ug, p, $dm");

    private StandardDialogConfiguration mConfiguration;
    /**
     * Supplies fallback icons on Linux when the active look and feel has none.
     */
    private static final MetalLookAndFeel METAL_LOOK_AND_FEEL = new MetalLookAndFeel();

    /**
     * Each instance only carries the configuration for one dialog call.
     */
    private StandardDialogs(final StandardDialogConfiguration pConfiguration) {
        mConfiguration = pConfiguration;
    }

    private Result showOptionDialog(final Component pParentComponent,
            final JComponent pComponent, final Icon pIcon, final Type pType) {
        Window window;
        // The active window may also be null, which ends in the ownerless branch below.
        if (pParentComponent == null) {
            // the window the user works in, if any
            window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        } else {
            window = SwingUtilities.getWindowAncestor(pParentComponent);
        }
        final StandardDialog dialog;
        // JDialog takes only a Frame or Dialog owner; any other Window type falls to the null
        // owner.
        if (window instanceof Frame) {
            dialog = new StandardDialog((Frame) window, pComponent, pIcon,
                    mConfiguration, pType);
        } else if (window instanceof Dialog) {
            dialog = new StandardDialog((Dialog) window, pComponent, pIcon,
                    mConfiguration, pType);
        } else {
            // no frame or dialog to own it: the shared owner frame does
            dialog = new StandardDialog((Frame) null, pComponent, pIcon,
                    mConfiguration, pType);
        }
        dialog.setTitle(mConfiguration.getTitle());
        // A null parent centers the dialog on the screen.
        dialog.setLocationRelativeTo(pParentComponent);

        // Without a text component, focus the default button and let the
        // arrow keys move between the buttons.
        if (shouldTransferFocusToDefaultButton(pComponent)) {
            JRootPane dialogRootPane = dialog.getRootPane();

            if (dialogRootPane.getDefaultButton() != null) {
                dialogRootPane.getDefaultButton().requestFocusInWindow();
            }

            // Adds the arrow keys to the existing Tab sets; the sets from getFocusTraversalKeys
            // are read-only, hence the new set.
            if (dialogRootPane.getFocusTraversalKeysEnabled()) {
                Set<AWTKeyStroke> focusTraversalKeys = new HashSet<AWTKeyStroke>();
                focusTraversalKeys.addAll(dialogRootPane.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                focusTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
                dialogRootPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, focusTraversalKeys);

                focusTraversalKeys.clear();
                focusTraversalKeys.addAll(dialogRootPane.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
                focusTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
                dialogRootPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, focusTraversalKeys);
            }
        }

        // Blocks here because the dialog is modal; returns once a button action disposes it.
        dialog.setVisible(true);

        // CANCEL if the window was closed without pressing a button.
        return dialog.getResult();
    }

    /**
     * Determine whether to transfer keyboard focus to the configured
     * "default button" when displaying the dialog.
     */
    private boolean shouldTransferFocusToDefaultButton(JComponent pComponent) {
        // Any component that is not a text component, including none, gets button focus.
        return pComponent == null || !(pComponent instanceof JTextComponent);
    }

    /**
     * Creates and shows a modal dialog with an input field.
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     * @return the pressed button and the text entered in the input field. the
     *         text value will be null if the dialog was canceled. the text is
     *         guaranteed to be non-null if the result is Result.ACCEPT.
     */
    public static Pair<Result, String> showInputDialog(
                                                            final JComponent pParent,
                                                            final StandardDialogConfiguration pConfiguration) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final JTextField field = ComponentFactory.getInstance()
                .createTextField(null);
        // A null initial text leaves the field empty; prefilled text is validated before the
        // dialog shows.
        if (pConfiguration.getInputFieldText() != null) {
            field.setText(pConfiguration.getInputFieldText());
        }

        final Icon icon = getIconForMessage(QUESTION_ICON);

        final Result result = dialogs.showOptionDialog(pParent, field, icon,
                Type.OK_CANCEL);

        switch (result) {
        case ACCEPT:
            // Text is returned only for ACCEPT; every other result pairs with null.
            return Pair.of(result, field.getText());
        default:
            return Pair.of(result, null);
        }
    }

    /**
     * Creates and shows a modal message dialog.
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     */
    public static void showMessageDialog(
                                                    final JComponent pParent,
                                                    final StandardDialogConfiguration pConfiguration) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final Icon icon = getIconForMessage(INFO_ICON);
        // Message dialogs discard the result, since their only button is OK.
        dialogs.showOptionDialog(pParent, null, icon, Type.MESSAGE);
    }

    /**
     * Creates and shows a modal warning message dialog.
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     */
    public static void showWarningMessageDialog(
                                                        final JComponent pParent,
                                                        final StandardDialogConfiguration pConfiguration) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final Icon icon = getIconForMessage(WARNING_ICON);
        dialogs.showOptionDialog(pParent, null, icon, Type.MESSAGE);
    }

    /**
     * Creates and shows a modal error message dialog.
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     */
    public static void showErrorMessageDialog(
                                                      final JComponent pParent,
                                                      final StandardDialogConfiguration pConfiguration) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final Icon icon = getIconForMessage(ERROR_ICON);
        dialogs.showOptionDialog(pParent, null, icon, Type.MESSAGE);

    }

    /**
     * Confirm an action. The ok button will be <em>Accept</em> and the cancel
     * button will be <em>Cancel</em>.
     * <p>
     * Platform restrictions may alter the order of the buttons listed here.
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     * @return the result of the dialog interaction. note that the user may have
     *         closed the dialog.
     */
    public static Result showConfirmMessageDialog(
                                                          final JComponent pParent,
                                                          final StandardDialogConfiguration pConfiguration) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final Icon icon = getIconForMessage(QUESTION_ICON);
        return dialogs.showOptionDialog(pParent, null, icon, Type.OK_CANCEL);
    }

    /**
     * Confirm an action. The ok button will be <em>Yes</em>, the second button
     * <em>No</em> and the cancel button will be <em>Cancel</em>.
     * <p>
     * Platform restrictions may alter the order of the buttons listed here.
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     * @return the result of the dialog interaction. note that the user may have
     *         closed the dialog.
     */
    public static Result showConfirmCancelMessageDialog(
                                                                final JComponent pParent,
                                                                final StandardDialogConfiguration pConfiguration) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final Icon icon = getIconForMessage(QUESTION_ICON);
        return dialogs.showOptionDialog(pParent, null, icon,
                Type.YES_NO_CANCEL);
    }

    /**
     * Confirm a custom action.
     * <p>
     * Platform restrictions may alter the order of the buttons.
     * </p>
     * 
     * @param pParent
     *            the parent component of the dialog. null parent allowed.
     * @param pConfiguration
     *            the dialog configuration.
     * @param pDialogOptionType
     *            the options shown in the dialog.
     * @return the result of the dialog interaction. note that the user may have
     *         closed the dialog.
     */
    public static Result showOptionDialog(
                                                        final JComponent pParent,
                                                        final StandardDialogConfiguration pConfiguration,
                                                        final Type pDialogOptionType) {
        StandardDialogs dialogs = new StandardDialogs(pConfiguration);

        final ResourceMap resourceMap = pConfiguration.getResourceMap();
        final String resourceKey = pConfiguration.getResourceKey();
        // Looks up "<key>.icon" first, then the shared ".optionDialog.icon" entry.
        String iconName = resourceMap.getString(resourceKey + ".icon");
        if (StringUtils.isBlank(iconName)) {
            iconName = resourceMap.getString(DEFAULT_RESOURCE_KEY
                    + ".optionDialog.icon");
        }
        // A name without a leading "/" resolves relative to this class's package.
        final Icon icon = new ImageIcon(
                StandardDialogs.class.getResource(iconName));
        return dialogs.showOptionDialog(pParent, null, icon, pDialogOptionType);
    }

    /**
     * May return null, and then the dialog shows no icon.
     */
    private static Icon getIconForMessage(final String pIconName) {
        Icon icon = UIManager.getIcon(pIconName);

        // Only Linux gets the Metal fallback; elsewhere a missing icon stays null.
        if ((icon == null) && (Platform.get() == Platform.Linux)) {
            final UIDefaults uiDefaults = METAL_LOOK_AND_FEEL.getDefaults();
            icon = uiDefaults.getIcon(pIconName);
        }
        return icon;
    }

    /**
     * Create a configuration object.
     * 
     * @param pResourceKey
     *            the key for the resources that define the configuration.
     * @param pTitleArgs
     *            the arguments needed to format the title properly.
     * @param pMessageArgs
     *            the arguments needed to format the message properly.
     * @param pLabelArgs
     *            the arguments needed to format the label properly.
     * @return the configuration containing dialog arguments and resource
     *         lookups.
     */
    public static StandardDialogConfiguration getStandardDialogConfiguration(
                                                                                     final String pResourceKey,
                                                                                     final String[] pTitleArgs,
                                                                                     final String[] pMessageArgs,
                                                                                     final String[] pLabelArgs) {
        // The resource key is required; every title, message, label and button lookup is built
        // from it.
        Validate.notNull(pResourceKey, "must specify resource key");

        // Reads resources from the running application's context, so an Application instance must
        // exist.
        final ResourceMap resourceMap = Application.getInstance().getContext()
                .getResourceMap();

        // Null argument arrays become empty arrays, so the configuration never receives null.
        final String[] titleArgs = pTitleArgs == null ? new String[0]
                : pTitleArgs;
        final String[] messageArgs = pMessageArgs == null ? new String[0]
                : pMessageArgs;
        final String[] labelArgs = pLabelArgs == null ? new String[0]
                : pLabelArgs;

        return new StandardDialogConfiguration(resourceMap, pResourceKey,
                titleArgs, messageArgs, labelArgs);
    }
}
