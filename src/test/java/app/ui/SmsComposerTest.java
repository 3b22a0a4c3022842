/*
 * Checks the SMS composer with and without a touch screen: its layout, key navigation, sending,
 * cancelling and failure. boot starts the emulator once and registers the static NETWORK as the
 * sms implementation; SmsNetwork.SENT collects each message as a number and text pair, so tests
 * compare its size before and after. open sets the Platform flags, loads the home page, runs a
 * command and asserts the composer is shown, returning the home page so a test can check it comes
 * back.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

import belvovik.Emulator;
import belvovik.golestansadi;
import sms.SmsNetwork;

public class SmsComposerTest {

    private static final SmsNetwork NETWORK = new SmsNetwork();

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.start();
        NETWORK.registerImplementation(null);
    }

    private static Widget root() {
        return golestansadi.instance.getMainScreen().getRoot();
    }

    /** Shows the home page, then the composer with these settings; returns the home page. */
    private static Widget open(boolean touch, String command) throws Exception {
        Platform.getInstance().nativeMenu = false;
        Platform.getInstance().touchScreen = touch;
        golestansadi.toolkit.load("home.xml", true);
        Emulator.sync();
        Widget home = root();
        golestansadi.toolkit.execute(command);
        Emulator.sync();
        assertTrue(root() instanceof SmsComposer);
        return home;
    }

    /** The children fill the inner width and are stacked from its top to its bottom. */
    private static void assertStacked(Widget w, int count) {
        Rect in = w.getInnerBounds();
        assertEquals(count, w.getChildCount());
        // Each child must start where the one above it ends, and the last must end at the bottom
        // of the inner bounds, so there are no gaps and no overlap.
        int y = in.getY();
        for (int i = 0; i < count; ++i) {
            Widget c = w.getChild(i);
            assertEquals(y, c.getY());
            assertEquals(in.getX(), c.getX());
            assertEquals(in.getWidth(), c.getWidth());
            assertTrue(c.getHeight() > 0);
            y += c.getHeight();
        }
        assertEquals(in.getY() + in.getHeight(), y);
    }

    private static String[] last() {
        return (String[]) SmsNetwork.SENT.lastElement();
    }

    @Test
    public void sendFromTheHomePageWithTheButtons() throws Exception {
        // nativeMenu is not reset here; it stays false from open when another test ran first.
        Platform.getInstance().touchScreen = false;
        golestansadi.toolkit.load("home.xml", true);
        Emulator.sync();
        Widget home = root();
        // Key '9' on the home page opens the composer, with the number and text set by the page.
        Emulator.key('9');
        SmsComposer sms = (SmsComposer) root();
        // Without a touch screen there are four children: two buttons, then the number field and
        // the text field.
        assertStacked(sms, 4);
        assertSame(sms.numberField, sms.getChild(2));
        assertSame(sms.textField, sms.getChild(3));
        assertNull(sms.toolkitMenu);
        // DOWN from nothing: send, back, number; a digit types; FIRE moves on to the text
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-2);
        assertSame(sms.numberField, sms.getFocused());
        Emulator.key('1');
        Emulator.key(-5);
        assertSame(sms.textField, sms.getFocused());
        // Three UP presses from the text field climb back to child 0, the send button.
        Emulator.key(-1);
        Emulator.key(-1);
        Emulator.key(-1);
        assertSame(sms.getChild(0), sms.getFocused());
        int sent = SmsNetwork.SENT.size();
        Emulator.key(-5);
        assertEquals(sent + 1, SmsNetwork.SENT.size());
        // The number is the page's own; the '1' typed earlier does not show in what is sent.
        assertEquals("55501001", last()[0]);
        assertEquals("Hello from the book", last()[1]);
        // After sending, the composer closes and the same home page is shown.
        assertSame(home, root());
    }

    @Test
    public void touchScreenHasNoButtonsAndSoftKeysSendOrCancel() throws Exception {
        Widget home = open(true, "c:sms,123,Hi there");
        SmsComposer sms = (SmsComposer) root();
        // On a touch screen only the two fields remain and the menu exists but is not placed in
        // the tree.
        assertStacked(sms, 2);
        assertSame(sms.numberField, sms.getChild(0));
        assertNotNull(sms.toolkitMenu);
        assertNull(sms.toolkitMenu.getParent());
        int sent = SmsNetwork.SENT.size();
        // Key -7 sends, taking the number and text from the command.
        Emulator.key(-7);
        assertEquals(sent + 1, SmsNetwork.SENT.size());
        assertEquals("123", last()[0]);
        assertEquals("Hi there", last()[1]);
        assertSame(home, root());
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        int sent = SmsNetwork.SENT.size();
        Widget home = open(false, "c:sms,123,Hi");
        // Two DOWN presses reach the back button; firing it closes the composer and sends nothing.
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-5);
        assertSame(home, root());
        home = open(true, "c:sms,123,Hi");
        // On a touch screen key -6 cancels.
        Emulator.key(-6);
        assertSame(home, root());
        assertEquals(sent, SmsNetwork.SENT.size());
    }

    @Test
    public void failedSendKeepsTheComposer() throws Exception {
        open(true, "c:sms,123,Hi");
        Widget sms = root();
        int sent = SmsNetwork.SENT.size();
        // Without an implementation the send fails; the implementation is registered again in
        // finally so later tests can send.
        ImplFactory.unregistedGCF("sms", NETWORK);
        try {
            Emulator.key(-7);
        } finally {
            NETWORK.registerImplementation(null);
        }
        assertSame(sms, root());
        assertEquals(sent, SmsNetwork.SENT.size());
        // Key -6 closes the composer that was kept, so later tests start from a clean screen.
        Emulator.key(-6);
    }
}
