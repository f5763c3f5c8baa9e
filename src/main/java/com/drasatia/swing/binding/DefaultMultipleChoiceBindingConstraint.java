/*
 * Holds a fixed, read-only list of allowed string values, together with a default value and a flag
 * that allows empty values. The default is always part of the list: if it is missing, it is
 * inserted at the front.
 */
package com.drasatia.swing.binding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DefaultMultipleChoiceBindingConstraint implements MultipleChoiceBindingConstraint {

	private final List<String> mValidValues;
	private final String mDefaultValue;
	private final boolean mEmptyAllowed;
	
	public DefaultMultipleChoiceBindingConstraint(String... pValues) {
		// Empty values are allowed, and the first value becomes the default.
		this(true, null, pValues);
	}
	
	public DefaultMultipleChoiceBindingConstraint(boolean pEmptyAllowed, String pDefault, String... pValues) {
		this(pEmptyAllowed, pDefault, Arrays.asList(pValues));
	}

	public DefaultMultipleChoiceBindingConstraint(List<String> pValues) {
		this(true, null, pValues);
	}

	public DefaultMultipleChoiceBindingConstraint(boolean pEmptyAllowed, String pDefault, List<String> pValues) {
		mEmptyAllowed = pEmptyAllowed;
		String defaultValue = pDefault;
		if (defaultValue == null) {
			// With no default given, the first value is used; an empty value list then throws
			// IndexOutOfBoundsException.
			defaultValue = pValues.get(0);
		}
		List<String> values = new ArrayList<String>(pValues);
		if (!values.contains(defaultValue)) {
			// Example: values ["a","b"] with default "x" become ["x","a","b"], while default "b"
			// leaves the order unchanged.
			values.add(0, defaultValue);
		}
		mDefaultValue = defaultValue;
		mValidValues = Collections.unmodifiableList(values);
	}
	
	@Override
	public boolean isValid(String pValue) {
		// Empty means null or "", and it is accepted only when the flag allows it.
		return (mEmptyAllowed && StringUtils.isEmpty(pValue)) || mValidValues.contains(pValue);
	}

	@Override
	public boolean isEmptyAllowed() {
		return mEmptyAllowed;
	}

	@Override
	public List<String> getChoices() {
		return mValidValues;
	}

	@Override
	public String getDefaultValue() {
		return mDefaultValue;
	}
	
	
	
	
}
