package com.gartato.server.service.listener;

import com.gartato.server.service.dto.ArchiveDTO;

/** Folder On Save Event. */
public class FolderOnSaveEvent {

  /**  folder. */
  private String folderUUID;
  /** {@link ArchiveDTO}. */
  private ArchiveDTO archive;

  /**
   * constructor.
   * 
   * @param folder {@link String}
   * @param archiveDTO {@link ArchiveDTO}
   */
  public FolderOnSaveEvent(final String folder, final ArchiveDTO archiveDTO) {
    // Both values are stored as given, with no null checks. The UUID selects the subscriptions,
    // and the archive's PDFs become mail attachments.
    this.folderUUID = folder;
    this.archive = archiveDTO;
  }

  /**
   * Get Folder UUID.
   * @return {@link String}
   */
  public String getFolder() {
    return folderUUID;
  }

  /**
   * Get {@link ArchiveDTO}.
   * @return {@link ArchiveDTO}
   */
  public ArchiveDTO getArchive() {
    return archive;
  }
}
