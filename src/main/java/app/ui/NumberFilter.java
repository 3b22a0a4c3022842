/*
 * Accepts a text only when every char is one of ten consecutive digits starting at the stored
 * zero.
 */
package app.ui;

/**
 * Digits only: Latin digits, or Persian ones.
 */
public class NumberFilter implements TextFilter {

    private final char zero;

    public NumberFilter(boolean english) {
        zero = english ? '0' : '\u06F0';
    }

    @Override
    public boolean accept(String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) < zero || text.charAt(i) > zero + 9) {
                return false;
            }
        }
        return true;
    }
}
