/*
 * Static console logger that writes one line per call, prefixed with E/, W/ or D/ and the tag.
 * error also prints the exception and its stack trace.
 */
package app.ui;

/**
 * Logging to the console.
 */
public final class Log {

    private Log() {
    }

    public static void error(String tag, String message, Throwable ex) {
        // A null message prints as empty, so error(tag, null, ex) still shows the exception.
        System.out.println("E/" + tag + ": " + (message == null ? "" : message)
                + (ex == null ? "" : " " + ex));
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    public static void warn(String tag, String message) {
        System.out.println("W/" + tag + ": " + message);
    }

    public static void debug(String tag, String message) {
        System.out.println("D/" + tag + ": " + message);
    }
}
