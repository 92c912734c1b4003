package org.gardefen.framework;

import java.awt.Point;

/**
 * A figure that connects two figures through their connectors.
 */
public interface ConnectionFigure extends Figure {

	/** The figure of the start connector, null when the start is not connected. */
	Figure startFigure();

	/** The figure of the end connector, null when the end is not connected. */
	Figure endFigure();

	/** Tells whether the connection may join these two figures. */
	boolean canConnect(Figure start, Figure end);

	void connectStart(Connector c);

	void connectEnd(Connector c);

	void disconnectStart();

	Connector getStartConnector();

	Connector getEndConnector();

	/** Recomputes the connected end points from the connectors. */
	void updateConnection();

	Point startPoint();

	Point endPoint();

	void startPoint(int x, int y);

	void endPoint(int x, int y);
}
