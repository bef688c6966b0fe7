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

	public final int addSprite(AnimatedSprite animatedsprite) {
		sprites.addElement(animatedsprite);
		animatedsprite.setOwner(this);
		// The returned id is a running count that removal never lowers, so it is not an index into
		// the sprite list.
		return nextId++;
	}

	public final void removeSprite(AnimatedSprite animatedsprite) {
		sprites.removeElement(animatedsprite);
		System.gc();
	}

	public final void draw(Graphics g, int l) {
		int i = 0;
		// Size is reread each pass because a sprite's update can remove itself from this list
		// mid-loop.
		for (; i < sprites.size(); i++) {
			AnimatedSprite as = (AnimatedSprite) sprites.elementAt(i);
			if (as.getLayer() == l) {
				as.draw(g);
			}
		}
	}

	public final void update(int updateTime) {
		int i = 0;
		for (; i < sprites.size(); i++) {
			AnimatedSprite as = (AnimatedSprite) sprites.elementAt(i);
			as.update(updateTime);
			// A sprite that removed itself leaves the next one at this index.
			if (i < sprites.size() && sprites.elementAt(i) != as)
				i--;
		}
	}
}
