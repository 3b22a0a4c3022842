/*
 * Checks MediaPlayerWidget playback, MIME type guessing, seeking and the progress bar it paints,
 * and SoundRepeatTask's repeat count. waitFor polls a condition every 50 ms, 100 times at most
 * (about 5 s), and then syncs the emulator, so tests can wait for player threads. player builds a
 * Player proxy that reports STARTED, a 10 s duration and a media time held in a shared array that
 * setMediaTime writes, so seeking can be checked without a real player.
 */
package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import belvovik.Emulator;
import belvovik.golestansadi;
import ir.belvovik.toolkit.parser.media.MediaCommand;

public class MediaPlayerWidgetTest {

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); ++i) {
            Thread.sleep(50);
        }
        // The sync runs even when the condition never came true, and the assertions after it
        // report the failure.
        Emulator.sync();
    }

    @Test
    public void fireStartsPausesAndResumesTheMidiPlayer() throws Exception {
        Emulator.start();
        DisplayManager dm = golestansadi.toolkit.getDisplayManager();
        golestansadi.toolkit.load("media.xml", true); // the page holds the Quran text and its player
        Emulator.sync();
        // The player widget is the first child of the root's second child, beside the text.
        MediaPlayerWidget w = (MediaPlayerWidget) MainCanvas.instance.getRoot().getChild(1).getChild(0);
        Emulator.key(-5);
        waitFor(w::isPlaying);
        assertEquals(Player.STARTED, w.player.getState());
        // A second -5 pauses the player, which leaves it PREFETCHED; a third resumes it.
        Emulator.key(-5);
        assertEquals(Player.PREFETCHED, w.player.getState());
        Emulator.key(-5);
        waitFor(w::isPlaying);
        assertEquals(Player.STARTED, w.player.getState());
        // Leaving the screen stops the player and sets the widget's player field to null.
        dm.back(); // event 10: leaving the screen stops and drops the player
        assertNull(w.player);

        // a failure is shown to the user
        final MediaPlayerWidget none = new MediaPlayerWidget(new ResourceUrl("/sound/none.mid"), null,
                golestansadi.instance.getMainScreen(), false);
        none.startPlayback();
        // The missing resource fails to play and a MessageBox is shown; back then dismisses it.
        waitFor(() -> MainCanvas.instance.getRoot() instanceof MessageBox);
        assertTrue(MainCanvas.instance.getRoot() instanceof MessageBox);
        dm.back();
        Emulator.sync();
    }

    @Test
    public void mimeTypeForEachExtension() throws Exception {
        MediaPlayerWidget w = new MediaPlayerWidget(null, null, null, false);
        assertEquals("audio/x-wav", w.mimeTypeFor("/a.wav"));
        assertEquals("audio/amr", w.mimeTypeFor("a.amr"));
        // Matching ignores case, and a trailing ".mjf" is stripped before the real extension is
        // read.
        assertEquals("audio/mp3", w.mimeTypeFor("Song.MP3.mjf"));
        assertEquals("audio/basic", w.mimeTypeFor("a.au"));
        assertEquals("audio/midi", w.mimeTypeFor("a.midi"));
        assertEquals("audio/midi", w.mimeTypeFor("a.mid.mjf"));
        // ".mjf" alone, or an extension with no known type, gives null.
        assertNull(w.mimeTypeFor("a.mjf"));
        assertNull(w.mimeTypeFor("a.ogg"));
    }

    /** A started player of 10 s whose media time is t[0]: the host's players report no duration. */
    static Player player(final long[] t) {
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                (p, m, a) -> {
                    String n = m.getName();
                    if (n.equals("setMediaTime")) {
                        // The seek target is stored, and the setMediaTime call returns it like
                        // getMediaTime does; any other method returns null.
                        t[0] = ((Long) a[0]).longValue();
                    }
                    return n.equals("getState") ? (Object) Integer.valueOf(Player.STARTED)
                            : n.equals("getDuration") ? Long.valueOf(10000000L)
                            : n.startsWith("getMediaTime") || n.equals("setMediaTime") ? Long.valueOf(t[0]) : null;
                });
    }

    @Test
    public void seekClampsAndTheBarFills() throws Exception {
        Emulator.start();
        MediaPlayerWidget w = new MediaPlayerWidget(null, null, null, true);
        long[] t = {2000000L};
        w.player = player(t);
        w.setDirection(1);
        // The bar runs from x 20 to x 119, 100 pixels wide.
        w.setBounds(0, 0, 140, 20); // bar: x 20..119
        w.refresh();
        w.getChild(0).requestFocus();
        // From 2 s a 3 s seek back would give -1 s, which is clamped to 0.
        w.dispatchKey(1, 0, Canvas.RIGHT, false); // right-to-left: RIGHT seeks back 3 s
        assertEquals(0L, t[0]);
        t[0] = 9000000L;
        // From 9 s, LEFT seeks forward 3 s to 12 s, which is clamped to the 10 s duration.
        w.dispatchKey(1, 0, Canvas.LEFT, false);
        assertEquals(10000000L, t[0]);
        // seekBy takes seconds: -5 from 10 s gives 5 s.
        w.seekBy(-5);
        assertEquals(5000000L, t[0]);

        // 2.5 s of 10 s fills a quarter of the 100-pixel bar, from the right edge
        t[0] = 2500000L;
        Image img = Image.createImage(140, 20);
        w.paintAll(img.getGraphics());
        int[] px = new int[140];
        // Reads row 10, the middle of the 20-pixel bar.
        img.getRGB(px, 0, 140, 0, 10, 140, 1);
        // 2.5 s of 10 s is 25 pixels, so x 95 to x 119 are drawn in the fill colour and x 94 stays
        // background.
        assertEquals(0xF0F0FF, px[94] & 0xFFFFFF);
        assertEquals(0x3050C0, px[95] & 0xFFFFFF);
        assertEquals(0xA0B0F0, px[96] & 0xFFFFFF);
        assertEquals(0x3050C0, px[119] & 0xFFFFFF);
    }

    @Test
    public void alertPlaysCountPlusOneTimes() throws Exception {
        Emulator.start();
        String[] args = StyleNames.split("c:alert,ALARM,2", ',');
        MediaCommand command = new MediaCommand(args);
        // The second argument picks the alert type and the third is the repeat count.
        assertSame(AlertType.ALARM, MediaCommand.getAlertType(command));
        Timer timer = new Timer();
        SoundRepeatTask task = new SoundRepeatTask(command, args, timer);
        for (int i = 0; i < 3; ++i) {
            // Scheduling a dummy task would throw if the timer were cancelled, so each schedule
            // shows the timer is still alive before the play.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000); // the timer still runs before each play
            task.run();
        }
        try {
            // A count of 2 gives three plays, after which the task cancels the timer, so a further
            // schedule throws IllegalStateException.
            timer.schedule(task, 0);
            fail("cancelled after three plays");
        } catch (IllegalStateException expected) {
        }
    }
}
