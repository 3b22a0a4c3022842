/*
 * Drives the dictionary screens end to end through the emulator and checks what each key, drag or
 * tap leaves on screen. open loads words.dic and presses key -2 once per index to move the word
 * list. root syncs the emulator and returns the main screen's root widget, and page joins the
 * slider's selected page into one "title|label|…" string so a whole page can be compared at once.
 * The widgets live in the shared golestansadi instance, so every read goes through root after the
 * last key to see the screen that key produced.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belvovik.Emulator;
import belvovik.golestansadi;
import ir.belvovik.toolkit.parser.DicParser;

public class DictionaryTest {

    private static Widget root() throws Exception {
        // Syncing first lets queued key and pointer events finish, so the widget returned is the
        // screen the last input produced and not the one before it.
        Emulator.sync();
        return golestansadi.instance.getMainScreen().getRoot();
    }

    /** The dictionary of the book, moved to the word at that index. */
    private static Widget open(int index) throws Exception {
        Emulator.start();
        golestansadi.toolkit.load("words.dic", true);
        // With index 2 the key is pressed twice and the list rests on its third word, which is
        // "grace" in this book; index 0 leaves it on the first word, "book".
        for (int i = 0; i < index; ++i) {
            Emulator.key(-2);
        }
        return root();
    }

    private static String text(Widget w, int child) {
        // The cast makes every child read this way a TextLabel; any other kind of child throws
        // ClassCastException.
        return ((TextLabel) w.getChild(child)).getText();
    }

    /** The page's title and text labels, "|" between them. */
    private static String page(Widget slider) {
        // Only the slider's selected page is read, so the string shows the word on screen now and
        // none of the pages beside it.
        Widget p = ((SliderPanel) slider).getSelected();
        String s = text(p, 0);
        for (int i = 1; i < p.getChildCount(); ++i) {
            s += "|" + text(p, i);
        }
        return s;
    }

    @Test
    public void wordPageFromTemplateAndSlides() throws Exception {
        // Index 2 lands on the word list itself (a DicCursor); key -5 then opens that word's page.
        assertTrue(open(2) instanceof DicCursor);
        Emulator.key(-5);
        Widget w = root();
        assertTrue(w instanceof DicParser.IndexPageLoader);
        // /dic/word.tpl: title, the meaning's lines ("\n" in the data), a back link
        assertEquals("grace|\u0646\u0639\u0645\u062a\n\u0641\u0636\u0644 \u0648 \u0628\u062e\u0634\u0634|Back", page(w));
        // Key -4 moves to the next word; its page keeps the same three labels, title, multi-line
        // meaning and back link.
        Emulator.key(-4);
        assertEquals("\u0634\u06a9\u0631|thanks\ngratitude|Back", page(w));
        // Key -3 steps back, and the static getTitle reads the loader's current word without going
        // through its labels.
        Emulator.key(-3);
        assertEquals("grace", DicParser.IndexPageLoader.getTitle((DicParser.IndexPageLoader) w));
        // a layout at rest, then the next word: it slides in from the right and comes to rest
        Thread.sleep(1000);
        w.setBounds(0, 0, w.getWidth(), w.getHeight());
        Emulator.key(-4);
        Thread.sleep(1000);
        // An x of 0 for the selected page's parent means the slide that the -4 started has come to
        // rest.
        assertEquals(0, ((SliderPanel) w).getSelected().getParent().getX());
        // Stepping back to "grace" first lets the back link prove the list reopens on the word
        // shown last.
        Emulator.key(-3);
        // the back link returns to the list, on the word shown last
        Emulator.key(-5);
        assertEquals("grace", ((DicCursor) root()).getWord());
    }

    @Test
    public void endsOfTheList() throws Exception {
        open(0);
        Emulator.key(-5);
        Widget w = root();
        // Child 2 of the page loader is its header, and the header's children 1 and 2 track the
        // two ends of the list.
        Widget header = w.getChild(2);
        // Key -3 on the first word keeps "book"; only the first four characters are compared, so
        // the meaning text does not matter here.
        Emulator.key(-3);
        assertEquals("book", page(w).substring(0, 4));
        // At the first word header child 2 is hidden and child 1 shown; at the last word the two
        // swap.
        assertFalse(header.getChild(2).isVisible());
        assertTrue(header.getChild(1).isVisible());
        // Six -4 presses from the first word reach the last entry, the one whose meaning holds a
        // backslash.
        for (int i = 0; i < 6; ++i) {
            Emulator.key(-4);
        }
        // "\\" in the data is one backslash
        assertEquals("backslash|the sign \\|Back", page(w));
        assertFalse(header.getChild(1).isVisible());
        assertTrue(header.getChild(2).isVisible());
        // On the last word the loader refuses RIGHT, so the key is left for others to handle.
        assertFalse(w.canHandleKey(0, javax.microedition.lcdui.Canvas.RIGHT));
    }

    @Test
    public void pointerSlidesAndTaps() throws Exception {
        open(2);
        Emulator.key(-5);
        DicParser.IndexPageLoader w = (DicParser.IndexPageLoader) root();
        MainCanvas c = golestansadi.instance.getMainScreen();
        // The press starts 5 pixels in from the bottom-right corner, inside the page area.
        int y = w.getHeight() - 5, x = w.getWidth() - 5;
        // a drag to the left over half the width: the next word, once
        c.pointerPressed(x, y);
        c.pointerDragged(x / 2 - 10, y);
        c.pointerDragged(5, y);
        c.pointerReleased(5, y);
        root();
        assertEquals("\u0634\u06a9\u0631", DicParser.IndexPageLoader.getTitle(w));
        // a tap on the header's left half: the previous word
        c.pointerPressed(5, 2);
        c.pointerReleased(5, 2);
        root();
        assertEquals("grace", DicParser.IndexPageLoader.getTitle(w));
        // a tap on the page's back link, once the slide has ended, follows it
        Thread.sleep(1000);
        Widget link = w.getSelected().getChild(2);
        // The page sits just below the header (loader child 2), so the link's y within the page
        // plus the header's height gives its middle on screen.
        y = w.getChild(2).getHeight() + link.getY() + link.getHeight() / 2;
        c.pointerPressed(20, y);
        c.pointerReleased(20, y);
        assertTrue(root() instanceof DicCursor);
    }

    @Test
    public void builtInPageAndTemplateRules() throws Exception {
        Emulator.start();
        DicParser parser = new DicParser();
        // param 2 names a template that does not exist: the built-in page is used
        Widget list = parser.parse(new Utf8Reader(new StringSource("sun\ta\\nb\\\\c\n")),
                new Object[] {"", "", "/dic/none.tpl", "", "false", "true"});
        // A CommandEvent with a null command on the list opens its selected, and only, word.
        parser.onAction(new CommandEvent(list, null));
        // The built-in page repeats the word as the first line of its body, before the meaning.
        assertEquals("sun|sun\na\nb\\c", page(root()));
        // With arguments "<&", "a", "b", "c" the first comes out HTML-escaped as &lt;&amp;, while
        // "{x}" stays literal.
        assertEquals("&lt;&amp;{x}b\nc",
                TemplateEngine.render(new ResourceUrl("/dic/rules.tpl"), new String[] {"<&", "a", "b", "c"}));
        // A missing template renders null; that null is what sends parse to the built-in page
        // above.
        assertNull(TemplateEngine.render(new ResourceUrl("/dic/none.tpl"), new String[0]));
    }

    @Test
    public void fileLinksToTheDocument() throws Exception {
        open(1);
        // Key '#' on the second word ("God") lists the documents that word links to.
        Emulator.key('#');
        Widget links = root();
        assertEquals(2, links.getChildCount());
        String[] titles = {"Preface", "Quran"};
        String[] files = {"page2.xml", "quran.txt"};
        for (int i = 0; i < 2; ++i) {
            // Each link row carries an Item as its data, holding the word, the file, the title and
            // a position of -1.
            Item item = (Item) links.getChild(i).getData();
            assertEquals(titles[i], text(links, i));
            assertEquals("God|" + files[i] + "|" + titles[i] + "|-1",
                    item.word + "|" + item.file + "|" + item.title + "|" + item.position);
        }
        // the program's view opens the document and focuses the text holding the word
        Emulator.key(-5);
        Widget doc = root();
        // The text holding the word is the second child from the end; indexOf > 0 also requires
        // the word not to open that text.
        assertTrue(text(doc, doc.getChildCount() - 2).indexOf("God") > 0);
        assertSame(doc.getChild(doc.getChildCount() - 2), doc.getFocused());

        // a file neither the book nor the jar holds: listed by its name, and no view takes it
        DicParser parser = new DicParser();
        // One entry whose third, tab-separated field names none.xml; its link is titled by the
        // file name without its extension.
        Widget list = parser.parse(new Utf8Reader(new StringSource("x\ty\tnone.xml")), new Object[0]);
        golestansadi.toolkit.getDisplayManager().show(list);
        Emulator.key('#');
        links = root();
        assertEquals("none", text(links, 0));
        Emulator.key(-5);
        // Key -5 finds no view for the file, so the same links list stays on screen.
        assertSame(links, root());
    }
}
