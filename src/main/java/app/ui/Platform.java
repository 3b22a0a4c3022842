/*
 * Created lazily on the first getInstance call, which reads touch support once. If MainCanvas has
 * no instance by then, touchScreen stays false for good. nativeMenu is never set, so it is false.
 */
package app.ui;

/**
 * What the device offers: a native menu (never, the canvas is full-screen) and a touch screen
 * (when the canvas has pointer events).
 */
public class Platform {

    private static Platform instance;
    boolean nativeMenu;
    boolean touchScreen;

    public static Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
            instance.touchScreen = MainCanvas.instance != null && MainCanvas.instance.hasPointerEvents();
        }
        return instance;
    }

    public boolean hasNativeMenu() {
        return nativeMenu;
    }

    public boolean isTouchScreen() {
        return touchScreen;
    }
}
