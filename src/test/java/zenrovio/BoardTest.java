/*
 * Exercises Board with the game's loaded resources. Notes are queued with setPending, and each
 * tick of Const.arrowStepRate is one step. Key presses score into the shared
 * MainCanvas.gameScreen, whose points, combo and extra count are zeroed before each test.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BoardTest {
    private GameState game;
    private Board board;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        MainCanvas.gameLoader.loadAll();
        GameState.init();
    }

    @Before
    public void newBoard() {
        game = MainCanvas.gameScreen;
        game.points = 0;
        game.combo = 0;
        game.extraCount = 0;
        board = new Board();
        board.reset();
    }

    private void steps(int count) {
        for (int i = 0; i < count; i++) {
            board.tick(Const.arrowStepRate);
        }
    }

    @Test
    public void onlyRowsEightAndNineHitAndANoteScoresOnceOnItsOwnDigit() {
        // An arrow note for digit 2 gives no score after eight steps, and none for the wrong digit
        // 8 after nine. After ten steps the first of two presses scores 10, and a press on a later
        // step adds nothing.
        board.setPending(new Note(0, 1, 2));
        steps(8);
        board.onKey(Const.key2);
        assertEquals(0, game.points);
        steps(1);
        board.onKey(Const.key8);
        assertEquals(0, game.points);
        steps(1);
        board.onKey(Const.key2);
        board.onKey(Const.key2);
        assertEquals(10, game.points);
        steps(1);
        board.onKey(Const.key2);
        assertEquals(10, game.points);
    }

    @Test
    public void twoDistinctKeysHitInOneStepMakeACombo() {
        // Notes 1 and 3 enter on the same step, and 4 and 6 on each of the next two. After nine
        // steps, 1 and 3 hit together make one combo. 4 and 6 are each hit alone, so the combo
        // stays 1 while four hits give 40 points.
        board.setPending(new Note(0, 1, 1));
        board.setPending(new Note(0, 1, 3));
        steps(1);
        board.setPending(new Note(0, 1, 4));
        steps(1);
        board.setPending(new Note(0, 1, 6));
        steps(7);
        board.onKey(Const.key1);
        board.onKey(Const.key3);
        steps(1);
        assertEquals(1, game.combo);
        board.onKey(Const.key4);
        steps(1);
        board.onKey(Const.key6);
        steps(1);
        assertEquals(40, game.points);
        assertEquals(1, game.combo);
    }

    @Test
    public void keyFiveTakesAnExtraOnlyNearTheSeaRow() {
        game.points = 30;
        // An extra of value 10 doubles the points, from 30 to 60. Key 5 after three steps takes
        // nothing; after four steps it takes the extra once, and a second press changes nothing.
        board.setPending(new Note(0, 2, 10));
        steps(3);
        board.onKey(Const.key5);
        assertEquals(0, game.extraCount);
        steps(1);
        board.onKey(Const.key5);
        board.onKey(Const.key5);
        assertEquals(1, game.extraCount);
        assertEquals(60, game.points);
    }
}
