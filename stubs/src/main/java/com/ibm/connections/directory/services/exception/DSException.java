// Stand-in for the directory host's API: the error of a directory provider.
package com.ibm.connections.directory.services.exception;

/**
 * Thrown when a directory provider cannot answer.
 */
public class DSException extends Exception {
	private static final long serialVersionUID = 1L;

	public DSException(String message) {
		super(message);
	}
}
