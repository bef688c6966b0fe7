/*
 * Plays stage 1 through the real keys, pressing each note's digit, and checks the score, the
 * Result screen and the way back to the main menu.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
    @Test
    public void notesScoreOnTheirDigitsAndTheSongEndOpensTheResult() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        Phone.toIntro(0);
        Phone.key(Phone.SOFT_LEFT);
        GameState game = MainCanvas.gameScreen;

        // Stage 1 has 16 arrows and a doubling extra: 160 points, doubled
        Phone.play("/stage1.mid", true);
        assertEquals(1, game.extraCount);
        assertEquals(320, game.points);
        assertTrue(Phone.screen().startsWith("Result|"));

        // These soft keys lead on into a running song, whose screen offers Exit; the right soft
        // key there returns to the main menu.
        Phone.keys(Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
        Phone.waitFor("the song", 5000, () -> GameState.mediaTime > 0);
        assertTrue(Phone.screen().endsWith("|Exit|"));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(MainCanvas.stateMenu, MainCanvas.state);
        assertEquals("Main Menu|Play|Options|Exit|", Phone.screen());
    }
}
