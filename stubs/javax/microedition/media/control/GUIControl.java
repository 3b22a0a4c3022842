/*
 * Only initDisplayMode; no USE_GUI_PRIMITIVE constant.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for the JSR-135 interface of the same name, which no served jar holds: only the member
 * the program calls. MicroEmulator's players never return one.
 */
public interface GUIControl extends Control {

    Object initDisplayMode(int mode, Object arg);
}
