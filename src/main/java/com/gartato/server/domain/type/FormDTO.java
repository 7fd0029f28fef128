package com.gartato.server.domain.type;

import java.util.Date;

/** Stored form as shown to a user. */
public class FormDTO {

  /** Form UUID. */
  private String uuid;
  /** Parent form UUID. */
  private String parentUUID;
  /** {@link ClientFormType} name. */
  private String type;
  /** {@link FolderFormStatus} name. */
  private String status;
  /** SHA-1 of the asset. */
  private String sha1hash;
  /** Form JSON. */
  private String data;
  /** Inserted date. */
  private Date insertedDate;
  /** Updated date. */
  private Date updatedDate;

  /**
   * Get Form UUID.
   * @return {@link String}
   */
  public String getUuid() {
    return uuid;
  }

  /**
   * Set Form UUID.
   * @param value {@link String}
   */
  public void setUuid(final String value) {
    // The client UUID of the form, in string form.
    this.uuid = value;
  }

  /**
   * Get Parent form UUID.
   * @return {@link String}
   */
  public String getParentUUID() {
    return parentUUID;
  }

  /**
   * Set Parent form UUID.
   * @param value {@link String}
   */
  public void setParentUUID(final String value) {
    // The parent form's UUID in string form, linking for example a workflow form to its workflow.
    this.parentUUID = value;
  }

  /**
   * Get {@link ClientFormType} name.
   * @return {@link String}
   */
  public String getType() {
    return type;
  }

  /**
   * Set {@link ClientFormType} name.
   * @param value {@link String}
   */
  public void setType(final String value) {
    // Holds a ClientFormType name such as WORKFLOW_FORM; any string is accepted here.
    this.type = value;
  }

  /**
   * Get {@link FolderFormStatus} name.
   * @return {@link String}
   */
  public String getStatus() {
    return status;
  }

  /**
   * Set {@link FolderFormStatus} name.
   * @param value {@link String}
   */
  public void setStatus(final String value) {
    // Holds a FolderFormStatus name; DELETED marks a soft-deleted form that is still stored.
    this.status = value;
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
    // The hash belongs to the stored asset, not to the JSON in data.
    this.sha1hash = value;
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
    this.data = value;
  }

  /**
   * Get Inserted date.
   * @return {@link Date}
   */
  public Date getInsertedDate() {
    return insertedDate;
  }

  /**
   * Set Inserted date.
   * @param value {@link Date}
   */
  public void setInsertedDate(final Date value) {
    // Returns and stores the caller's mutable Date without a copy.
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
