/*
 * Typed constraint exposing choices, whether empty is allowed, and a default.
 */
package com.drasatia.swing.binding;

import java.util.List;

public interface MultiChoiceBindingConstraint<T> extends BindingConstraint<T> {

	boolean isEmptyAllowed();
	List<String> getChoices();
	String getDefaultValue();
}
