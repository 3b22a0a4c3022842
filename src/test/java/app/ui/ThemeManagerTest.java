/*
 * Loads themes from /testtheme resources and checks what the parsed ThemeManager reports: colours,
 * sizes, icons, border kinds and insets, and fallbacks for missing values. It also checks that bad
 * theme files are rejected while loading, and that an over-long parent chain fails only when a
 * value is read.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class ThemeManagerTest {

    private static ThemeManager load(String file) throws Exception {
        ThemeManager theme = new ThemeManager();
        theme.load(new ResourceUrl("/testtheme/" + file));
        return theme;
    }

    @Test
    public void loadsImportParentsColoursIconAndBorders() throws Exception {
        // MicroEmulator must be booted first so that the lcdui classes behind the theme's icon
        // image work in this JVM.
        belvovik.Emulator.boot();
        ThemeManager theme = load("styles.xml");
        assertEquals(new Integer(255), theme.getBackgroundColor("base"));
        assertEquals(new Integer(0x80FF0000), theme.getBackgroundColor("b"));
        assertEquals(new Integer(12), theme.getSize("b"));
        StyleIcon icon = theme.getIcon("b");
        assertEquals(1, icon.index);
        assertEquals(3, icon.image.getWidth());

        assertTrue(theme.getBorder("simple", true) instanceof SimpleBorder);
        assertTrue(theme.getBorder("bevel", true) instanceof BevelBorder);
        // the icon's file is also a border image
        assertTrue(theme.getBorder("image", true) instanceof ImageBorder);
        assertEquals(5, theme.getBorder("image", true).getInsets().right);
        assertEquals(3, theme.getBorder("rounded", true).getInsets().left);
        Insets m = theme.getBorder("margin", true).getInsets();
        assertEquals("1 2 3 4", m.top + " " + m.left + " " + m.bottom + " " + m.right);
        // Style a has no border, so with true the getter falls back to the shared
        // MarginBorder.EMPTY, and with false it gives null.
        assertSame(MarginBorder.EMPTY, theme.getBorder("a", true));
        assertNull(theme.getBorder("a", false));
        // A border that is defined comes back as the same instance whichever flag is passed.
        assertSame(theme.getBorder("simple", true), theme.getBorder("simple", false));
        // a parent that is not defined gives nothing
        assertEquals(new Integer(3), theme.getSize("orphan"));
    }

    @Test
    public void rejectsWrongVersionDuplicateAndLongChain() throws Exception {
        belvovik.Emulator.boot();
        // Each of these files must make load itself throw IOException. If loading succeeds, fail
        // reports the file name.
        String[] bad = {"old.xml", "dup.xml"};
        for (int i = 0; i < bad.length; i++) {
            try {
                load(bad[i]);
                fail(bad[i]);
            } catch (IOException expected) {
            }
        }
        ThemeManager theme = load("styles.xml");
        // Loading succeeds even though c5's parent chain is one step longer than c4's. The
        // IllegalStateException comes only when a value is looked up through it, while c4 still
        // resolves to 7.
        try {
            theme.getSize("c5");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(new Integer(7), theme.getSize("c4"));
    }
}
