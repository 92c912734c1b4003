package org.gardefen.standard;

import java.util.Hashtable;

import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.DrawingView;

/**
 * The view of an editor without a drawing: it has none and ignores input.
 */
public class NullDrawingView extends StandardDrawingView {

	private static Hashtable fgManagedViews = new Hashtable();

	protected NullDrawingView(DrawingEditor editor) {
		super(editor, 0, 0);
	}

	/** Returns the null view of the editor, one per editor. */
	public static synchronized DrawingView getManagedDrawingView(DrawingEditor editor) {
		DrawingView v = (DrawingView) fgManagedViews.get(editor);
		if (v == null) {
			v = new NullDrawingView(editor);
			fgManagedViews.put(editor, v);
		}
		return v;
	}
}
