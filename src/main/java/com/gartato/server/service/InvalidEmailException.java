package com.gartato.server.service;

/**
 * Unchecked. It keeps the rejected address for callers, but no message is passed up, so
 * getMessage() returns null.
 */
public class InvalidEmailException extends RuntimeException {

	/** defaut serial id. */
	private static final long serialVersionUID = -5111347515498717749L;
	
	/** invalid email string. */
	private String invalidEmail;
	
	/**
	 * default constructor 
	 * @param email
	 */
	public InvalidEmailException(final String email) {
		this.invalidEmail = email;
	}
	
	/**
	 * @return the invalidEmail
	 */
	public String getInvalidEmail() {
		return this.invalidEmail;
	}
	
	
	
}
