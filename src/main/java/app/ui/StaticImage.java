/*
 * Wraps an already loaded Image as a FrameImage, returning the same instance on every getImage
 * call.
 */
package app.ui;

import javax.microedition.lcdui.Image;

/**
 * A frame holding a loaded image.
 */
public class StaticImage implements FrameImage {

    private final Image image;

    public StaticImage(Image image) {
        this.image = image;
    }

    @Override
    public Image getImage() {
        return image;
    }
}
