/*
 * Gives the image of one frame to an ImageSequence.
 */
package app.ui;

import javax.microedition.lcdui.Image;

/**
 * One frame of an image sequence.
 */
public interface FrameImage {

    Image getImage();
}
