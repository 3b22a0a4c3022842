/*
 * Contract for wrapping an archive's raw input stream in a stream that yields its decoded content.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the streams of an archive.
 */
public interface StreamDecoder {

    InputStream decode(InputStream in) throws IOException;
}
