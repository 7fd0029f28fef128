package com.gartato.server.domain.type;

import java.util.List;

/** Page of folders. */
public class FolderListDTO {

  /** Folders. */
  private List<FolderDTO> folders;
  /** Token of the next page, null on the last. */
  private String next;

  /**
   * Get Folders.
   * @return {@link List}
   */
  public List<FolderDTO> getFolders() {
    return folders;
  }

  /**
   * Set Folders.
   * @param value {@link List}
   */
  public void setFolders(final List<FolderDTO> value) {
    this.folders = value;
  }

  /**
   * Get Token of the next page, null on the last.
   * @return {@link String}
   */
  public String getNext() {
    return next;
  }

  /**
   * Set Token of the next page, null on the last.
   * @param value {@link String}
   */
  public void setNext(final String value) {
    // Null on the last page. Any other value is handed back to fetch the following page.
    this.next = value;
  }
}
