/*
 * Calls GameState's private note parser through reflection on hand-made text meta events. It also
 * drives doExtra and a stage's song loading on the shared MainCanvas.gameScreen, after all
 * resources are loaded.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gamesound.MidiEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameStateTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
        MainCanvas.gameLoader.loadAll();
        GameState.init();
    }

    private static Note note(String text) throws Exception {
        Method makeNote = GameState.class.getDeclaredMethod("makeNote", MidiEvent.class, int.class, int.class, int.class);
        makeNote.setAccessible(true);
        // The leading byte 1 makes the data look like a text meta event as MidiTrackReader returns
        // it, with the type byte first.
        byte[] data = ("\1" + text).getBytes();
        // The note is made at tick 960 with 411 and 480 as the other arguments. The expected time
        // 822 is 960 × 411 / 480, the same scaling Phone.notes applies.
        return (Note) makeNote.invoke(null, new MidiEvent(0, (byte) 0xFF, data), 960, 411, 480);
    }

    @Test
    public void textEventsMapToArrowsAndExtras() throws Exception {
        Note arrow = note("[7?");
        assertEquals(822, arrow.getTime());
        assertEquals(1, arrow.getType());
        assertEquals(7, arrow.getValue());
        // The three extra characters map in order to type 2 with values 10, 11 and 12.
        String extras = "+?-";
        for (int i = 0; i < 3; i++) {
            Note extra = note("[" + extras.charAt(i) + "?");
            assertEquals(2, extra.getType());
            assertEquals(10 + i, extra.getValue());
        }
        // A bracketed text holding 0 or an unknown character still yields a note, typed -1, while
        // text of another shape yields no note at all.
        assertEquals(-1, note("[0?").getType());
        assertEquals(-1, note("[x?").getType());
        assertNull(note("end"));
        assertNull(note("[12?"));
    }

    @Test
    public void extrasDoubleHalveOrEither() throws Exception {
        GameState game = MainCanvas.gameScreen;
        game.points = 40;
        // From 40, value 10 doubles to 80 and 11 halves back to 40. Value 12 does one or the
        // other, so the last result is 80 or 20, and each call counts as an extra.
        game.doExtra(10);
        assertEquals(80, game.points);
        game.doExtra(11);
        assertEquals(40, game.points);
        game.doExtra(12);
        assertTrue(game.points == 80 || game.points == 20);
        assertEquals(3, game.extraCount);
    }

    @Test
    public void aFailedSongLoadClosesItsPlayerAndTheRetryLoads() throws Exception {
        Field player = GameState.class.getDeclaredField("player");
        player.setAccessible(true);
        GameState game = MainCanvas.gameScreen;
        String song = Const.stageSongFiles[0];
        // The player takes this song, but its note track stops the parse after the player is made.
        Const.stageSongFiles[0] = "/empty_sysex.mid";
        game.newStage(0);
        // The first update loads the song. The note track fails after the player exists, and the
        // player field is null afterwards, so the failed load leaves no player behind.
        game.update(0);
        assertNull(player.get(game));

        // stageSongFiles is static and shared, so the real file goes back before the retry and
        // before any other test reads it.
        Const.stageSongFiles[0] = song;
        game.update(0);
        assertNotNull(player.get(game));
        game.onSelect(MainCanvas.softExit);
    }
}
