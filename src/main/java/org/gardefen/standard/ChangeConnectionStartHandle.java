/*
 * Binds ChangeConnectionHandle to the start of a connection: the handle sits at the start point,
 * dragging moves that point, and release reconnects that start.
 */
package org.gardefen.standard;

import java.awt.Point;

import org.gardefen.framework.ConnectionFigure;
import org.gardefen.framework.Connector;
import org.gardefen.framework.Figure;

/**
 * Handle that reconnects the start of a connection.
 */
public class ChangeConnectionStartHandle extends ChangeConnectionHandle {

	public ChangeConnectionStartHandle(ConnectionFigure owner) {
		super(owner);
	}

	public Point locate() {
		return connection().startPoint();
	}

	protected Connector target() {
		return connection().getStartConnector();
	}

	protected void connect(Connector c) {
		connection().connectStart(c);
	}

	protected void setPoint(int x, int y) {
		connection().startPoint(x, y);
	}

	protected boolean canConnectTo(Figure f) {
		// The candidate goes first and the unchanged end figure second, so canConnect always
		// receives its arguments as (start, end).
		return connection().canConnect(f, connection().endFigure());
	}
}
