package com.gartato.server.domain.type;

/** Permission of a user on a folder. */
public enum FolderPermission {
  /** Administers the folder; implies the other permissions. */
  PERM_FORM_ADMIN,
  /** Designs forms. */
  PERM_FORM_DESIGN,
  /** Enters form records. */
  PERM_FORM_ENTRY
}
