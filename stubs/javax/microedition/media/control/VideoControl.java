/*
 * Declares four members; real VideoControl also has getSnapshot.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

/**
 * Stand-in for the JSR-135 interface of the same name, which no served jar holds: only the members
 * the program calls. MicroEmulator's players never return one, so getControl("VideoControl") is
 * null on this host.
 */
public interface VideoControl extends GUIControl {

    int USE_DIRECT_VIDEO = 1;

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);
}
