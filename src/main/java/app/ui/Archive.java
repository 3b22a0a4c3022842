/*
 * Read access to an archive: entry streams and descriptions by entry name, plus its URL, its
 * properties and its parameter lists.
 */
package app.ui;

import java.io.InputStream;

/**
 * Named entries with a description and parameters each.
 */
public interface Archive {

    InputStream openEntry(String entryName);

    String getDescription(String entryName);

    ResourceUrl getUrl();

    String getProperty(String name);

    String[] getParams(String name);
}
