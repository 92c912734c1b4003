/*
 * Gives live feedback while a connection handle is dragged. The constructor sorts the handle into
 * start, end or polyline point; on each drag of a start or end handle, the figure under the
 * pointer (other than the connection itself) is checked with the connection's canConnect, and a
 * green or red frame is drawn around that figure's element. parent, borderFigure and lastFigure
 * carry the current frame from one drag call to the next. mouseUp always removes the frame, and
 * for a point handle lets the connection check the released point.
 */
package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.gardefen.figures.PolyLineHandle;
import org.gardefen.figures.RectangleFigure;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureAttributeConstant;
import org.gardefen.framework.Handle;
import org.gardefen.standard.ChangeConnectionEndHandle;
import org.gardefen.standard.ChangeConnectionStartHandle;
import org.gardefen.standard.HandleTracker;
import org.gardefen.util.ColorMap;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelFigureElement;

/**
 * Handle-Tracker für Verbindungen: markiert beim Umhängen eines Verbindungsendes
 * die Zielfigur farbig, je nachdem ob eine Verbindung möglich ist.
 */
public class ModelHandleTracker extends HandleTracker
{

	/**
	 * A handle of none of these kinds leaves type at 0, so neither the drag marking nor the point
	 * check runs.
	 */
	private static int CHANGE_START = 1;
	private static int CHANGE_END = 2;
	private static int CHANGE_POINT = 3;

	private Handle handle;

	private int type;

	private ModelConnectionElement element;

	/**
	 * Last figure found under the pointer, used in place of the frame when the hit test returns
	 * the frame itself.
	 */
	private Figure lastFigure;
	
	private ModelFigureElement parent;
	
	private Figure borderFigure;


	public ModelHandleTracker(DrawingEditor editor, Handle handle)
	{
		super(editor, handle);
		this.handle = handle;

		if (handle instanceof ChangeConnectionStartHandle)
		{
			type = CHANGE_START;
		}
		else
			if (handle instanceof ChangeConnectionEndHandle)
			{
				type = CHANGE_END;
			}
			else
				if (handle instanceof PolyLineHandle)
				{
					type = CHANGE_POINT;
				}
	}


	public void mouseDrag(MouseEvent e, int x, int y)
	{
		super.mouseDrag(e, x, y);

		if (type == CHANGE_START || type == CHANGE_END)
		{

			// The frame is added to the drawing, so the hit test can return it; it then stands for
			// the figure it surrounds.
			Figure figure = drawing().findFigureWithout(x, y, handle.owner());

			if (figure == borderFigure)
				figure = lastFigure;
			else
				lastFigure = figure;

			if (figure instanceof ModelFigure)
			{
				ModelFigureElement parent = ((ModelFigure) figure).getElement();
				// ModelSelectionTool creates this tracker only for handles whose owner is a
				// ModelConnection.
				ModelConnection line = (ModelConnection) handle.owner();
				boolean canConnect;

				// A start handle tests the candidate as the new start against the current end; an
				// end handle tests the current start against the candidate.
				if (type == CHANGE_START)
					canConnect = line.canConnect(figure, line.endFigure());
				else
					canConnect = line.canConnect(line.startFigure(), figure);

				setDecoration(parent, canConnect ? Color.GREEN : Color.RED);
			} 
			else
				setDecoration(null, null);
		}
	}


	public void mouseUp(MouseEvent e, int x, int y)
	{

		super.mouseUp(e, x, y);
		setDecoration(null, null);

		if (type == CHANGE_POINT)
		{
			PolyLineHandle pol = (PolyLineHandle) handle;
			if(pol.owner() instanceof ModelConnection)
			{
				ModelConnection moc = (ModelConnection)pol.owner();
				moc.checkPoint(new Point(x, y));
			}
		}
	}
	
	
	/** Setzt den Rahmen für Decoration
	  */
	private void setDecoration(ModelFigureElement parent, Color color)
	{
		// Wenn Decoration nicht dem aktuellen entspricht
		if(parent != this.parent)
		{
			// The old frame is dropped only when the target element changes, so repeated drags
			// over one element reuse it.
			if(this.parent != null)
			{
				// remove decoration
				this.parent = null;
				
				drawing().orphan(borderFigure);
				borderFigure.release();
				borderFigure = null;

			}
			
			if(parent != null)
			{
				// create decoration
				this.parent = parent;

				borderFigure = new RectangleFigure();
				Rectangle r = parent.getBounds();

				// The frame is 4 pixels larger on each side: bounds (10,10,100,50) give a frame at
				// (6,6) of size 108×58.
				borderFigure.displayBox(new Rectangle(
					r.x - 4,
					r.y - 4,
					r.width + 8,
					r.height + 8));
				borderFigure.setAttribute(FigureAttributeConstant.getConstant("FrameColor"), color);
				borderFigure.setAttribute(FigureAttributeConstant.getConstant("FillColor"), ColorMap.color("None"));

				drawing().add(borderFigure);
				// Sent to the back so the frame does not cover the figure it marks.
				drawing().sendToBack(borderFigure);
			}
		}
	}
	
}
