package com.gartato.server.service.dto;

/**
 * {@link FormJSONField}.
 *
 */
public class FormJSONField {
  /** Label. */
  private String label;
  /** Field Value. */
  private String value;

  /**
   * Get Label.
   * @return {@link String}
   */
  public String getLabel() {
    // Label and value are null until set, and no defaults are applied.
    return label;
  }

  /**
   * Set Label.
   * @param text {@link String}
   */
  public void setLabel(final String text) {
    this.label = text;
  }

  /**
   * Get Value.
   * @return {@link String}
   */
  public String getValue() {
    return value;
  }

  /**
   * Set Value.
   * @param text {@link String}
   */
  public void setValue(final String text) {
    this.value = text;
  }
}
