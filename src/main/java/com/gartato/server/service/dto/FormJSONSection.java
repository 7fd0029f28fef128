package com.gartato.server.service.dto;

import java.util.List;

/**
 * Form JSON Section.
 *
 */
public class FormJSONSection {

  /** Section Title. */
  private String title;
  /** Section Fields. */
  private List<FormJSONField> fields;

  /**
   * Get Title.
   * @return {@link String}.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Set Title.
   * @param text {@link String}
   */
  public void setTitle(final String text) {
    this.title = text;
  }

  /**
   * Get {@link FormJSONField}.
   * @return {@link List}
   */
  public List<FormJSONField> getFields() {
    // This is null until set. The stored list is returned and kept without a copy.
    return fields;
  }

  /**
   * Set List.
   * @param list {@link FormJSONField}
   */
  public void setFields(final List<FormJSONField> list) {
    this.fields = list;
  }
}
