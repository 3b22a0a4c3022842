package app.ui;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writer of markup: XmlPull's serializer.
 */
public interface MarkupSerializer extends XmlSerializer {
}
