/*
 * Declares a public class with no fields or methods.
 */
package com.drasatia.swing.application;

public class PreferencesManager
{
}
