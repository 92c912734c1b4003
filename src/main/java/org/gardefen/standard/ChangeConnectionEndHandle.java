/*
 * Binds ChangeConnectionHandle to the end of a connection: the handle sits at the end point,
 * dragging moves that point, and release reconnects that end.
 */
package org.gardefen.standard;

import java.awt.Point;

import org.gardefen.framework.ConnectionFigure;
import org.gardefen.framework.Connector;
import org.gardefen.framework.Figure;

/**
 * Handle that reconnects the end of a connection.
 */
public class ChangeConnectionEndHandle extends ChangeConnectionHandle {

	public ChangeConnectionEndHandle(ConnectionFigure owner) {
		super(owner);
	}

	public Point locate() {
		return connection().endPoint();
	}

	protected Connector target() {
		return connection().getEndConnector();
	}

	protected void connect(Connector c) {
		connection().connectEnd(c);
	}

	protected void setPoint(int x, int y) {
		connection().endPoint(x, y);
	}

	protected boolean canConnectTo(Figure f) {
		// Tests the pair (start figure, candidate), keeping the unchanged start first, in the same
		// order ConnectionTool uses.
		return connection().canConnect(connection().startFigure(), f);
	}
}
