package com.gartato.server.service;

/** A precondition of the request failed. */
public class PreconditionFailedException extends RuntimeException {

  /** default serial id. */
  private static final long serialVersionUID = 1L;

  /**
   * constructor.
   * @param msg {@link String}
   */
  public PreconditionFailedException(final String msg) {
    // Unchecked, so service methods can throw it without declaring it.
    super(msg);
  }
}
