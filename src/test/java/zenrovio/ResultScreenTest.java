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
        game = MainCanvas.selectScreen;
        GameState.inGame = true;
        game.comboStreak = 1000;
        game.bonus = 100;
        game.combo = 4;
        game.stageLength = 200;
        result = new ResultScreen();
        result.start();
    }

    @Test
    public void tallyCountsPointsAndTwentyFivePerCombo() {
        for (int i = 0; i < 100 && MainCanvas.popup != MainCanvas.softNext; i++) {
            result.update();
        }
        assertEquals(1200, game.comboStreak);
        assertTrue(GameState.inGame);
    }

    @Test
    public void skipTallyGivesTheSameScoreOnceAndAFailEndsTheGame() {
        game.stageLength = 201;
        result.skipTally();
        result.skipTally();
        result.update();
        assertEquals(1200, game.comboStreak);
        assertFalse(GameState.inGame);
    }
}
