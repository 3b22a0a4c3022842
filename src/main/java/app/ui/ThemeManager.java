/*
 * Loads a theme from a UTF-8 markup resource into one shared table of named styles and answers
 * style lookups from it. load replaces the table and calls parse. parse walks the markup, fills a
 * Style for each style element with color, size, icon and border, follows import elements
 * recursively into the same table, and registers each finished style under each of its names.
 * Parent links are resolved lazily: the first getter that meets a style with a parent copies
 * missing values down the chain and clears the link, so later lookups skip that work. getInstance
 * hands out one shared instance.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.pelbelix.android.util.Workarounds;

/**
 * Styles hendler
 * 
 */
public class ThemeManager {

    /** static instance */
    private static ThemeManager instance = null;
    /** All styles */
    private Hashtable styles = new Hashtable();
    /** Border sidenames */
    private final String[] sideNames = new String[]{"t", "l", "b", "r"};
    /** parent depth counter */
    private int parentDepth;

    /**
     * Load styles
     */
    public void load(ResourceUrl context)
            throws IOException, ThemeException {

        // create new styles
        styles = new Hashtable();

        // parse
        parse(context);
    }

    /**
     * Parse styles
     */
    private void parse(ResourceUrl context) throws IOException, ThemeException {

        //	open stream
        InputStream in = context.openInputStream();
        // A resource that cannot be opened stops the whole load with IllegalArgumentException.
        // That includes a file reached through import, whose exception also ends the parse that
        // imported it.
        if (in == null) {
            throw new IllegalArgumentException("URL not found: " + context);
        }

        // cache of loaded images
        Hashtable imageCash = new Hashtable();
        // icons, cached apart from the border images: the same file may be both
        Hashtable iconCash = new Hashtable();

        /// create reader
        Reader reader = new Utf8Reader(in, "UTF-8");
        // Each parse call, including each import, makes its own parser and its own two image
        // caches, so images are shared only within one file.
        MarkupParser parser = new MarkupParser();
        parser.setInput(reader);
        Style style = null;

        // The loop runs until parser.next returns 1. Value 2 handles an element by its name, value
        // 3 stores a finished style, and any other value is passed over.
        boolean alive = true;
        while (alive) {

            switch (parser.next()) {
                case 1:
                    alive = false;
                    break;
                case 2:
                    String name = parser.getName();
                    if ("styles".equals(name)) {
                        // check version
                        String version = parser.getAttributeValue("", "version");
                        // Only the exact string 4.0 passes. A missing version attribute is null
                        // and fails the same check.
                        if (!"4.0".equals(version)) {
                            throw new IOException("Invalid version detected ("
                                    + version + "). Just version 4.0 suppprt");
                        }

                    } else if ("style".equals(name)) {

                        // create new style
                        style = new Style();

                        // find unominated name
                        String stylename = parser.getAttributeValue("", "name");
                        // A style without a name aborts the load. The name may hold several names,
                        // which are split apart when the style is stored.
                        if (stylename == null) {
                            throw new IOException("Style name missed!");
                        }
                        style.name = stylename;

                        // find parent
                        String parent = parser.getAttributeValue("", "parent");
                        // The parent is only recorded here; its values are copied later, on first
                        // lookup. A parent may therefore be defined after its child or in another
                        // imported file.
                        style.parent = parent;

                    } else if ("color".equals(name)) {
                        String value = parser.getAttributeValue("", "value");
                        if (value == null) {
                            throw new IOException("Value missed for color: "+style.name);
                        }
                        // Colors go through parseNumber, so '#FF0000' becomes 16711680 and a plain
                        // string is read as decimal. The fallback 0 is never used here because
                        // null was rejected above.
                        style.color = parseNumber(value, new Integer(0));
                    } else if ("icon".equals(name)) {
                        String src = parser.getAttributeValue("", "src");
                        // Missing width, height or index attributes become 0 through parseInt.
                        int w = parseInt(parser.getAttributeValue("", "width"));
                        int h = parseInt(parser.getAttributeValue("", "height"));
                        int index = parseInt(parser.getAttributeValue("", "index"));
                        try {
                            // style.icon is assigned before the image is made. When loading fails,
                            // the style keeps an icon whose image is null, which createButton in
                            // SmsComposer checks for.
                            style.icon = new StyleIcon();
                            // try to load image from cash
                            style.icon.image = (ImageSource) iconCash.get(src);
                            if (style.icon.image == null) {
                                // non cashed image
                                style.icon.image = new ScaledImage(
                                        new ResourceUrl(
                                                context, src), w, h);
                                // The image is cached only after it was created without an
                                // exception.
                                iconCash.put(src,style.icon.image);
                            }
                            style.icon.index = index;
                        } catch (Exception e) {
                            // Icon errors are logged and the parse goes on, unlike a missing
                            // color, size or border type, which aborts it.
                            Log.error("ThemeLoader",
                                    "Error in praper icon: "
                                    + "\n\tsrc: " + src
                                    + "\n" + "\tw,h: " + w + "," + h + "\n"
                                    + "\tindex: " + index,
                                    e);
                        }
                    } else if ("size".equals(name)) {
                        String value = parser.getAttributeValue("", "value");
                        if (value == null) {
                            throw new IOException("Value missed for size: "+style.name);
                        }
                        style.size = parseNumber(value, new Integer(0));
                    } else if ("border".equals(name)) {
                        // The type selects one of five border kinds below. A missing type aborts
                        // the load, with the style's name in the message.
                        String type = parser.getAttributeValue("", "type");
                        if (type == null) {
                            throw new IOException("Border type not found: "+style.name);
                        }
                        Border border = null;

                        // common
                        int[] margins = new int[sideNames.length];
                        // Margins are read for every border type as tmargin, lmargin, bmargin and
                        // rmargin, in sideNames order. A missing one is -1, which the image branch
                        // later replaces.
                        for (int i = 0; i < sideNames.length; ++i) {
                            String n = sideNames[i] + "margin";
                            margins[i] = parseNumber(
                                    parser.getAttributeValue("", n),
                                    new Integer(-1)).intValue();
                        }

                        // calc
                        if ("simple".equals(type)) {
                            // Simple and rounded borders take their numbers straight from
                            // attributes, each defaulting to 0 when absent.
                            int color = parseInt(parser.getAttributeValue("", "color"));
                            int fill = parseInt(parser.getAttributeValue("", "fill"));
                            border = new SimpleBorder(color, fill);
                        } else if ("bevel".equals(type)) {
                            int fill = parseInt(parser.getAttributeValue("", "fill"));
                            // raised='false' gives 1; any other value, including none, gives 0.
                            border = new BevelBorder(
                                    "false".equals(parser.getAttributeValue("", "raised")) ? 1 : 0,
                                    parseInt(parser.getAttributeValue("", "hout")),
                                    parseInt(parser.getAttributeValue("", "hin")),
                                    parseInt(parser.getAttributeValue("", "sout")),
                                    parseInt(parser.getAttributeValue("", "sin")),
                                    fill);
                        } else if ("margin".equals(type)) {
                            // The margin type passes the four values in top, left, bottom, right
                            // order.
                            border = new MarginBorder(margins[0], margins[1], margins[2], margins[3]);
                        } else if ("rounded".equals(type)) {
                            border = new RoundedBorder(
                                    parseInt(parser.getAttributeValue("", "color")),
                                    parseInt(parser.getAttributeValue("", "fill")),
                                    parseInt(parser.getAttributeValue("", "radius")),
                                    parseInt(parser.getAttributeValue("", "space")));
                        } else if ("image".equals(type)) {

                            // Slots 0 to 3 hold the top, right, bottom and left images; sideNames
                            // is t, l, b, r, hence indices 0, 3, 2, 1. Slots 4 to 7 hold tl, tr,
                            // br and bl, slots 8 to 11 hold tc, rc, bc and lc, and slot 12 holds
                            // fillimage. An absent attribute or a failed load leaves the slot
                            // null.
                            Image[] images = new Image[13];
                            images[0] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", sideNames[0]));
                            images[1] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", sideNames[3]));
                            images[2] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", sideNames[2]));
                            images[3] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", sideNames[1]));
                            images[4] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "tl"));
                            images[5] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "tr"));
                            images[6] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "br"));
                            images[7] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "bl"));
                            images[8] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "tc"));
                            images[9] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "rc"));
                            images[10] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "bc"));
                            images[11] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "lc"));
                            images[12] = loadImage(imageCash, context,
                                    parser.getAttributeValue("", "fillimage"));


                            // get fill type
                            String typeString = parser.getAttributeValue("", "filltype");
                            int imageType = 0;
                            // Without filltype the type is 2 when a fill image exists and 0
                            // otherwise. An unrecognised filltype string keeps 0.
                            if (typeString == null) {
                                imageType = images[12] == null ? 0 : 2;
                            } else {
                                if ("draw_center".equals(typeString)) {
                                    imageType = 0;
                                } else if ("draw_all".equals(typeString)) {
                                    imageType = 1;
                                } else if ("center".equals(typeString)) {
                                    imageType = 2;
                                } else if ("tile_center".equals(typeString)) {
                                    imageType = 3;
                                } else if ("tile_all".equals(typeString)) {
                                    imageType = 4;
                                }
                            }

                            // fix margins from images
                            for (int i = 0; i < margins.length; ++i) {
                                // An unset margin takes its side's image (slot (4 - i) % 4): the
                                // height for top and bottom, the width for left and right, or 0
                                // when there is no image.
                                if (margins[i] == -1) {
                                    // For example, with no lmargin (i = 1) and a 6x16 image in
                                    // slot 3, the left margin becomes 6.
                                    if (images[(4 - i) % 4] != null) {
                                        margins[i] = (i == 0 || i == 2) ? images[(4 - i) % 4].getHeight() : images[(4 - i) % 4].getWidth();
                                    } else {
                                        margins[i] = 0;
                                    }
                                }
                            }

                            // Insets receives the completed margins; a missing fill attribute
                            // gives 0.
                            border = new ImageBorder(
                                    new Insets(margins),
                                    images, parseInt(parser.getAttributeValue("", "fill")), imageType);
                        }

                        // Only an unknown type arrives here with null. It aborts the load with
                        // IllegalArgumentException rather than IOException.
                        if (border != null) {
                            style.border = border;
                        } else {
                            throw new IllegalArgumentException("Illegal border type");
                        }

                    } else if ("import".equals(name)) {
                        // A missing url attribute aborts the load.
                        String path = parser.getAttributeValue("", "url");
                        if (path == null) {
                            throw new IOException("Path missed for import");
                        }
                        // The imported path is resolved against the current resource, and its
                        // styles go into the same table, so a name repeated across files counts as
                        // a duplicate.
                        parse(new ResourceUrl(context, path));
                    }
                    break;
                case 3:
                    name = parser.getName();
                    // A style is stored only when its element closes, after its color, icon, size
                    // and border children have set its fields.
                    if ("style".equals(name)) {
                        // save style
                        String[] names = StyleNames.split(style.name, 44);
                        // Each trimmed name maps to the same Style object, so resolving it through
                        // one name resolves it for all. A name already in the table aborts the
                        // load with IOException.
                        for (int i = 0; i < names.length; ++i) {
                            if (styles.put(
                                    StyleNames.trim(
                                    names[i]), style) != null) {
                                throw new IOException("Error. Duplicate style detected: "
                                        + names[i] + ", " + style.name);
                            }
                        }
                    }
                    break;
            }
        }

        in.close();
    }

    /**
     * Parse number from string
     * @param s string begins from
     * @return int value
     */
    private int parseInt(String s) {
        // A null attribute reads as 0.
        return parseNumber(s, new Integer(0)).intValue();
    }

    /**
     * Parse number from string
     * @param s string to parse, hex if it begins with #
     * @param empty value returned for null
     * @return int value
     */
    private Integer parseNumber(String s, Integer empty) {
        // Hex is parsed as a long and then cut to int, so '#FFFFFFFF' gives -1 and '#80000000'
        // gives a negative int. Hex text that is not a number throws NumberFormatException out of
        // parse.
        if (s != null) {
            if (s.startsWith("#")) {
                // parse hex
                s = s.substring(1);
                empty = new Integer((int) Long.parseLong(s, 16));
            } else {
                // parse dec
                empty = new Integer((int) Workarounds.parseLong(s));
            }
        }
        return empty;
    }

    /**
     * count of parents depth
     */
    private void resolveStyle(Style style) {
        // The limit of 4 allows a style and three ancestors. Resolving S with parents A, B and C
        // takes parentDepth to 3, 2, 1 and 0. A fourth ancestor, or a cycle such as S to A to S,
        // takes it below zero and throws.
        parentDepth = 4;
        resolveInheritance(style);
    }

    /**
     * Resolve parents
     * @param style to update parents
     */
    private void resolveInheritance(Style style) {
        // resolve parends
        if (style != null) {
            // parentDepth is a field reset only by resolveStyle, so every recursive call within
            // one lookup counts against that single budget.
            --parentDepth;
            if (parentDepth < 0) {
                throw new IllegalStateException(
                        "Parent deadlock happen of it happen more that 4 time");
            }
            if (style.parent != null) {
                // resolve parents
                Style p = style;
                // Resolving the direct parent first resolves its own chain, because the call
                // recurses. That leaves its parent link null, so the loop ends after this step; it
                // also ends when the parent name is not in the table.
                do {
                    p = (Style) styles.get(p.parent);
                    resolveInheritance(p);
                } while (p != null && p.parent != null);
                // update resource values from parent; a parent that is not defined gives nothing
                Style parent = (Style) styles.get(style.parent);
                if (parent == null) {
                    parent = new Style();
                }
                // Only values the child left null are taken, so a child's own color, size, icon or
                // border wins. The parent is already resolved, so this brings in values from the
                // whole chain.
                if (style.color == null) {
                    style.color = parent.color;
                }
                if (style.size == null) {
                    style.size = parent.size;
                }
                if (style.icon == null) {
                    style.icon = parent.icon;
                }
                if (style.border == null) {
                    style.border = parent.border;
                }
                // remove parent since its resolved
                style.parent = null;
            }
        }
    }

    /**
     * Getter for color
     * @param name style name
     * @return color or null
     */
    public Integer getBackgroundColor(String name) {
        // Unlike the other getters, a null name here throws instead of returning null.
        if (name == null) {
            throw new IllegalArgumentException("null name");
        }

        Integer color = null;
        Style style = (Style) styles.get(name);
        if (style != null) {
            // Resolution changes the stored Style itself, so later lookups under any of its names
            // see the merged values without resolving again.
            if (style.parent != null) {
                resolveStyle(style);
            }
            color = style.color;
        }

        return color;
    }

    /**
     * Getter for direction
     * @param name style name
     * @return direction or null
     */
    public Integer getDirection(String name) {
        // Returns the resolved style's direction, or null for a null or unknown name.
        Integer direction = null;
        if (name != null) {
            Style style = (Style) styles.get(name);
            if (style != null) {
                if (style.parent != null) {
                    resolveStyle(style);
                }
                direction = style.direction;
            }
        }
        return direction;
    }

    /**
     * Getter for border
     * @param name style name
     * @return border or null
     */
    public Border getBorder(String name, boolean returnZeroBorder) {
        // With returnZeroBorder set, a null or unknown name, or a style without a border, yields
        // MarginBorder.EMPTY instead of null.
        Border border = findBorder(name);
        if (returnZeroBorder) {
            // return default border
            if (border == null) {
                border = MarginBorder.EMPTY;
            }
        }
        return border;
    }

    /**
     * Find border by name
     * @param name of border
     * @return style of null
     */
    private Border findBorder(String name) {
        Border border = null;
        if (name != null) {
            Style style = (Style) styles.get(name);
            if (style != null) {
                if (style.parent != null) {
                    resolveStyle(style);
                }
                border = style.border;
            }
        }
        return border;
    }

    /**
     * Getter for style
     * @param name style name
     * @param returnEmptyStyle return an empty style instead of null
     * @return style or null
     */
    public Style getStyle(String name, boolean returnEmptyStyle) {
        Style style = null;
        if (name != null) {
            style = (Style) styles.get(name);
            if (style != null && style.parent != null) {
                resolveStyle(style);
            }
        }
        // The empty Style is a new object on each call and is never put in the table.
        return style == null && returnEmptyStyle ? new Style() : style;
    }

    /**
     * Getter for size
     * @param name style name
     * @return size or null
     */
    public Integer getSize(String name) {
        Integer size = null;
        if (name != null) {
            Style style = (Style) styles.get(name);
            if (style != null) {
                if (style.parent != null) {
                    resolveStyle(style);
                }
                size = style.size;
            }
        }
        return size;
    }

    /**
     * Getter for icon
     * @param name style name
     * @return icon or null
     */
    public StyleIcon getIcon(String name) {
        StyleIcon icon = null;
        if (name != null) {
            Style style = (Style) styles.get(name);
            if (style != null) {
                if (style.parent != null) {
                    resolveStyle(style);
                }
                icon = style.icon;
            }
        }
        return icon;
    }

    /**
     * Load image and return or null
     * @param cache image cahc
     * @param context load context
     * @param name image name
     * @return image or null
     */
    private Image loadImage(Hashtable cache, ResourceUrl context, Object name) {
        if (name != null) {
            // Images are cached under the attribute value, so each distinct name in one file is
            // opened once after a successful load. A failed load is not cached and is tried again
            // the next time that name appears.
            Image image = (Image) cache.get(name);
            if (image == null) {
                // Names are resolved relative to the resource being parsed.
                ResourceUrl resource = new ResourceUrl(
                        context, name.toString());
                try {
                    InputStream in = resource.openInputStream();
                    image = Image.createImage(in);
                    cache.put(name, image);
                    in.close();
                    return image;
                } catch (Exception e) {
                    // Any failure to open or decode is printed to standard output and gives null.
                    // That leaves the border slot empty and, for an edge image, a margin of 0
                    // unless one was set.
                    System.out.println("Image not found: " + name);
                }
            } else {
                return image;
            }
        }
        return null;
    }

    /**
     * Detect style by name
     * @param styleName style name
     * @return presence
     */
    public boolean hasStyle(String styleName) {
        // Checks the raw table only: it does not resolve parents, and it sees each of a style's
        // split names separately.
        return styles.containsKey(styleName);
    }

    /**
     * instance
     * @return instance
     */
    public static ThemeManager getInstance() {
        // The instance is created on first call. Its table is empty until load runs, so every
        // getter returns null or its default before then.
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }
}
