package com.drasatia.swing.binding;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Helpers for {@link BindingState}s.
 */
public final class BindingStateHelper {

    /**
     * The states from the most significant to the least: an invalid value outweighs an edit,
     * and an edit outweighs an unedited value.
     */
    private static final List<BindingState> SIGNIFICANCE = Arrays.asList(
            BindingState.BOUND_EDITED_INVALID,
            BindingState.BOUND_UNEDITED_INVALID,
            BindingState.BOUND_EDITED_VALID,
            BindingState.BOUND_UNEDITED,
            BindingState.UNBOUND);

    private BindingStateHelper() {
    }

    /**
     * Selects the state that stands for a group of bindings in the given states.
     *
     * @param pStates the states of the bindings.
     * @return the most significant of them, or {@link BindingState#UNBOUND} if there are none.
     */
    public static BindingState selectMostSignificantState(Set<BindingState> pStates) {
        for (BindingState state : SIGNIFICANCE) {
            if (pStates.contains(state)) {
                return state;
            }
        }
        return BindingState.UNBOUND;
    }
}
