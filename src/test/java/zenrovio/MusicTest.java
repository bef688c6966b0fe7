/*
 * Toggles the music option on the Options screen and checks MainCanvas.soundOn, the digit stored
 * in record 3 of storage_sound, and the label's arrows.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicTest {
    @Test
    public void leftAndRightSwitchTheMusicAndStoreIt() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.screen().startsWith("Options|Music< On  |"));

        // Left moves from On to Off, so the label's arrow moves to the right side.
        Phone.key(Phone.LEFT);
        assertEquals(0, MainCanvas.soundOn);
        assertEquals("0", MainCanvas.readStorage("storage_sound", "", 3));
        assertTrue(Phone.screen().startsWith("Options|Music  Off >|"));

        Phone.key(Phone.RIGHT);
        assertEquals(1, MainCanvas.soundOn);
        assertEquals("1", MainCanvas.readStorage("storage_sound", "", 3));
    }
}
