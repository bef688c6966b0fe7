/*
 * Changes settings through the menus and writes stage and high-score records directly. It then
 * restarts the MIDlet and checks that the new canvas shows each setting read back from the record
 * store.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RestartTest {
    @Test
    public void languageSoundStagesAndHighScoresAreReadBack() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        // Opens Options and turns the music off with left, then opens the language list and picks
        // its third entry, German.
        Phone.keys(Phone.DOWN, Phone.SELECT, Phone.LEFT, Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        MainCanvas.writeStorage("storage_stage_unlocked", "3", 2);
        MainCanvas.writeStorage("sto_hi_name", "ANN:BOB:CID:DAN:EVE:500:400:300:200:100", 4);

        Phone.restart();
        Phone.waitFor("the new canvas", 5000, () -> Phone.current() != null && MainCanvas.state == MainCanvas.stateSplash);
        // Once the new canvas is on its splash, the same keys as after a fresh start reach the
        // main menu.
        Phone.toMainMenu();
        assertEquals("Hauptmenue|Spielen|Optionen|Ende|", Phone.screen());
        Phone.key(Phone.SELECT);
        // Three stage entries follow from the stored unlock count of 3.
        assertEquals("Spielen|Stufe 1|Stufe 2|Stufe 3|Zurueck|", Phone.screen());
        Phone.keys(Phone.SOFT_RIGHT, Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.screen().startsWith("Optionen|Musik< Aus  |"));
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals("Bestenliste|1|ANN|500|2|BOB|400|3|CID|300|4|DAN|200|5|EVE|100|Zurueck|", Phone.screen());
    }
}
