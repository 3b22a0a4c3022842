/*
 * Static string helpers: splitting, replacing, trimming and parsing, digit localisation, and
 * turning markup into plain text. TextLabel and TileMarkerManager rely on split keeping empty
 * fields, and TemplateEngine escapes its values through replace.
 */
package app.ui;

import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public final class StyleNames {

    private StyleNames() {
    }

    /** Splits at each separator char; empty fields are kept. */
    public static String[] split(String s, int separator) {
        // The char is turned into a one-char string; e.g. split("a,,b", ',') gives "a", "", "b".
        return split(s, String.valueOf((char) separator));
    }

    /** Splits at each occurrence of the separator string; empty fields are kept. */
    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        int start = 0, end;
        // Each match adds the field before it and moves past the separator; the last field is
        // added after the loop, so a string without separators gives one element and "" gives
        // {""}.
        while ((end = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String trim(String s) {
        return s.trim();
    }

    /** Replaces every occurrence of what with replacement. */
    public static String replace(String s, String what, String replacement) {
        StringBuffer result = new StringBuffer();
        int start = 0, end;
        // Copies the text before each match plus the replacement and resumes after the match, so
        // an inserted replacement is never scanned again; e.g. replace("a&b", "&", "&amp;") gives
        // "a&amp;b".
        while ((end = s.indexOf(what, start)) >= 0) {
            result.append(s.substring(start, end)).append(replacement);
            start = end + what.length();
        }
        return result.append(s.substring(start)).toString();
    }

    public static int parseInt(String s) {
        // Surrounding whitespace is dropped first; any other non-digit throws
        // NumberFormatException.
        return Integer.parseInt(s.trim());
    }

    /** The number in the digits of the language: Persian for "fa", Arabic-Indic for "ar", else Latin. */
    public static String formatNumber(int n, String language) {
        String digits = Integer.toString(n);
        // Each ASCII digit is shifted by its distance from '0' onto the chosen zero, and a minus
        // sign is kept; e.g. -12 for "fa" gives '-' then U+06F1 U+06F2.
        char zero = "fa".equals(language) ? '\u06F0' : "ar".equals(language) ? '\u0660' : '0';
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < digits.length(); ++i) {
            char c = digits.charAt(i);
            result.append(c >= '0' && c <= '9' ? (char) (c - '0' + zero) : c);
        }
        return result.toString();
    }

    /** Markup as plain text: tags dropped, the common entities decoded; null is no text. */
    public static String toPlainText(String markup) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; markup != null && i < markup.length(); ++i) {
            char c = markup.charAt(i);
            int end;
            // A '<' jumps to its closing '>', dropping the tag; a '<' or '&' with no closing
            // character is kept as text.
            if (c == '<' && (end = markup.indexOf('>', i)) > 0) {
                i = end;
            } else if (c == '&' && (end = markup.indexOf(';', i)) > 0) {
                // The name between '&' and ';' is decoded; e.g. "a&lt;b" gives "a<b".
                text.append(entity(markup.substring(i + 1, end)));
                i = end;
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }

    /**
     * Tries the named entities first, then a decimal "#65" or hex "#x41" reference cast to a char;
     * anything else, including a reference that does not parse, comes back unchanged with its '&'
     * and ';'.
     */
    private static String entity(String name) {
        String[] names = {"amp", "lt", "gt", "quot", "apos", "nbsp"};
        String[] values = {"&", "<", ">", "\"", "'", " "};
        for (int i = 0; i < names.length; ++i) {
            if (names[i].equals(name)) {
                return values[i];
            }
        }
        if (name.startsWith("#")) {
            try {
                return String.valueOf((char) (name.startsWith("#x")
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1))));
            } catch (NumberFormatException ex) {
                // not a character reference
            }
        }
        return "&" + name + ";";
    }
}
