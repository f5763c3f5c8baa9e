/*
 * The same choice accessors, built on the untyped string-validating constraint.
 */
package com.drasatia.swing.binding;

import java.util.List;

public interface MultipleChoiceBindingConstraint extends SimpleBindingConstraint {

	boolean isEmptyAllowed();
	List<String> getChoices();
	String getDefaultValue();
}
