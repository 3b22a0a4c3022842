/*
 * Resolves a relative path once in the constructor and keeps only the resulting string.
 * openInputStream picks network or jar by its prefix, and getData reads the whole content into
 * memory.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * Location of a resource: an http:// URL, or a path in the application's jar. A relative path is
 * taken from the folder of the URL it is relative to.
 */
public class ResourceUrl {

    private final String url;

    public ResourceUrl(String url) {
        this.url = url;
    }

    public ResourceUrl(ResourceUrl base, String relative) {
        this(base.toString(), relative);
    }

    public ResourceUrl(String base, String relative) {
        // A null base, a leading "/" or a "://" after the first char keeps relative as it is.
        if (base == null || relative.startsWith("/") || relative.indexOf("://") > 0) {
            url = relative;
        } else {
            // Base "pages/main.xml" with "img/a.png" gives "pages/img/a.png"; a base with no '/'
            // gives the relative path alone.
            url = base.substring(0, base.lastIndexOf('/') + 1) + relative;
        }
    }

    /** The stream, or null when a jar resource does not exist. */
    public InputStream openInputStream() throws IOException {
        if (url.startsWith("http://")) {
            return Connector.openInputStream(url);
        }
        return ResourceUrl.class.getResourceAsStream(url.startsWith("/") ? url : "/" + url);
    }

    /** The whole content. */
    public byte[] getData() throws IOException {
        InputStream in = openInputStream();
        if (in == null) {
            throw new IOException("Not found: " + url);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads in 1024-byte chunks until read returns -1 or 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return url;
    }
}
