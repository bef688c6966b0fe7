/*
 * Checks HiScoreState against a fixed record: five names then five scores, colon-separated, in
 * record 4 of sto_hi_name. The record is rewritten before every test.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HiScoreStateTest {
    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Before
    public void defaultTable() {
        MainCanvas.writeStorage("sto_hi_name", "ZED:BOY:FAR:TIH:TUM:1100:1050:1000:950:900", 4);
    }

    private static String stored() {
        // The record's first character is not part of the table and is cut off before comparing.
        return MainCanvas.readStorage("sto_hi_name", "", 4).substring(1);
    }

    @Test
    public void aTieEntersAboveAndLowerEntriesShiftDown() {
        HiScoreState table = new HiScoreState();
        // 900 is the lowest score, so 899 misses and a tie at 900 qualifies.
        assertFalse(table.isHighScore(899));
        assertTrue(table.isHighScore(900));
        // 1000 ties the third entry and goes above it as the new third. FAR and TIH shift down,
        // TUM with 900 drops off, and Done stores the table.
        table.insertScore(1000);
        table.onSelect(MainCanvas.softDone);
        assertEquals("ZED:BOY:ZED:FAR:TIH:1100:1050:1000:1000:950", stored());
    }

    @Test
    public void theAlphabetWrapsBothWays() {
        HiScoreState table = new HiScoreState();
        table.insertScore(2000);
        // Letters start at A. Up on the first letter wraps back to a space. On the second letter,
        // up then two downs comes forward past A to B, and the third letter is left as A.
        table.handleKey(Const.keyUp);
        table.handleKey(Const.keyRight);
        table.handleKey(Const.keyUp);
        table.handleKey(Const.keyDown);
        table.handleKey(Const.keyDown);
        table.handleKey(Const.keyRight);
        table.handleKey(Const.keyOk);
        assertTrue(stored().startsWith(" BA:"));
    }
}
