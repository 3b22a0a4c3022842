/*
 * Checks the form widgets of forms.xml, and radio groups parsed from markup: each field keeps only
 * the keys its rules accept and reports its value as a string. field searches the page's children
 * for a FormField by name, and type focuses that field, presses each character of a string as a
 * key code, and returns the field's value. Focus must be moved before typing, because keys go to
 * the focused field.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

import belvovik.Emulator;
import belvovik.golestansadi;

public class FormsTest {

    private static FormField field(TickHost page, String name) {
        // The search is linear and returns the first match; it gives null when no field has that
        // name.
        for (int i = 0; i < page.count(); ++i) {
            if (page.get(i) instanceof FormField && name.equals(((FormField) page.get(i)).getName())) {
                return (FormField) page.get(i);
            }
        }
        return null;
    }

    /** Focuses the field and presses the keys. */
    private static String type(TickHost page, String name, String keys) throws Exception {
        FormField f = field(page, name);
        f.requestFocus();
        for (int i = 0; i < keys.length(); ++i) {
            // Each character is passed as its own key code, so '2' is the digit key and 'a' a
            // letter key.
            Emulator.key(keys.charAt(i));
        }
        return f.getValue();
    }

    @Test
    public void fieldsTakeOnlyWhatTheirRulesAllowAndCarryTheirValues() throws Exception {
        Emulator.start();
        golestansadi.toolkit.load("forms.xml", true);
        Emulator.sync();
        TickHost page = (TickHost) HtmlPageTest.shown();
        // The digit comes out as the local form of 2 and the letter is dropped.
        assertEquals("\u06f2", type(page, "count", "2a"));
        assertEquals("55501001", type(page, "phone", "1a"));
        // Two presses of 2 cycle to "b" on this field, and the 1 adds nothing.
        assertEquals("b", type(page, "latin", "221"));
        // The field keeps "09" out of "109", dropping the leading 1.
        assertEquals("09", type(page, "mobile", "109"));
        type(page, "secret", "23");
        // The masked field shows one star for each of the two characters typed.
        assertEquals("**", ((InputBox) field(page, "secret").getField()).shown());
        assertEquals("true", field(page, "agree").getValue());
        // Firing the checkbox flips its value from "true" to "false".
        field(page, "agree").getField().fire();
        assertEquals("false", field(page, "agree").getValue());

        FormField pages = field(page, "pages");
        pages.requestFocus();
        // Key -3 takes the page selector to 1; six -4 presses would give 7, but the value stops at
        // 5.
        Emulator.key(-3);
        assertEquals("1", pages.getValue());
        for (int i = 0; i < 6; ++i) {
            Emulator.key(-4);
        }
        assertEquals("5", pages.getValue());

        FormField doc = field(page, "doc");
        assertEquals("home.xml", doc.getValue());
        doc.requestFocus();
        // Key -5 opens the combo, and the page scrolls so the whole combo lies inside its inner
        // bounds.
        Emulator.key(-5);
        Widget combo = doc.getField();
        int top = doc.getY() + combo.getY();
        assertTrue(top >= page.getInnerBounds().getY() && top + combo.getHeight()
                <= page.getInnerBounds().getY() + page.getInnerBounds().getHeight());
        // Key -1 moves the choice up one entry and -5 commits it, giving page2.xml.
        Emulator.key(-1);
        Emulator.key(-5);
        assertEquals("page2.xml", doc.getValue());
        // The third child from the end is fired and opens a page whose fourth child carries the
        // back command.
        page.get(page.count() - 3).fire();
        Emulator.sync();
        assertEquals("c:back", ((TickHost) HtmlPageTest.shown()).get(3).getCommand());
    }

    @Test
    public void radiosExcludeWithinTheirGroupAndABadBoundFailsTheParse() throws Exception {
        Emulator.start();
        TickHost page = HtmlPageTest.parse("<input type='radio' group='a' value='1' checked='true'/>"
                + "<input type='radio' group='a' value='2'/><input type='radio' group='b' value='3' checked='true'/>");
        ((FormField) page.get(1)).getField().fire();
        assertEquals(null, ((FormField) page.get(0)).getValue());
        assertEquals("2", ((FormField) page.get(1)).getValue());
        assertEquals("3", ((FormField) page.get(2)).getValue());
        page = HtmlPageTest.parse("<input type='radio' name='s' group='s' value='Short' checked='true'/>"
                + "<input type='radio' name='s' group='s' value='Long'/>");
        ((FormField) page.get(1)).getField().fire();
        // A radio group with a name answers "{s}" with the value of its checked radio.
        assertEquals("Long", page.resolve("{s}"));
        // A min that is not a number fails the whole parse, which then returns null.
        assertNull(HtmlPageTest.parse("<input type='number' min='x'/>"));
    }
}
