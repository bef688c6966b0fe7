package zenrovio;

import gamesound.MidiEvent;
import gamesound.MidiFile;
import gamesound.MidiTrackReader;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Test harness: the real MIDlet on MicroEmulator's headless phone (one per JVM), its keys, and a
 * Graphics that paints into an image and keeps the strings drawn and the last image.
 */
public final class Phone extends Graphics {
    /**
     * Key codes the headless phone takes for the arrows, select and the two soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public interface Condition {
        boolean holds();
    }

    /**
     * Every drawing call is also passed on to a screen-sized image, so paint runs as it would on
     * the device.
     */
    private final Graphics image = Image.createImage(Const.screenWidth, Const.screenHeight).getGraphics();
    private final StringBuffer text = new StringBuffer();
    public Image lastImage;
    public int lastImageX;
    public int images;

    public static void start() {
        // Runs the midlet in the system class loader, the one the test classes use, so both see
        // the same statics such as MainCanvas.state.
        Headless.main(new String[] {"--appclassloader", "system", "zenrovio.ZenroVio"});
    }

    /** The program's own restart: startApp builds a new MainCanvas that reads the record store. */
    public static void restart() throws Exception {
        MIDletBridge.getMIDletAccess().startApp();
    }

    /** Sends a key as the phone does. */
    public static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    /** Sends a key and waits until the display's event queue has handled it. */
    public static void key(int code) throws InterruptedException {
        press(code);
        // An array, so the lambda can set it.
        final boolean[] handled = {false};
        // callSerially runs after events already queued, so by then the key has been handled.
        Display.getDisplay(MainCanvas.midlet).callSerially(() -> handled[0] = true);
        waitFor("key " + code, 5000, () -> handled[0]);
    }

    public static void keys(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    public static void waitFor(String what, long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            // fail throws, which ends the wait.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static Displayable current() {
        return Display.getDisplay(MainCanvas.midlet).getCurrent();
    }

    /** Paints the current canvas and returns the strings it drew, each followed by '|'. */
    public static String screen() {
        Phone phone = new Phone();
        ((MainCanvas) current()).paint(phone);
        return phone.text.toString();
    }

    /** Leaves the splash and opens the main menu; the first selection after it is dropped. */
    public static void toMainMenu() throws InterruptedException {
        keys(SELECT, SELECT);
    }

    /** From the main menu to a stage's intro. */
    public static void toIntro(int stage) throws InterruptedException {
        key(SELECT);
        for (int i = 0; i < stage; i++) {
            key(DOWN);
        }
        key(SELECT);
    }

    /**
     * Plays the running stage until its Result screen: with hit set, each note's digit (5 for an
     * extra) is pressed while the song's media time is near the note, as GameState times it.
     */
    public static void play(String song, boolean hit) throws Exception {
        waitFor("the stage", 5000, () -> MainCanvas.state == MainCanvas.statePlay);
        Vector notes = notes(song);
        // Stops after 60 seconds even if the stage never ends.
        long end = System.currentTimeMillis() + 60000;
        while (MainCanvas.state == MainCanvas.statePlay && System.currentTimeMillis() < end) {
            // Read once per pass, so every note in the pass is checked against the same time.
            long time = GameState.mediaTime;
            for (int i = 0; hit && i < notes.size(); i++) {
                int[] note = (int[]) notes.elementAt(i);
                // An extra may be taken from one arrow step interval before its time, an arrow
                // from 50 before; both until 400 after.
                int from = note[1] == Const.key5 ? note[0] - Const.arrowStepInterval : note[0] - 50;
                // time > 0 skips the moments before the song has started. A key may be sent on
                // several passes; a note scores only once.
                if (time > 0 && time >= from && time <= note[0] + 400) {
                    key(note[1]);
                }
            }
            Thread.sleep(20);
        }
        waitFor("the result", 5000, () -> MainCanvas.state == MainCanvas.stateResult);
    }

    /** The song's note track read as the game reads it: {time, key}. */
    private static Vector notes(String song) throws Exception {
        InputStream in = Phone.class.getResourceAsStream(song);
        MidiFile file = new MidiFile(in);
        // The header and two tracks are skipped; the fourth chunk is the note track.
        file.readChunk();
        file.readChunk();
        file.readChunk();
        MidiTrackReader track = new MidiTrackReader(in);
        Vector notes = new Vector();
        int ticks = 0;
        MidiEvent event;
        while ((event = track.nextEvent()) != null) {
            ticks += event.deltaTime;
            // A text meta event: type byte, '[', the note character and one more byte.
            if (event.data.length == 4 && event.data[1] == '[') {
                char c = (char) event.data[2];
                // Same timing as GameState: tick 960 gives 960 * 411 / 480 = 822. A digit's
                // character code is its key code; anything else maps to key 5.
                notes.addElement(new int[] {ticks * 411 / 480, c >= '1' && c <= '9' ? c : Const.key5});
            }
        }
        return notes;
    }

    public void drawString(String s, int x, int y, int anchor) {
        // Each string is followed by '|', the separator the expected screens use.
        text.append(s).append('|');
        image.drawString(s, x, y, anchor);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        // Only the last image and its x are kept; images counts every image drawn on this Phone.
        lastImage = img;
        lastImageX = x;
        images++;
        image.drawImage(img, x, y, anchor);
    }

    public void setColor(int rgb) {
        image.setColor(rgb);
    }

    public void setFont(Font font) {
        image.setFont(font);
    }

    public Font getFont() {
        return image.getFont();
    }

    public void fillRect(int x, int y, int w, int h) {
        image.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h) {
        image.drawRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        image.setClip(x, y, w, h);
    }
}
