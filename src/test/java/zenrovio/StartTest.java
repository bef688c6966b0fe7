package zenrovio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenAnyKeyOpensTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(MainCanvas.stateSplash, MainCanvas.state);
        // The prompt blinks, so it is drawn on every other phase.
        Phone.waitFor("the prompt", 5000, () -> Phone.screen().contains("Press Any Key|"));

        // Any key leaves the splash, so a plain digit is used rather than select.
        Phone.key('7');
        assertEquals(MainCanvas.stateMenu, MainCanvas.state);
        assertEquals("Main Menu|Play|Options|Exit|", Phone.screen());
    }
}
