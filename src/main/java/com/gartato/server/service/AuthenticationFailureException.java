/*
 * Unchecked Spring Security AuthenticationException subtype that carries only a caller-supplied
 * message describing why authentication failed.
 */
package com.gartato.server.service;

import org.springframework.security.core.AuthenticationException;

public class AuthenticationFailureException extends AuthenticationException {

	/** default serial id. */
	private static final long serialVersionUID = 2709245382055025417L;

	/**
	 * constructor
	 * 
	 * @param string
	 */
	public AuthenticationFailureException(final String string) {
		super(string);
	}
}
