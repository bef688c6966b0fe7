/*
 * Plays stage 1 through the real keys without hitting anything, then enters a name for the zero
 * total. It checks that the table is drawn, stored in record 4 and shown again from the Options
 * list.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HiScoreTest {
    @Test
    public void aQualifyingTotalEntersANameThatIsStoredAndShown() throws Exception {
        Phone.start();
        // The last entry scores 0, so even a failed run with a total of 0 qualifies.
        MainCanvas.writeStorage("sto_hi_name", "AAA:BBB:CCC:DDD:EEE:500:400:300:200:0", 4);
        MainCanvas.hiScoreScreen = new HiScoreState();
        Phone.toMainMenu();
        Phone.toIntro(0);
        Phone.key(Phone.SOFT_LEFT);
        Phone.play("/stage1.mid", false);
        Phone.waitFor("the tally", 10000, () -> MainCanvas.popup == MainCanvas.softNext);
        assertTrue(Phone.screen().endsWith("|You Failed...|Next|"));

        // A total of 0 ties the last entry, so the name is entered there
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(0, HiScoreState.state);
        // From AAA, two downs make C and right moves on; down makes B and right moves on; two ups
        // take the third letter to 0, giving CB0.
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.UP);
        assertEquals(0, HiScoreState.state);
        Phone.key(Phone.SELECT);
        assertEquals(1, HiScoreState.state);
        String table = "High Scores|1|AAA|500|2|BBB|400|3|CCC|300|4|DDD|200|5|CB0|0|Back|";
        assertEquals(table, Phone.screen());
        assertEquals("AAA:BBB:CCC:DDD:CB0:500:400:300:200:0",
                MainCanvas.readStorage("sto_hi_name", "", 4).substring(1));

        Phone.key(Phone.SOFT_RIGHT);
        // The right soft key leaves the table. Down and select open Options, and four downs and
        // select open the same table from there.
        Phone.keys(Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(table, Phone.screen());
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.screen().startsWith("Options|"));
    }
}
