/*
 * Places a handle at the point its relative locator computes from the owner's display box,
 * recomputed on every call to locate.
 */
package org.gardefen.standard;

import java.awt.Point;

import org.gardefen.framework.Figure;

/**
 * A handle placed by a relative locator.
 */
public class LocatorHandle extends AbstractHandle {

	private RelativeLocator fLocator;

	public LocatorHandle(Figure owner, RelativeLocator l) {
		super(owner);
		fLocator = l;
	}

	public RelativeLocator getLocator() {
		return fLocator;
	}

	public Point locate() {
		return fLocator.locate(owner());
	}
}
