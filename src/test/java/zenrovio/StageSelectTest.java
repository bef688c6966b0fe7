/*
 * Walks the stage list through the Phone test harness: selecting a locked stage leaves the list
 * unchanged, selecting Stage 1 opens its intro, and the right soft key returns to the list.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageSelectTest {
    @Test
    public void lockedStagesStayAndAnUnlockedOneOpensItsIntro() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        Phone.key(Phone.SELECT);
        String stages = "Play|Stage 1|Stage 2 (locked)|Stage 3 (locked)|Back|";
        assertEquals(stages, Phone.screen());

        Phone.keys(Phone.DOWN, Phone.SELECT);
        assertEquals(stages, Phone.screen());

        Phone.keys(Phone.UP, Phone.SELECT);
        assertEquals("Get Ready|Morning Tide|100|Ok|Back|", Phone.screen());

        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(stages, Phone.screen());
    }
}
