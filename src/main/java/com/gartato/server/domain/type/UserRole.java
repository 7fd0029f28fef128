package com.gartato.server.domain.type;

/** Role of a user. */
public enum UserRole {
  /** Administrator. */
  ROLE_ADMIN,
  /** User. */
  ROLE_USER
}
