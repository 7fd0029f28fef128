package com.gartato.server.domain.type;

/** OAuth 2 grant type; stored as its lower-case name. */
public enum OAuthGrantTypes {
  /** authorization_code. */
  AUTHORIZATION_CODE,
  /** password. */
  PASSWORD,
  /** refresh_token. */
  REFRESH_TOKEN,
  /** client_credentials. */
  CLIENT_CREDENTIALS,
  /** implicit. */
  IMPLICIT
}
