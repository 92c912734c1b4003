package org.gardefen.standard;

import java.awt.Point;

import org.gardefen.framework.Figure;

/**
 * A handle placed by a locator.
 */
public class LocatorHandle extends AbstractHandle {

	private Locator fLocator;

	public LocatorHandle(Figure owner, Locator l) {
		super(owner);
		fLocator = l;
	}

	public Locator getLocator() {
		return fLocator;
	}

	public Point locate() {
		return fLocator.locate(owner());
	}
}
