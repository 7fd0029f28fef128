package com.gartato.server.domain.type;

/** Setting a user may store. */
public enum UserSettings {
  /** The user's language. */
  LANGUAGE
}
