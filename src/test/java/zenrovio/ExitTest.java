/*
 * Checks that the right soft key ends the MIDlet and hands control back to the emulator's
 * launcher, once the selection dropped after the splash is past.
 */
package zenrovio;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitSoftKeyClosesTheMidletAfterTheDroppedFirstSelection() throws Exception {
        Phone.start();
        // The first right soft key here is the dropped selection, so the MIDlet is still current.
        Phone.keys(Phone.SELECT, Phone.SOFT_RIGHT);
        assertSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the launcher", 5000, () -> MIDletBridge.getCurrentMIDlet() != MainCanvas.midlet);
        assertNotSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
