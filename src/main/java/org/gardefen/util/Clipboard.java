package org.gardefen.util;

/**
 * Clipboard manages the contents to be transferred between a cut/copy
 * in a window and a paste in another window.
 * <p>This is a singleton class.
 */
public class Clipboard {

	/**
	 * Created eagerly; with the private constructor this is the only instance, so every window
	 * shares one contents slot.
	 */
	static Clipboard fgClipboard = new Clipboard();

	public static Clipboard getClipboard() {
		return fgClipboard;
	}

	private Clipboard() {
		//nothing
	}

	/**
	 * Sets the clipboard contents.
	 */
	public void setContents(Object newContents) {
		// Overwrites earlier contents; null empties the clipboard.
		fContents = newContents;
	}

	/**
	 * Gets the clipboard contents.
	 */
	public Object getContents() {
		return fContents;
	}

	private Object fContents;
}
