package com.gartato.server.service;

/**
 * Unchecked. It keeps the rejected JSON text for getJson(), but no message is passed up, so
 * getMessage() returns null.
 */
public class InvalidJSONException extends RuntimeException {

	/** default serial id. */
	private static final long serialVersionUID = -8931321358896100249L;
	
	/** invalid string. */
	private String json;
	
	/**
	 * default constructor 
	 * @param invalidJson
	 */
	public InvalidJSONException(final String invalidJson) {
		this.json = invalidJson;
	}
	
	/**
	 * get invalid json string value
	 * @return
	 */
	public String getJson() {
		return this.json;
	}
	
}
