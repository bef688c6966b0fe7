/*
 * Opens Instructions and About from the Options list and compares each screen with its text in
 * /lang0.cf. Each semicolon-separated part of that text is drawn as its own string.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameutil.ConfigReader;

import org.junit.Test;

public class InfoTest {
    @Test
    public void instructionsAndAboutShowTheLanguageFileLines() throws Exception {
        ConfigReader lang = new ConfigReader("/lang0.cf");
        Phone.start();
        Phone.toMainMenu();
        Phone.keys(Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals("Instructions|" + lang.getString("INST_TEXT").replace(';', '|') + "|Back|", Phone.screen());
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.screen().startsWith("Options|"));

        // Back on Options, three downs and select open About, whose text is split the same way.
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals("About|" + lang.getString("ABOUT_TEXT").replace(';', '|') + "|Back|", Phone.screen());
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.screen().startsWith("Options|"));
    }
}
