/*
 * Rounds each coordinate on its own axis to the nearest multiple of that axis's step.
 */
package org.gardefen.standard;

import java.awt.Point;

import org.gardefen.framework.PointConstrainer;

/**
 * Snaps points to the nearest point of a grid.
 */
public class GridConstrainer implements PointConstrainer {

	private int fStepX;

	private int fStepY;

	public GridConstrainer(int x, int y) {
		fStepX = x;
		fStepY = y;
	}

	public int getStepX() {
		return fStepX;
	}

	public int getStepY() {
		return fStepY;
	}

	public Point constrainPoint(Point p) {
		// With step 10, x=14 gives round(1.4)=1, so 10, and x=15 gives round(1.5)=2, so 20.
		return new Point(Math.round(p.x / (float) fStepX) * fStepX, Math.round(p.y / (float) fStepY) * fStepY);
	}
}
