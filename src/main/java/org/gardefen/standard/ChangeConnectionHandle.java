package org.gardefen.standard;

import org.gardefen.framework.ConnectionFigure;
import org.gardefen.framework.Connector;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;

/**
 * Handle of one end of a connection. The end follows the mouse; on release it is connected to
 * the figure below if the connection accepts it, otherwise the original connector is attached
 * again. Connecting goes through the public connectStart/connectEnd.
 */
public abstract class ChangeConnectionHandle extends AbstractHandle {

	private Connector fOriginal;

	protected ChangeConnectionHandle(ConnectionFigure owner) {
		super(owner);
	}

	protected ConnectionFigure connection() {
		return (ConnectionFigure) owner();
	}

	/** The current connector of this end. */
	protected abstract Connector target();

	protected abstract void connect(Connector c);

	protected abstract void setPoint(int x, int y);

	protected abstract boolean canConnectTo(Figure f);

	public void invokeStart(int x, int y, DrawingView view) {
		fOriginal = target();
	}

	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		setPoint(x, y);
	}

	public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
		Figure f = ConnectionTool.findConnectableFigure(view.drawing(), x, y);
		if (f != null && canConnectTo(f))
			connect(f.connectorAt(x, y));
		else if (fOriginal != null)
			connect(fOriginal);
		connection().updateConnection();
	}
}
