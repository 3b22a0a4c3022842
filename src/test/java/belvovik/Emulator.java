/*
 * Sets up MicroEmulator in the test JVM with a display component that shows nothing and J2SE
 * input, display and fonts, then runs the golestansadi MIDlet and drives it with keys. State lives
 * in two static fields; boot and start hold the class lock. sync and key look up the display of
 * the started MIDlet, so start must have run before either is called.
 */
package belvovik;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayComponent;
import org.microemu.MIDletBridge;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Boots MicroEmulator once in the test JVM, the way its Headless launcher does, so that lcdui and
 * RMS work in tests; start() also starts the program, once.
 */
public final class Emulator {

    private static Common common;
    private static golestansadi midlet;

    private Emulator() {
    }

    public static synchronized Common boot() {
        if (common == null) {
            // Resources come from the test classpath through this class. platformRequest always
            // answers false, so the program never has a URL request granted.
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent displayComponent = new NoUiDisplayComponent();
                private final InputMethod inputMethod = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public java.io.InputStream getResourceAsStream(String name) {
                    return Emulator.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            common = new Common(context);
            // "--rms memory" keeps record stores in memory. They last as long as the JVM, so data
            // stored by one test is seen by later tests.
            common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                    J2SEDevice.class);
        }
        return common;
    }

    public static synchronized golestansadi start() throws Exception {
        boot();
        if (midlet == null) {
            midlet = new golestansadi();
            // The MIDlet is made current before startApp, so that MIDletBridge lookups made while
            // it starts find this MIDlet.
            MIDletBridge.setCurrentMIDlet(midlet);
            MIDletBridge.getMIDletAccess(midlet).startApp();
            // Lets the work queued by startApp finish before start returns, so the first screen is
            // in place.
            sync();
        }
        return midlet;
    }

    /** Waits until the display has done the work queued before. */
    public static void sync() throws InterruptedException {
        // A one-element array serves as a flag that the anonymous Runnable can set, since it can
        // only capture final locals.
        final boolean[] done = new boolean[1];
        // callSerially runs the Runnable after the display events queued before it, so done turns
        // true only once they are handled.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized (done) {
            // If run has already set the flag, the loop is skipped and no notify is missed. The
            // 5000 ms wait only wakes the loop to re-check; it does not end the wait.
            while (!done[0]) {
                done.wait(5000);
            }
        }
    }

    /** Presses and releases a key (UP -1, DOWN -2, LEFT -3, RIGHT -4, FIRE -5, '0'..'9'). */
    public static void key(int code) throws InterruptedException {
        // Press and release go to the display in order, then sync waits until both are handled.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
        sync();
    }
}
