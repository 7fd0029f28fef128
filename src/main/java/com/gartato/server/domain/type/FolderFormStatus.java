package com.gartato.server.domain.type;

/** Status of a stored folder form. */
public enum FolderFormStatus {
  /** In use. */
  ACTIVE,
  /** Saved as a draft. */
  DRAFT,
  /** Soft-deleted. */
  DELETED
}
