package com.gartato.server.domain;

import com.gartato.server.domain.type.ClientFormType;
import com.gartato.server.domain.type.FolderFormStatus;

import java.util.Date;
import java.util.UUID;

/** Form, record or workflow stored in a folder. */
public class FolderForm {

  /** Client UUID, the key. */
  private UUID uuid;
  /** Folder ID. */
  private UUID folderid;
  /** Parent form UUID. */
  private UUID parentUUID;
  /** Type. */
  private ClientFormType type;
  /** Status. */
  private FolderFormStatus status;
  /** Form JSON. */
  private String data;
  /** SHA-1 of the asset. */
  private String sha1hash;
  /** Asset ID. */
  private UUID assetid;
  /** Inserted date. */
  private Date insertedDate;
  /** Updated date. */
  private Date updatedDate;

  /**
   * Get Client UUID, the key.
   * @return {@link UUID}
   */
  public UUID getUUID() {
    return uuid;
  }

  /**
   * Set Client UUID, the key.
   * @param value {@link UUID}
   */
  public void setUUID(final UUID value) {
    // The client supplies this UUID and it serves as the form's key.
    this.uuid = value;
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
   * Get Parent form UUID.
   * @return {@link UUID}
   */
  public UUID getParentUUID() {
    return parentUUID;
  }

  /**
   * Set Parent form UUID.
   * @param value {@link UUID}
   */
  public void setParentUUID(final UUID value) {
    // Links this form to another stored form, such as a workflow form to its workflow.
    this.parentUUID = value;
  }

  /**
   * Get Type.
   * @return {@link ClientFormType}
   */
  public ClientFormType getType() {
    return type;
  }

  /**
   * Set Type.
   * @param value {@link ClientFormType}
   */
  public void setType(final ClientFormType value) {
    // WORKFLOW_FORM marks a form that belongs to a workflow; FORM covers both forms and form
    // records.
    this.type = value;
  }

  /**
   * Get Status.
   * @return {@link FolderFormStatus}
   */
  public FolderFormStatus getStatus() {
    return status;
  }

  /**
   * Set Status.
   * @param value {@link FolderFormStatus}
   */
  public void setStatus(final FolderFormStatus value) {
    // DELETED is a soft delete: the form stays stored and only its status changes.
    this.status = value;
  }

  /**
   * Get Form JSON.
   * @return {@link String}
   */
  public String getData() {
    return data;
  }

  /**
   * Set Form JSON.
   * @param value {@link String}
   */
  public void setData(final String value) {
    // The JSON is kept as raw text and is not parsed or validated here.
    this.data = value;
  }

  /**
   * Get SHA-1 of the asset.
   * @return {@link String}
   */
  public String getSha1hash() {
    return sha1hash;
  }

  /**
   * Set SHA-1 of the asset.
   * @param value {@link String}
   */
  public void setSha1hash(final String value) {
    // The hash belongs to the asset named by assetid, not to the JSON in data.
    this.sha1hash = value;
  }

  /**
   * Get Asset ID.
   * @return {@link UUID}
   */
  public UUID getAssetid() {
    return assetid;
  }

  /**
   * Set Asset ID.
   * @param value {@link UUID}
   */
  public void setAssetid(final UUID value) {
    this.assetid = value;
  }

  /**
   * Get Inserted date.
   * @return {@link Date}
   */
  public Date getInsertedDate() {
    // Returns the stored mutable Date, so changing it changes this form. FormOrderByField sorts on
    // this date and on the updated date.
    return insertedDate;
  }

  /**
   * Set Inserted date.
   * @param value {@link Date}
   */
  public void setInsertedDate(final Date value) {
    this.insertedDate = value;
  }

  /**
   * Get Updated date.
   * @return {@link Date}
   */
  public Date getUpdatedDate() {
    return updatedDate;
  }

  /**
   * Set Updated date.
   * @param value {@link Date}
   */
  public void setUpdatedDate(final Date value) {
    this.updatedDate = value;
  }
}
