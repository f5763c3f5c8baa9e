package com.drasatia.swing.dialog;

import org.jdesktop.application.ResourceMap;

/**
 * Defines the GUI representation of a StandardDialog.
 */
public final class StandardDialogConfiguration {
    private final ResourceMap mResourceMap;
    private final String mTitle;
    private final String mMessage;
    private final String mLabel;
    private final String mResourceKey;
    private DialogValidator mValidator;
    private final String mInputFieldText;
    private boolean mDisableIcon = false;

    /**
     * <p>
     * Create a new dialog configuration.
     * </p>
     * 
     * @param pResourceMap
     *            the resource map containing the localized resources.
     * @param pResourceKey
     *            the resource key for selecting which resources to use.
     * @param pTitleArgs
     *            arguments for the dialog title.
     * @param pMessageArgs
     *            arguments for the dialog message.
     * @param pLabelArgs
     *            arguments for the dialog label.
     */
    public StandardDialogConfiguration(final ResourceMap pResourceMap,
            final String pResourceKey, final String[] pTitleArgs,
            final String[] pMessageArgs, final String[] pLabelArgs) {
        this(pResourceMap, pResourceKey, pTitleArgs, pMessageArgs, pLabelArgs,
                null, null);
    }

    /**
     * <p>
     * Create a new dialog configuration.
     * </p>
     * 
     * @param pResourceMap
     *            the resource map containing the localized resources.
     * @param pResourceKey
     *            the resource key for selecting which resources to use.
     * @param pTitleArgs
     *            arguments for the dialog title.
     * @param pMessageArgs
     *            arguments for the dialog message.
     * @param pLabelArgs
     *            arguments for the dialog label.
     * @param pValidator
     *            validation logic for input field value, if any.
     */
    public StandardDialogConfiguration(final ResourceMap pResourceMap,
            final String pResourceKey, final String[] pTitleArgs,
            final String[] pMessageArgs, final String[] pLabelArgs,
            final DialogValidator pValidator) {
        this(pResourceMap, pResourceKey, pTitleArgs, pMessageArgs, pLabelArgs,
                pValidator, null);
    }

    /**
     * <p>
     * Create a new dialog configuration.
     * </p>
     * 
     * @param pResourceMap
     *            the resource map containing the localized resources.
     * @param pResourceKey
     *            the resource key for selecting which resources to use.
     * @param pTitleArgs
     *            arguments for the dialog title.
     * @param pMessageArgs
     *            arguments for the dialog message.
     * @param pLabelArgs
     *            arguments for the dialog label.
     * @param pInputFieldText
     *            the text to insert in the input field.
     */
    public StandardDialogConfiguration(final ResourceMap pResourceMap,
            final String pResourceKey, final String[] pTitleArgs,
            final String[] pMessageArgs, final String[] pLabelArgs,
            final String pInputFieldText) {
        this(pResourceMap, pResourceKey, pTitleArgs, pMessageArgs, pLabelArgs,
                null, pInputFieldText);
    }

    /**
     * <p>
     * Create a new dialog configuration.
     * </p>
     * 
     * @param pResourceMap
     *            the resource map containing the localized resources.
     * @param pResourceKey
     *            the resource key for selecting which resources to use.
     * @param pTitleArgs
     *            arguments for the dialog title.
     * @param pMessageArgs
     *            arguments for the dialog message.
     * @param pLabelArgs
     *            arguments for the dialog label.
     * @param pValidator
     *            validation logic for input field value, if any.
     * @param pInputFieldText
     *            the text to insert in the input field.
     */
    public StandardDialogConfiguration(final ResourceMap pResourceMap,
            final String pResourceKey, final String[] pTitleArgs,
            final String[] pMessageArgs, final String[] pLabelArgs,
            final DialogValidator pValidator, final String pInputFieldText) {
        mResourceMap = pResourceMap;
        mResourceKey = pResourceKey;
        mValidator = pValidator;
        mTitle = pResourceMap.getString(mResourceKey + ".title", pTitleArgs);
        mMessage = pResourceMap.getString(mResourceKey + ".message",
                pMessageArgs);
        mLabel = pResourceMap.getString(mResourceKey + ".label", pLabelArgs);
        mInputFieldText = pInputFieldText;
        mDisableIcon = "true".equals(pResourceMap.getString(mResourceKey
                + ".disableicon"));
    }

    /**
     * @return the resource map from which this configuration was created.
     */
    public ResourceMap getResourceMap() {
        return mResourceMap;
    }

    /**
     * @return the dialog title.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return the dialog message. correct intention with this string is if it
     *         would usually be a "bold" version of a label.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * @return the dialog label.
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * @return the resource key for the dialog texts.
     */
    public String getResourceKey() {
        return mResourceKey;
    }

    /**
     * @return the default text of the input field.
     */
    public String getInputFieldText() {
        return mInputFieldText;
    }

    /**
     * Get the way input is validated.
     * 
     * @return the validator, or null if input should not be validated.
     */
    public DialogValidator getValidator() {
        return mValidator;
    }

    public boolean disableIcon() {
        return mDisableIcon;
    }
}
