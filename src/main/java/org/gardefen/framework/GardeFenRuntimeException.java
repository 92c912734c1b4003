package org.gardefen.framework;

/**
 * Unchecked exception of the framework.
 */
public class GardeFenRuntimeException extends RuntimeException {

	public GardeFenRuntimeException(String msg) {
		super(msg);
	}
}
