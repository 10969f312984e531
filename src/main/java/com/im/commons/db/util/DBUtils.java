/*
 * Static helpers for SQL text; the class has no instances.
 */
package com.im.commons.db.util;

public final class DBUtils {

    private DBUtils() {
    }

    /** Removes one pair of enclosing single quotes and undoubles the quotes inside: 'x''y' gives x'y. */
    public static String stripQuotes(String value) {
        // Text shorter than two characters, or not quoted at both ends, comes back unchanged, so a
        // lone ' stays as it is.
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1).replace("''", "'");
        }
        return value;
    }
}
