/*
 * Checks that SpriteSequencer draws character image 0 until keys queue actions, then shows each
 * queued sprite in key order for four updates of 125 before returning to image 0. The helper
 * advances the shared SpriteManager and renders into a fresh Phone to read the last drawn image.
 */
package zenrovio;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import obvozo.SpriteManager;

import org.junit.Test;

public class SpriteSequencerTest {
    private static Image shown(SpriteSequencer sequencer, SpriteManager manager, int updates) {
        for (int i = 0; i < updates; i++) {
            manager.update(125);
        }
        Phone g = new Phone();
        sequencer.render(g);
        return g.lastImage;
    }

    private static Image character(int index) {
        return MainCanvas.gameLoader.getImage(Const.characterImages[index]);
    }

    @Test
    public void actionsInterruptOnlyTheIdleSpriteAndQueueInOrder() throws Exception {
        Phone.start();
        MainCanvas.gameLoader.loadAll();
        SpriteManager manager = new SpriteManager();
        SpriteSequencer sequencer = new SpriteSequencer(manager, 5);
        assertSame(character(0), shown(sequencer, manager, 0));

        sequencer.handleKey(Const.key2);
        sequencer.handleKey(Const.key6);
        sequencer.scheduleFinal();
        assertSame(character(1), shown(sequencer, manager, 0));
        assertSame(character(1), shown(sequencer, manager, 3));
        // Three updates of 125 leave the first sprite showing, and this fourth update, reaching
        // 500 in total, switches to the next queued sprite.
        shown(sequencer, manager, 1);
        assertSame(character(3), shown(sequencer, manager, 0));
        shown(sequencer, manager, 4);
        assertSame(character(5), shown(sequencer, manager, 0));
        shown(sequencer, manager, 4);
        assertSame(character(0), shown(sequencer, manager, 0));
    }
}
