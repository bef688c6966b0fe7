/*
 * Plays a sprite-sheet animation. The image is split into rows by columns equal cells, numbered
 * row by row. update advances one frame whenever the accumulated time reaches 1000/fps
 * milliseconds. draw shows only the current cell: it clips to the cell at the sprite position and
 * shifts the whole sheet by that cell's offset. An armed end trigger makes the sprite remove
 * itself through its SpriteManager, so the owner must be set first.
 */
package obvozo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import gameutil.Point;
import zenrovio.Const;

public final class AnimatedSprite {
	private int animationMode;
	private boolean forward;
	private int imageWidth;
	private int imageHeight;
	private Image image;
	private int rows;
	private int columns;
	private int frameIndex;
	private int frameCount;
	private int cellWidth;
	private int cellHeight;
	private int anchor;
	private int triggerFrame;
	private int frameOffsetX;
	private int frameOffsetY;
	private int frameDelay;
	private long elapsedTime;
	protected int tag;
	private boolean active;
	private Point position;
	private int layer;
	private SpriteManager owner;
	private boolean animationEnded = false;

	public AnimatedSprite(Image image, int rows, int columns, int fps) {
		// With a non-positive fps or no image, the fields keep their defaults and active stays
		// false, so draw returns at once.
		if (fps <= 0)
			return;
		if (image == null)
			return;
		initFrames(image, rows, columns);
		active = true;
		tag = -1;
		animationMode = 0;
		// Integer division, e.g. 12 fps gives 83 ms per frame.
		frameDelay = 1000 / fps;
		elapsedTime = 0;
		frameOffsetX = 0;
		frameOffsetY = 0;
		layer = 0;
		triggerFrame = -1;
		// Top-left, matching the offsets set by setFrame.
		anchor = Graphics.TOP | Graphics.LEFT;
		forward = true;
		position = new Point(0, 0);
		setFrame(frameIndex);
		owner = null;
	}

	public final int getTag() {
		return tag;
	}

	public final void setTag(int t) {
		tag = t;
	}

	public final void setLayer(int l) {
		layer = l;
	}

	public final int getLayer() {
		return layer;
	}

	/**
	 * Arms removal on the last frame: update removes the sprite once frameIndex equals frameCount
	 * - 1.
	 */
	public final void armEndTrigger() {
		setTriggerFrame(frameCount);
	}

	private void setTriggerFrame(int frm) {
		if (frm > 0)
			triggerFrame = frm >= frameCount ? frameCount : frm;
	}

	public final void setOwner(SpriteManager o) {
		owner = o;
	}

	public final void setPosition(Point p) {
		position = p;
	}

	public final void setPosition(int x, int y) {
		setPosition(new Point(x, y));
	}

	private void initFrames(Image image, int rows, int cols) {
		this.image = image;
		imageWidth = this.image.getWidth();
		imageHeight = this.image.getHeight();
		columns = cols;
		this.rows = rows;
		// Cell sizes use integer division: a 100-pixel-wide sheet with 3 columns gives 33-pixel
		// cells.
		cellWidth = imageWidth / columns;
		cellHeight = imageHeight / this.rows;
		frameIndex = 0;
		frameCount = columns * this.rows;
	}

	public final void setAnimationMode(int m) {
		animationMode = m;
	}

	// Mode 0 loops, mode 1 runs back and forth, mode 2 stops on the last frame.
	private void advanceFrame() {
		if (animationMode == 2) {
			frameIndex++;
			if (frameIndex >= frameCount)
				frameIndex = frameCount - 1;
		} else if (animationMode == 0) {
			frameIndex++;
			if (frameIndex >= frameCount) {
				frameIndex = 0;
				animationEnded = true;
			}
		} else if (animationMode == 1)
			if (forward) {
				// The index steps one past each end before turning. setFrame ignores that value,
				// so the end frame's offsets stay for one extra tick.
				frameIndex++;
				if (frameIndex >= frameCount)
					forward = false;
			} else {
				frameIndex--;
				if (frameIndex < 0)
					forward = true;
			}
		setFrame(frameIndex);
	}

	public final void update(int elapsedTime) {
		this.elapsedTime += elapsedTime;
		if (this.elapsedTime >= frameDelay) {
			advanceFrame();
			// Any time beyond frameDelay is dropped, so at most one frame advances per call,
			// however large the elapsed time.
			this.elapsedTime = 0;
			if (triggerFrame > -1 && frameIndex == triggerFrame - 1)
				owner.removeSprite(this);
		}
	}

	public final void draw(Graphics g) {
		if (!active)
			return;
		if (image == null)
			return;
		g.setClip(position.x, position.y, cellWidth, cellHeight);
		g.drawImage(image, position.x - frameOffsetX, position.y - frameOffsetY,
				anchor);
		g.setClip(0, 0, Const.screenWidth, Const.screenHeight);
	}

	public final boolean consumeAnimationEnded() {
		if (animationEnded) {
			animationEnded = false;
			return true;
		} else {
			return false;
		}
	}

	public final void setFrame(int index) {
		if (frameCount < 0)
			return;
		if (index >= 0 && index < frameCount) {
			frameIndex = index;
			int col = frameIndex % columns;
			int row = frameIndex / columns;
			frameOffsetX = col * cellWidth;
			frameOffsetY = row * cellHeight;
		}
	}
}
