package org.gardefen.standard;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;

/**
 * Moves the selection by dragging. mouseDown selects the anchor figure and records the
 * selection as the affected figures of the undo activity; mouseDrag moves exactly these
 * figures through moveBy. Only a subclass undoes, after setting both points of the activity.
 */
public class DragTracker extends AbstractTool {

	private Figure fAnchorFigure;

	private int fLastX;

	private int fLastY;

	private UndoActivity fUndoActivity;

	public DragTracker(DrawingEditor editor, Figure anchor) {
		super(editor);
		fAnchorFigure = anchor;
	}

	public UndoActivity getUndoActivity() {
		return fUndoActivity;
	}

	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		fLastX = x;
		fLastY = y;
		DrawingView view = getActiveView();
		if (fAnchorFigure != null && !view.isFigureSelected(fAnchorFigure)) {
			if (!e.isShiftDown())
				view.clearSelection();
			view.addToSelection(fAnchorFigure);
		}
		fUndoActivity = new UndoActivity();
		fUndoActivity.setAffectedFigures(view.selection());
	}

	public void mouseDrag(MouseEvent e, int x, int y) {
		super.mouseDrag(e, x, y);
		int dx = x - fLastX;
		int dy = y - fLastY;
		if (dx == 0 && dy == 0)
			return;
		fLastX = x;
		fLastY = y;
		FigureEnumeration fe = fUndoActivity.getAffectedFigures();
		while (fe.hasNextFigure())
			fe.nextFigure().moveBy(dx, dy);
	}

	/**
	 * Undo of a move: moves the affected figures by originalPoint - backupPoint.
	 */
	public static class UndoActivity {

		private Vector fAffectedFigures;

		private Point fOriginalPoint;

		private Point fBackupPoint;

		public void setOriginalPoint(Point p) {
			fOriginalPoint = new Point(p);
		}

		public void setBackupPoint(Point p) {
			fBackupPoint = new Point(p);
		}

		public void undo() {
			int dx = fOriginalPoint.x - fBackupPoint.x;
			int dy = fOriginalPoint.y - fBackupPoint.y;
			if (dx == 0 && dy == 0)
				return;
			FigureEnumeration fe = getAffectedFigures();
			while (fe.hasNextFigure())
				fe.nextFigure().moveBy(dx, dy);
		}

		public void setAffectedFigures(FigureEnumeration fe) {
			fAffectedFigures = new Vector();
			while (fe.hasNextFigure())
				fAffectedFigures.addElement(fe.nextFigure());
		}

		public FigureEnumeration getAffectedFigures() {
			return new FigureEnumerator(fAffectedFigures);
		}
	}
}
