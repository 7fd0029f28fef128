package com.gartato.server.service;

/**
 * Unchecked. Raised for missing folders or forms, and for a stale or absent sha1hash.
 */
public class FormNotFoundException extends RuntimeException {

	/** default serial id. */
	private static final long serialVersionUID = 5315390271570745578L;
	
	/**
	 * constructor
	 * 
	 * @param msg
	 */
	public FormNotFoundException(final String msg) {
		super(msg);
	}
}
