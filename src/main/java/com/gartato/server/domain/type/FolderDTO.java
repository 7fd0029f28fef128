package com.gartato.server.domain.type;

import java.util.List;

/** Folder as shown to a user. */
public class FolderDTO {

  /** Folder UUID. */
  private String uuid;
  /** Name. */
  private String name;
  /** The user's permissions. */
  private List<FolderPermission> permissions;

  /**
   * Get Folder UUID.
   * @return {@link String}
   */
  public String getUuid() {
    return uuid;
  }

  /**
   * Set Folder UUID.
   * @param value {@link String}
   */
  public void setUuid(final String value) {
    // The folder UUID is held in string form.
    this.uuid = value;
  }

  /**
   * Get Name.
   * @return {@link String}
   */
  public String getName() {
    return name;
  }

  /**
   * Set Name.
   * @param value {@link String}
   */
  public void setName(final String value) {
    this.name = value;
  }

  /**
   * Get The user's permissions.
   * @return {@link List}
   */
  public List<FolderPermission> getPermissions() {
    return permissions;
  }

  /**
   * Set The user's permissions.
   * @param value {@link List}
   */
  public void setPermissions(final List<FolderPermission> value) {
    // PERM_FORM_ADMIN implies the other permissions, so checking for one permission must also
    // accept PERM_FORM_ADMIN.
    this.permissions = value;
  }
}
