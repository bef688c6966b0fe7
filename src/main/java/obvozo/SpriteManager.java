/*
 * Keeps a list of sprites. It draws those on a given layer in insertion order and advances every
 * sprite on each update.
 */
package obvozo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteManager {
	private Vector sprites;
	private int nextId;

	public SpriteManager() {
		nextId = 0;
		sprites = new Vector();
	}

	public final int addSprite(AnimatedSprite sprite) {
		sprites.addElement(sprite);
		sprite.setOwner(this);
		// The returned id only counts additions; it is never reused and is not used to look the
		// sprite up.
		return nextId++;
	}

	public final void removeSprite(AnimatedSprite sprite) {
		// AnimatedSprite does not override equals, so removal matches this exact instance.
		sprites.removeElement(sprite);
		System.gc();
	}

	public final void draw(Graphics g, int layer) {
		for (int i = 0; i < sprites.size(); i++) {
			AnimatedSprite as = (AnimatedSprite) sprites.elementAt(i);
			if (as.getLayer() == layer) {
				as.draw(g);
			}
		}
	}

	public final void update(int updateTime) {
		for (int i = 0; i < sprites.size(); i++) {
			AnimatedSprite as = (AnimatedSprite) sprites.elementAt(i);
			as.update(updateTime);
			// A sprite that removed itself leaves the next one at this index.
			if (i < sprites.size() && sprites.elementAt(i) != as)
				i--;
		}
	}
}
