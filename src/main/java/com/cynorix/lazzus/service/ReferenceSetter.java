/*
 * Writes the given AppPreferences into a RestService's preferences field, overwriting any earlier
 * value; it keeps no reference of its own.
 */
package com.cynorix.lazzus.service;

/**
 * Sets the preferences field of a RestService that its constructor leaves unset.
 */
public final class ReferenceSetter {

    public static void injectPreferences(RestService instance, AppPreferences preferences) {
        instance.preferences = preferences;
    }

}
