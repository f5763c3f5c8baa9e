/*
 * Checks entered text, returning whether it is valid paired with a string.
 */
package com.drasatia.swing.dialog;

import com.drasatia.common.util.Pair;

public interface DialogValidator {

  Pair<Boolean,String> isValid(String pText);

}
