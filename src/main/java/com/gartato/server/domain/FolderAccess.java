package com.gartato.server.domain;

import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.FolderStatus;

import java.util.List;
import java.util.UUID;

/** A user's access to a folder. */
public class FolderAccess {

  /** Folder access ID. */
  private UUID folderaccessid;
  /** Folder ID. */
  private UUID folderid;
  /** User ID. */
  private UUID userid;
  /** Permissions. */
  private List<FolderPermission> permissions;
  /** Status. */
  private FolderStatus status;

  /**
   * Get Folder access ID.
   * @return {@link UUID}
   */
  public UUID getFolderaccessid() {
    // Returns the stored identifier as is; nothing here generates or checks it.
    return folderaccessid;
  }

  /**
   * Set Folder access ID.
   * @param value {@link UUID}
   */
  public void setFolderaccessid(final UUID value) {
    this.folderaccessid = value;
  }

  /**
   * Get Folder ID.
   * @return {@link UUID}
   */
  public UUID getFolderid() {
    return folderid;
  }

  /**
   * Set Folder ID.
   * @param value {@link UUID}
   */
  public void setFolderid(final UUID value) {
    this.folderid = value;
  }

  /**
   * Get User ID.
   * @return {@link UUID}
   */
  public UUID getUserid() {
    return userid;
  }

  /**
   * Set User ID.
   * @param value {@link UUID}
   */
  public void setUserid(final UUID value) {
    this.userid = value;
  }

  /**
   * Get Permissions.
   * @return {@link List}
   */
  public List<FolderPermission> getPermissions() {
    // Returns the stored list itself. SpringSecurityService.hasPermission calls contains on it
    // with no null check, so an access passed there needs a non-null list.
    return permissions;
  }

  /**
   * Set Permissions.
   * @param value {@link List}
   */
  public void setPermissions(final List<FolderPermission> value) {
    // Stores the caller's list without copying it, so later changes to that list show through
    // here.
    this.permissions = value;
  }

  /**
   * Get Status.
   * @return {@link FolderStatus}
   */
  public FolderStatus getStatus() {
    return status;
  }

  /**
   * Set Status.
   * @param value {@link FolderStatus}
   */
  public void setStatus(final FolderStatus value) {
    // ACTIVE is the only FolderStatus value.
    this.status = value;
  }
}
