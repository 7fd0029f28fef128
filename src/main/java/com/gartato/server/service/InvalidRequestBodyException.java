/*
 * Unchecked exception with a fixed message, raised when an uploaded form archive cannot be read or
 * yields no records.
 */
package com.gartato.server.service;

public class InvalidRequestBodyException extends RuntimeException {
	
	/** default serial id. */
	private static final long serialVersionUID = 593646970963732411L;
	
	public InvalidRequestBodyException() {
		super("invalid zip file attached to request");
	}
}
