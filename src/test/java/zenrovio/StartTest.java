package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenAnyKeyOpensTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(MainCanvas.stateSplash, MainCanvas.state);
        assertTrue(Phone.screen().contains("Press Any Key|"));

        Phone.key('7');
        assertEquals(MainCanvas.stateMenu, MainCanvas.state);
        assertEquals("Main Menu|Play|Options|Exit|", Phone.screen());
    }
}
