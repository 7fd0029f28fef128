package com.gartato.server.service.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Form bean.
 *
 */
public class Form {
  /** UUID. */
  private String uuid;
  /** Name. */
  private String name;
  /** inserted date. */
  @JsonProperty("inserted_date")
  private Date insertedDate;
  /** Parent UUID. */
  @JsonProperty("parent_uuid")
  private String parentUUID;
  /** updated date. */
  @JsonProperty("updated_date")
  private Date updatedDate;
  /** draft flag. */
  private boolean draft;

  /**
   * Get UUID.
   * @return {@link String}
   */
  public String getUUID() {
    return uuid;
  }

  /**
   * Set UUID.
   * @param id {@link String}
   */
  public void setUUID(final String id) {
    this.uuid = id;
  }

  /**
   * Insert Date.
   * @return date.
   */
  public Date getInsertedDate() {
    // Date is mutable, so copies keep callers from changing this field. A null value stays null.
    return insertedDate != null ? (Date) insertedDate.clone() : null;
  }

  /**
   * Set Inserted Date.
   * @param date Date
   */
  public void setInsertedDate(final Date date) {
    // A copy is stored, so later changes to the caller's Date have no effect here.
    this.insertedDate = date != null ? (Date) date.clone() : null;
  }

  /**
   * Get Updated Date.
   * @return date.
   */
  public Date getUpdatedDate() {
    return updatedDate != null ? (Date) updatedDate.clone() : null;
  }

  /**
   * Set Updated Date.
   * @param date Date
   */
  public void setUpdatedDate(final Date date) {
    this.updatedDate = date != null ? (Date) date.clone() : null;
  }

  /**
   * Get Parent UUID.
   * @return id
   */
  public String getParentUUID() {
    // The JSON names inserted_date, updated_date and parent_uuid come from the field annotations.
    return parentUUID;
  }

  /**
   * Set Parent UUID.
   * @param id {@link String}
   */
  public void setParentUUID(final String id) {
    this.parentUUID = id;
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
   * @param form {@link String}
   */
  public void setName(final String form) {
    name = form;
  }

  /**
   * isDraft.
   * @return boolean
   */
  public boolean isDraft() {
    // When draft is absent from the JSON, it keeps the primitive default of false.
    return draft;
  }

  /**
   * Set Draft Flag.
   * @param isdraft boolean
   */
  public void setDraft(final boolean isdraft) {
    draft = isdraft;
  }
}
