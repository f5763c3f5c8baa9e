package com.drasatia.swing;

import javax.swing.Action;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.ResourceMap;

/**
 * Configures actions from resources.
 */
public final class ConfigurationUtil {

    private ConfigurationUtil() {
    }

    /**
     * Configures an action from the resources "&lt;baseName&gt;.Action.text" (with an optional
     * {@code &} mnemonic marker), ".Action.icon", ".Action.smallIcon", ".Action.largeIcon",
     * ".Action.shortDescription", ".Action.longDescription", ".Action.accelerator" and
     * ".Action.command". Missing resources leave the action's values as they are.
     *
     * @param pAction the action to configure.
     * @param pBaseName the base name of the resource keys.
     * @param pResourceMap the resource map to read from.
     */
    public static void configureAction(Action pAction, String pBaseName, ResourceMap pResourceMap) {
        Validate.notNull(pAction, "Action may not be null");
        Validate.notNull(pResourceMap, "Resource map may not be null");
        String prefix = pBaseName + ".Action.";
        String text = pResourceMap.getString(prefix + "text");
        if (text != null) {
            configureAction(pAction, new TextWithMnemonic(text));
        }
        putIfPresent(pAction, Action.SMALL_ICON, pResourceMap.getIcon(prefix + "icon"));
        putIfPresent(pAction, Action.SMALL_ICON, pResourceMap.getIcon(prefix + "smallIcon"));
        putIfPresent(pAction, Action.LARGE_ICON_KEY, pResourceMap.getIcon(prefix + "largeIcon"));
        putIfPresent(pAction, Action.SHORT_DESCRIPTION, pResourceMap.getString(prefix + "shortDescription"));
        putIfPresent(pAction, Action.LONG_DESCRIPTION, pResourceMap.getString(prefix + "longDescription"));
        putIfPresent(pAction, Action.ACCELERATOR_KEY, pResourceMap.getKeyStroke(prefix + "accelerator"));
        putIfPresent(pAction, Action.ACTION_COMMAND_KEY, pResourceMap.getString(prefix + "command"));
    }

    /**
     * Sets the name, mnemonic and mnemonic index of an action.
     *
     * @param pAction the action to configure.
     * @param pText the text with its mnemonic.
     */
    public static void configureAction(Action pAction, TextWithMnemonic pText) {
        Validate.notNull(pAction, "Action may not be null");
        Validate.notNull(pText, "Text may not be null");
        pAction.putValue(Action.NAME, pText.getTextWithoutMnemonic());
        pAction.putValue(Action.MNEMONIC_KEY, pText.getMnemonic());
        pAction.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(pText.getMnemonicIndex()));
    }

    private static void putIfPresent(Action pAction, String pKey, Object pValue) {
        if (pValue != null) {
            pAction.putValue(pKey, pValue);
        }
    }
}
