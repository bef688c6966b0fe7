/*
 * Plays one character animation at a time on a given layer of a SpriteManager, queueing later
 * requests until the current one finishes. Page 0 holds six key-driven sprites tagged 0 to 5, and
 * page 1 holds one more sprite. handleKey, scheduleRandom and scheduleFinal all go through
 * schedule. render draws the layer and, when the current animation reports its end, switches to
 * the next queued entry, or to page 0 index 0 when the queue is empty.
 */
package zenrovio;

import obvozo.AnimatedSprite;
import obvozo.SpriteManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteSequencer {
	private AnimatedSprite[][] sprites;
	private AnimatedSprite currentSprite;
	private SpriteManager spriteLayer;
	private int layerIndex;
	private Vector queue;

	public SpriteSequencer(SpriteManager sm, int layer) {
		spriteLayer = sm;
		layerIndex = layer;
		// Only seven of the twelve slots are filled. activate skips any null slot.
		sprites = new AnimatedSprite[2][6];

		for (int i = 0; i < 6; i++) {
			sprites[0][i] = new AnimatedSprite(MainCanvas.gameLoader.getImage(Const.characterImages[i]), 1, Const.characterFrameCounts[i], 8);
			sprites[0][i].setLayer(layer);
			sprites[0][i].setPosition(Const.charPosX, Const.charPosY);
			sprites[0][i].setTag(i);
		}
		for (int i = 0; i < 1; i++) {
			sprites[1][i] = new AnimatedSprite(MainCanvas.gameLoader.getImage(Const.characterImages[i + 6]), 1, Const.characterFrameCounts[i + 6], 8);
			sprites[1][i].setLayer(layer);
			sprites[1][i].setPosition(Const.charPosX, Const.charPosY);
		}

		reset();
	}

	public final void reset() {
		// A new queue drops pending requests, and page 0 index 0 becomes the current sprite again.
		queue = new Vector();
		activate(0, 0);
	}

	private void enqueue(int page, int index) {
		int[] entry = {page, index};
		queue.addElement(entry);
	}

	private int[] dequeue() {
		if (queue.size() < 1) {
			return new int[]{0, 0};
		}
		int[] head = (int[]) queue.firstElement();
		// Removes the head by identity after reading it, so entries stay in first-in, first-out
		// order.
		queue.removeElement(queue.firstElement());
		return head;
	}

	private void activate(int page, int index) {
		if (sprites[page][index] == null) {
			return;
		}
		if (currentSprite != null) {
			spriteLayer.removeSprite(currentSprite);
		}
		currentSprite = sprites[page][index];
		currentSprite.setFrame(0);
		spriteLayer.addSprite(currentSprite);
	}

	// Plays at once only when nothing is waiting and the current sprite has tag 0
	private void schedule(int page, int index) {
		if (queue.size() <= 0) {
			if (currentSprite == null) {
				activate(page, index);
				return;
			}
			// Tag 0 marks the page 0 index 0 sprite, which can be replaced at once; any other
			// playing animation makes the request wait.
			if (currentSprite.getTag() == 0) {
				activate(page, index);
				return;
			}
		}
		enqueue(page, index);
	}

	public final void scheduleRandom() {
		// With bound 1, nextRandom always returns 0, so this schedules page 1 index 0.
		int col = MainCanvas.nextRandom(1);
		schedule(1, col);
	}

	public final void scheduleFinal() {
		schedule(0, 5);
	}

	public final void handleKey(int keyCode) {
		if (!isActionKey(keyCode)) {
			return;
		}
		// Pairs of digit keys share an animation: 2 and 3 give 1, 1 and 4 give 2, 6 and 9 give 3,
		// 7 and 8 give 4, 5 gives 5, and 0 gives the index 0 animation.
		int col = keyToIndex(keyCode);
		if (col == -1) {
			return;
		}
		schedule(0, col);
	}

	public final void render(Graphics g) {
		spriteLayer.draw(g, layerIndex);
		// consumeAnimationEnded is checked after drawing, so an animation's final frame is drawn
		// before the switch.
		if (currentSprite != null && currentSprite.consumeAnimationEnded()) {
			int[] next = dequeue();
			if (next != null) {
				activate(next[0], next[1]);
			}
		}
	}

	private static boolean isActionKey(int keyCode) {
		return keyCode >= Const.key0 && keyCode <= Const.key9;
	}

	private static int keyToIndex(int keyCode) {
		if (keyCode == Const.key2 || keyCode == Const.key3) {
			return 1;
		}
		if (keyCode == Const.key1 || keyCode == Const.key4) {
			return 2;
		}
		if (keyCode == Const.key6 || keyCode == Const.key9) {
			return 3;
		}
		if (keyCode == Const.key7 || keyCode == Const.key8) {
			return 4;
		}
		if (keyCode == Const.key5) {
			return 5;
		}
		return 0;
	}
}
