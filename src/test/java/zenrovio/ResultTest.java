/*
 * Plays stages 2 and 3 in one run through the real keys. It checks that a key skips the tally,
 * that a pass unlocks and opens the next intro, that the last stage ends the run with the
 * high-score table, and that a new run starts from a total of 0.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultTest {
    @Test
    public void aKeySkipsTheTallyAPassLeadsOnAndTheLastStageEndsTheRun() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        // Unlocking two stages lets toIntro(1) pick stage 2.
        MainCanvas.stageUnlocked = 2;
        Phone.toIntro(1);
        Phone.key(Phone.SOFT_LEFT);
        GameState game = MainCanvas.gameScreen;
        Phone.play("/stage2.mid", true);
        // Keys pressed on through the song's end skip the tally, and count the stage once
        for (int i = 0; i < 20; i++) {
            // press does not wait, so keys keep arriving while the game moves from the song to its
            // result.
            Phone.press(Phone.SELECT);
            Thread.sleep(10);
        }
        Phone.key(Phone.SELECT);
        // The run began at 0, so the total is this stage's points plus 25 per combo.
        assertEquals(game.points + 25 * game.combo, game.totalScore);
        assertTrue(Phone.screen().endsWith("|You Passed...|Next|"));

        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("Get Ready|Harbour Drums|150|Ok|Back|", Phone.screen());
        // Passing stage 2 stores 3 as the unlocked count.
        assertEquals("3", MainCanvas.readStorage("storage_stage_unlocked", "", 2));

        Phone.key(Phone.SOFT_LEFT);
        int total = game.totalScore;
        Phone.play("/stage3.mid", true);
        Phone.waitFor("the tally", 10000, () -> MainCanvas.popup == MainCanvas.softNext);
        assertEquals(total + game.points + 25 * game.combo, game.totalScore);
        // The run stays on until Next is pressed after the last stage's tally.
        assertTrue(GameState.inGame);
        Phone.key(Phone.SOFT_RIGHT);
        assertFalse(GameState.inGame);
        assertTrue(Phone.screen().startsWith("High Scores|"));

        Phone.key(Phone.SOFT_RIGHT);
        Phone.toIntro(0);
        Phone.key(Phone.SOFT_LEFT);
        // Starting a stage from the main menu begins a new run at 0.
        assertEquals(0, game.totalScore);
    }
}
