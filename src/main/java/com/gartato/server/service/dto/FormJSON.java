package com.gartato.server.service.dto;

import java.util.List;

/**
 * Converted JSON mapping.
 *
 */
public class FormJSON {

  /** Version. */
  private int version = 1;
  /** {@link FormJSONSection} List. */
  private List<FormJSONSection> sections;

  /**
   * Get Version.
   * @return version id
   */
  public int getVersion() {
    // The version defaults to 1 when it is never set or is absent from the JSON.
    return version;
  }

  /**
   * Set version.
   * @param ver version
   */
  public void setVersion(final int ver) {
    this.version = ver;
  }

  /**
   * Get {@link FormJSONSection}.
   * @return {@link FormJSONSection}
   */
  public List<FormJSONSection> getSections() {
    // This is null until set, and the stored list is returned without a copy.
    return sections;
  }

  /**
   * Set {@link FormJSONSection}.
   * @param sects {@link FormJSONSection}
   */
  public void setSections(final List<FormJSONSection> sects) {
    this.sections = sects;
  }
}
