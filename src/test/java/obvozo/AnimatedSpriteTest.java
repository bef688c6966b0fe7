/*
 * Steps an AnimatedSprite one millisecond at a time, draws it into a Phone and reads the shown
 * frame from where the frame strip was drawn. It covers the looping, back-and-forth and
 * stop-on-last modes, and the end trigger that makes SpriteManager drop a sprite.
 */
package obvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import zenrovio.Phone;

public class AnimatedSpriteTest {
    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /** Three 10-pixel frames side by side, one frame per millisecond. */
    private static AnimatedSprite sprite(int mode) {
        AnimatedSprite sprite = new AnimatedSprite(Image.createImage(30, 10), 1, 3, 1000);
        sprite.setAnimationMode(mode);
        return sprite;
    }

    /** The frames shown after each of count updates. */
    private static String frames(AnimatedSprite sprite, int count) {
        String shown = "";
        for (int i = 0; i < count; i++) {
            sprite.update(1);
            Phone g = new Phone();
            sprite.draw(g);
            // The strip is drawn shifted left by 10 pixels per frame, so frame 2 is drawn at x =
            // -20, and -(-20)/10 gives 2.
            shown += -g.lastImageX / 10;
        }
        return shown;
    }

    @Test
    public void loopingRunsRoundAndReportsEachEnd() {
        AnimatedSprite sprite = sprite(0);
        // Starting from frame 0, two updates show 1 and 2, and the third wraps to 0. That wrap is
        // when the end is reported, and consuming it clears it.
        assertEquals("12", frames(sprite, 2));
        assertFalse(sprite.consumeAnimationEnded());
        assertEquals("0", frames(sprite, 1));
        assertTrue(sprite.consumeAnimationEnded());
        assertFalse(sprite.consumeAnimationEnded());
    }

    @Test
    public void backAndForthAndStopOnTheLast() {
        // Mode 1 holds each end for three updates before turning back; mode 2 stays on frame 2.
        assertEquals("122210001", frames(sprite(1), 9));
        assertEquals("1222", frames(sprite(2), 4));
    }

    @Test
    public void endTriggerRemovesTheSpriteOnItsLastFrame() {
        SpriteManager manager = new SpriteManager();
        AnimatedSprite sprite = sprite(2);
        sprite.armEndTrigger();
        manager.addSprite(sprite);
        manager.update(1);
        Phone g = new Phone();
        manager.draw(g, 0);
        // The same Phone counts images across both draws. The count is still 1 after the second
        // draw, so the sprite was gone once it reached its last frame.
        assertEquals(1, g.images);
        manager.update(1);
        manager.draw(g, 0);
        assertEquals(1, g.images);
    }
}
