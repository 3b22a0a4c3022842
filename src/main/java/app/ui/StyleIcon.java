/*
 * Package-visible pair of an image source and a frame index, used as a style's icon.
 */
package app.ui;

/**
 * Icon of a style: an image and the index of its frame.
 */
public class StyleIcon {

    ImageSource image;
    int index;
}
