package com.gartato.server.domain.type;

/** Status of a user. */
public enum UserStatus {
  /** May sign in. */
  ACTIVE,
  /** Invited, may not sign in yet. */
  INVITE
}
