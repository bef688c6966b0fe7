/*
 * Mutable integer coordinate pair; translate shifts it in place by another point.
 */
package gameutil;

public final class Point {
	public int x;

	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void translate(Point point) {
		x += point.x;
		y += point.y;
	}
}
