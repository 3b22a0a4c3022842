package org.pelbelix.android.util;

/**
 * Stand-in for the Android wrapper's helper class: only the decimal parse the theme loader calls.
 */
public class Workarounds {

    public static long parseLong(String s) {
        return Long.parseLong(s);
    }
}
