/*
 * Runs ResultScreen on fixed numbers in the shared GameState: a total of 1000, 100 points, a combo
 * of 4 and a pass mark of 200. The stage score is 100 + 25 × 4 = 200, which just reaches the mark.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResultScreenTest {
    private GameState game;
    private ResultScreen result;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Before
    public void stage() {
        game = MainCanvas.gameScreen;
        GameState.inGame = true;
        game.totalScore = 1000;
        game.points = 100;
        game.combo = 4;
        game.minScore = 200;
        result = new ResultScreen();
        result.start();
    }

    @Test
    public void tallyCountsPointsAndTwentyFivePerCombo() {
        // Updates until the Next soft key appears, with 100 as a bound so the loop cannot run
        // forever.
        for (int i = 0; i < 100 && MainCanvas.popup != MainCanvas.softNext; i++) {
            result.update();
        }
        assertEquals(1200, game.totalScore);
        assertTrue(GameState.inGame);
    }

    @Test
    public void skipTallyGivesTheSameScoreOnceAndAFailEndsTheGame() {
        game.minScore = 201;
        // Skipping twice adds the stage only once, giving 1000 + 200. With the mark raised to 201
        // the stage fails, and the next update ends the game.
        result.skipTally();
        result.skipTally();
        result.update();
        assertEquals(1200, game.totalScore);
        assertFalse(GameState.inGame);
    }
}
