package org.gardefen.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads images from the class path. The instance created last is the one instance() returns.
 */
public class Iconkit {

	private static Iconkit fgIconkit;

	private Component fComponent;

	public Iconkit(Component c) {
		fComponent = c;
		fgIconkit = this;
	}

	public static Iconkit instance() {
		return fgIconkit;
	}

	/** Loads an image resource, e.g. "/images/x.png"; null if there is none. */
	public Image loadImageResource(String name) {
		URL url = name == null ? null : Iconkit.class.getResource(name);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}

	/** Like loadImageResource; with wait, returns only when the image is loaded. */
	public Image loadImage(String name, boolean wait) {
		Image img = loadImageResource(name);
		if (img != null && wait) {
			MediaTracker tracker = new MediaTracker(fComponent);
			tracker.addImage(img, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				// the image may be incomplete
			}
		}
		return img;
	}
}
