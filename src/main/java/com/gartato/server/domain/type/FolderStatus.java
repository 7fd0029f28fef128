package com.gartato.server.domain.type;

/** Status of a folder access. */
public enum FolderStatus {
  /** In use. */
  ACTIVE
}
