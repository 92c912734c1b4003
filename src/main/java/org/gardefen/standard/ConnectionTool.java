package org.gardefen.standard;

import java.awt.event.MouseEvent;

import org.gardefen.framework.ConnectionFigure;
import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;

/**
 * Creates a connection between two figures. mouseDown on a figure creates the connection
 * (createConnection), connects its start and adds it to the drawing; mouseDrag moves the free
 * end; mouseUp connects the end to the figure below if the connection accepts it. Otherwise the
 * start is disconnected as well and the connection is removed, so both ends are null.
 */
public abstract class ConnectionTool extends AbstractTool {

	/** The connection of the current gesture. */
	private ConnectionFigure fConnection;

	private Figure fStartFigure;

	/** The prototype is not kept: createConnection makes the connection of each gesture. */
	public ConnectionTool(DrawingEditor editor, ConnectionFigure prototype) {
		super(editor);
	}

	/** Creates the connection of a gesture. */
	protected abstract ConnectionFigure createConnection();

	/** The connection added by the current gesture, null if there is none. */
	protected Figure getAddedFigure() {
		return fConnection;
	}

	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		fConnection = null;
		fStartFigure = findConnectableFigure(drawing(), x, y);
		if (fStartFigure == null)
			return;
		ConnectionFigure c = createConnection();
		c.startPoint(x, y);
		c.endPoint(x, y);
		drawing().add(c);
		c.connectStart(fStartFigure.connectorAt(x, y));
		c.updateConnection();
		fConnection = c;
	}

	public void mouseDrag(MouseEvent e, int x, int y) {
		super.mouseDrag(e, x, y);
		if (fConnection != null) {
			fConnection.endPoint(x, y);
			fConnection.updateConnection();
		}
	}

	public void mouseUp(MouseEvent e, int x, int y) {
		super.mouseUp(e, x, y);
		if (fConnection != null) {
			Figure target = findConnectableFigure(drawing(), x, y);
			if (target != null && fConnection.canConnect(fStartFigure, target)) {
				fConnection.connectEnd(target.connectorAt(x, y));
				fConnection.updateConnection();
			} else {
				fConnection.disconnectStart();
				drawing().remove(fConnection);
			}
		}
		fConnection = null;
		fStartFigure = null;
		editor().toolDone();
	}

	/** The front-most figure of d at the point that is not a connection; also used by ChangeConnectionHandle. */
	static Figure findConnectableFigure(Drawing d, int x, int y) {
		FigureEnumeration fe = d.figuresReverse();
		while (fe.hasNextFigure()) {
			Figure f = fe.nextFigure();
			if (!(f instanceof ConnectionFigure) && f.containsPoint(x, y))
				return f;
		}
		return null;
	}
}
