/*
 * Feeds hand-built byte arrays to MidiTrackReader and MidiFile and checks the decoded events. It
 * covers variable-length delta times, running status, meta and sysex payloads, the end of a track,
 * and chunk skipping over a stream that skips short.
 */
package gamesound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MidiTest {
    /**
     * Narrows each int to a byte so values from 0x80 up can be written as literals.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void trackReaderDecodesDeltasRunningStatusMetaAndSysex() throws Exception {
        // The chunk length 25 covers the event bytes exactly. Deltas use seven bits per byte: 0x81
        // 0x00 is 1×128+0 = 128, and 0x83 0x60 is 3×128+96 = 480. The second event has no status
        // byte, so 0x90 carries over. Meta data keeps its type byte ahead of the text.
        MidiTrackReader track = new MidiTrackReader(new ByteArrayInputStream(bytes(
                'M', 'T', 'r', 'k', 0, 0, 0, 25,
                0x81, 0x00, 0x90, 60, 100,
                0x10, 62, 0,
                0x83, 0x60, 0xFF, 0x01, 3, '[', '+', '?',
                0, 0xF0, 3, 1, 2, 3,
                0, 0xC0, 5)));

        MidiEvent event = track.nextEvent();
        assertEquals(128, event.deltaTime);
        assertArrayEquals(bytes(60, 100), event.data);
        event = track.nextEvent();
        assertEquals(16, event.deltaTime);
        assertArrayEquals(bytes(62, 0), event.data);
        event = track.nextEvent();
        assertEquals(480, event.deltaTime);
        assertArrayEquals(bytes(1, '[', '+', '?'), event.data);
        assertArrayEquals(bytes(1, 2, 3), track.nextEvent().data);
        assertArrayEquals(bytes(5), track.nextEvent().data);
        assertNull(track.nextEvent());
    }

    @Test
    public void readChunkSkipsAWholeChunkWhereSkipMovesLess() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes(
                'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 3, 1, 0xE0,
                'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, 0xFF, 0x2F, 0)) {
            // Each skip moves at most four bytes, so readChunk has to keep skipping until all six
            // header data bytes are gone; otherwise the track reader would start inside the
            // header.
            public long skip(long n) {
                return super.skip(Math.min(n, 4));
            }
        };
        new MidiFile(in).readChunk();
        MidiTrackReader track = new MidiTrackReader(in);
        // End-of-track has an empty body, so its data is the type byte alone.
        assertArrayEquals(bytes(0x2F), track.nextEvent().data);
        assertNull(track.nextEvent());
    }
}
