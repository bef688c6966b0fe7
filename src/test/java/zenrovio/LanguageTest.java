/*
 * Picks each of the five languages from the Options list. It checks that the Options screen is
 * redrawn at once in that language and that its index is stored in record 1 of storage_lang.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameutil.ConfigReader;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void eachLanguageChangesTheCaptionsAtOnceAndIsStored() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        Phone.keys(Phone.DOWN, Phone.SELECT);
        // Counting down from language 4 ends the run on language 0, and each pick switches away
        // from the language picked before it.
        for (int i = 4; i >= 0; i--) {
            Phone.keys(Phone.DOWN, Phone.SELECT);
            for (int j = 0; j < i; j++) {
                Phone.key(Phone.DOWN);
            }
            Phone.key(Phone.SELECT);
            ConfigReader lang = new ConfigReader("/lang" + i + ".cf");
            String screen = Phone.screen();
            assertEquals(lang.getString("OPTION_CAPTION") + "|" + lang.getString("OPTION_ITEM_MUSIC_VOLUME"),
                    screen.substring(0, screen.indexOf('<')));
            assertTrue(screen.endsWith("|" + lang.getString("GUI_SOFT_DONE_CAPTION") + "|"));
            assertEquals("" + i, MainCanvas.readStorage("storage_lang", "", 1));
        }
    }
}
