/*
 * Checks the record-store helpers: a key with no stored record gives the caller's default, and a
 * written record reads back only under its own record number.
 */
package gameutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenrovio.MainCanvas;
import zenrovio.Phone;

public class StorageTest {
    @Test
    public void recordsRoundTripAndAFirstReadFallsBack() {
        Phone.start();
        assertEquals("7", MainCanvas.readStorage("fresh", "7", 1));
        // Reading the same missing key a second time still gives the default.
        assertEquals("7", MainCanvas.readStorage("fresh", "7", 1));

        assertTrue(RecordStoreUtil.writeRecord("kept", "42", 3));
        assertEquals("42", MainCanvas.readStorage("kept", "x", 3));
        // Record 1 of the same key was never written, so the default comes back.
        assertEquals("x", MainCanvas.readStorage("kept", "x", 1));
        MainCanvas.writeStorage("kept", "43", 3);
        assertEquals("43", MainCanvas.readStorage("kept", "x", 3));
    }
}
