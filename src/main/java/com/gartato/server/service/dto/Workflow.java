package com.gartato.server.service.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

/**
 * Workflow Bean.
 *
 */
public class Workflow {

  /** Version. */
  private int version;
  /** Name. */
  private String name;
  /** UUID. */
  private String uuid;
  /** Steps. */
  private List<String> steps;
  /** Print Steps. */
  @JsonProperty("print_steps")
  private List<String> printsteps;
  /** Inserted Date. */
  @JsonProperty("inserted_date")
  private Date insertedDate;
  /** Updated date. */
  @JsonProperty("updated_date")
  private Date updatedDate;
  /** Parent UUID. */
  @JsonProperty("parent_uuid")
  private String parentUUID;
  /** Draft. */
  private boolean draft;

  /**
   * Get Name.
   * 
   * @return {@link String}
   */
  public String getName() {
    return name;
  }

  /**
   * Set Name.
   * 
   * @param workflowname
   *          {@link String}
   */
  public void setName(final String workflowname) {
    this.name = workflowname;
  }

  /**
   * Get Version.
   * 
   * @return int
   */
  public int getVersion() {
    // The version defaults to 0 here, unlike FormJSON, which starts at 1.
    return version;
  }

  /**
   * Set version.
   * 
   * @param ver
   *          int
   */
  public void setVersion(final int ver) {
    this.version = ver;
  }

  /**
   * Get UUID.
   * 
   * @return {@link String}
   */
  public String getUUID() {
    return uuid;
  }

  /**
   * Set UUID.
   * 
   * @param id
   *          {@link String}
   */
  public void setUUID(final String id) {
    this.uuid = id;
  }

  /**
   * Get Steps List.
   * 
   * @return {@link List}
   */
  public List<String> getSteps() {
    // The lists are stored and returned without copies and are null until set.
    return steps;
  }

  /**
   * Set Steps.
   * 
   * @param list
   *          {@link List}
   */
  public void setSteps(final List<String> list) {
    this.steps = list;
  }

  /**
   * Get Print Step.
   * @return {@link List}
   */
  public List<String> getPrintsteps() {
    // In JSON this list is named print_steps, as set by the field annotation.
    return printsteps;
  }

  /**
   * Get Updated Date.
   * @return {@link Date}
   */
  public Date getUpdatedDate() {
    // Date is mutable, so copies keep callers from changing this field. A null value stays null.
    return updatedDate != null ? (Date) updatedDate.clone() : null;
  }

  /**
   * Set Updated Date.
   * @param date {@link Date}
   */
  public void setUpdatedDate(final Date date) {
    this.updatedDate = date != null ? (Date) date.clone() : null;
  }

  /**
   * Set Print Steps.
   * @param list {@link List}
   */
  public void setPrintsteps(final List<String> list) {
    this.printsteps = list;
  }

  /**
   * Get Inserted Date.
   * @return {@link Date}
   */
  public Date getInsertedDate() {
    return insertedDate != null ? (Date) insertedDate.clone() : null;
  }

  /**
   * Set Inserted Date.
   * @param date {@link Date}
   */
  public void setInsertedDate(final Date date) {
    // A copy is stored, so later changes to the caller's Date have no effect here.
    this.insertedDate = date != null ? (Date) date.clone() : null;
  }

  /**
   * Get Parent UUID.
   * @return id
   */
  public String getParentUUID() {
    // In JSON this is parent_uuid, as set by the field annotation.
    return parentUUID;
  }

  /**
   * Set Parent UUID.
   * @param parent {@link String}
   */
  public void setParentUUID(final String parent) {
    this.parentUUID = parent;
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
