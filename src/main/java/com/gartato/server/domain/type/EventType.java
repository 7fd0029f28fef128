package com.gartato.server.domain.type;

/** Type of an object event. */
public enum EventType {
  /** A file was saved into a folder. */
  FOLDER_ON_SAVE
}
