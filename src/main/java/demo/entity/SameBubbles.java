/*
 * Collects grid points by breadth-first growth from one start point: points is both the result and
 * the work queue, cursor marks the next point to expand, and each expanded point appends those of
 * its six neighbours that pass a test. Both fills share this state.
 */
package demo.entity;

import android.graphics.Point;

import java.util.Vector;

public class SameBubbles {

	public Vector<Point> points;

	private Map map;

	private int cursor;

	public SameBubbles(Map map) {
		super();
		this.map = map;
		points = new Vector<Point>();
		cursor = 0;
	}

	public Vector<Point> getSameBubbles(Bubble bubble) {

		add(bubble.position);
		addSameBubbles();
		// Groups smaller than three are dropped, so a pair of matching bubbles yields an empty
		// vector.
		if (points.size() < 3) {
			points.clear();
		}
		return points;
	}

	public Vector<Point> getPreSameBubbles(Bubble bubble) {

		add(bubble.position);
		addSameBubbles();

		return points;
	}

	public void addSameBubbles() {
		while (cursor < points.size()) {

			// size() is re-read on each pass, so points appended while expanding are expanded
			// later too.
			Point p = points.get(cursor++);
			Bubble b = map.get(p);
			Bubble myBubble;

			Bubble[] bArray = map.getAroundBubbles(p);
			Point[] pArray = map.getAround(p.x, p.y);

			for (int i = 0; i < 6; i++) {
				myBubble = bArray[i];
				if (myBubble == null) {
					continue;
				}

				// bArray[i] and pArray[i] must describe the same neighbour for the right position
				// to be added.
				if (b.type == myBubble.type) {
					add(pArray[i]);
				}
			}
		}
	}

	public void add(Point p) {
		// Skipping points already present, compared by x and y, keeps each point expanded once and
		// the loop finite.
		if (points.indexOf(p) == -1) {
			points.add(p);
		}
	}

	public int indexOf(Point p) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).equals(p)) {
				return i;
			}
		}
		return -1;
	}

	public void add(Vector<Point> points) {
		for (int i = 0; i < points.size(); i++) {
			add(points.elementAt(i));
		}
	}

	public Vector<Point> getAroundPositions(Point point) {
		// Clearing points and cursor first keeps earlier results out of this fill.
		points.clear();
		cursor = 0;
		add(point);
		addAroundPositions();
		return points;
	}

	public void addAroundPositions() {
		while (cursor < points.size()) {

			Point p = points.get(cursor++);

			Point[] pArray = map.getAround(p.x, p.y);

			for (int i = 0; i < 6; i++) {
				if (map.flags.get(pArray[i]) == 1) {
					add(pArray[i]);
				}
			}
		}
	}
}
