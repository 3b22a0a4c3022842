package app.ui;

import org.kxml2.io.KXmlSerializer;

/**
 * The markup writer of kXML.
 */
public class DefaultMarkupSerializer extends KXmlSerializer implements MarkupSerializer {
}
