package com.gartato.server.domain;

import java.util.UUID;

/** Folder that holds forms. */
public class Folder {

  /** Folder ID. */
  private UUID folderid;
  /** Name. */
  private String name;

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
    // A null id makes FolderDao.saveFolder insert and set a new one; any other value renames the
    // row with this id.
    this.folderid = value;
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
}
