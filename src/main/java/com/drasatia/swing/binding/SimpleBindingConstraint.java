/*
 * A single check deciding whether a string value is acceptable.
 */
package com.drasatia.swing.binding;

public interface SimpleBindingConstraint {

	boolean isValid(String pValue);
}
