package com.drasatia.swing.binding;

/**
 * The state of a {@link Binding}.
 */
public enum BindingState {

    /** Not bound to a bean. */
    UNBOUND(false, true),

    /** Bound, and holding what was read from the bean. */
    BOUND_UNEDITED(false, true),

    /** Bound, holding what was read from the bean, which is not valid. */
    BOUND_UNEDITED_INVALID(false, false),

    /** Bound, and edited into a valid value. */
    BOUND_EDITED_VALID(true, true),

    /** Bound, and edited into an invalid value. */
    BOUND_EDITED_INVALID(true, false);

    private final boolean mModification;

    private final boolean mValid;

    private BindingState(boolean pModification, boolean pValid) {
        mModification = pModification;
        mValid = pValid;
    }

    /**
     * @return <code>true</code> if the binding holds edits that are not yet written.
     */
    public boolean isModification() {
        return mModification;
    }

    /**
     * @return <code>true</code> if the binding's value is valid.
     */
    public boolean isValid() {
        return mValid;
    }
}
