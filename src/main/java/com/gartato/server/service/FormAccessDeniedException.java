/*
 * Unchecked exception without a message, thrown by FolderServiceImpl when a permission check fails
 * or a target folder is missing.
 */
package com.gartato.server.service;

public class FormAccessDeniedException extends RuntimeException {

	/** default serial id. */
	private static final long serialVersionUID = 5315340171670745578L;
	
	/**
	 * constructor
	 */
	public FormAccessDeniedException() {
		super();
	}
}
