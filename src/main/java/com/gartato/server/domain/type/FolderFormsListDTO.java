package com.gartato.server.domain.type;

import java.util.List;

/** Page of forms. */
public class FolderFormsListDTO {

  /** Forms. */
  private List<FormDTO> forms;
  /** Token of the next page, null on the last. */
  private String next;

  /**
   * Get Forms.
   * @return {@link List}
   */
  public List<FormDTO> getForms() {
    return forms;
  }

  /**
   * Set Forms.
   * @param value {@link List}
   */
  public void setForms(final List<FormDTO> value) {
    this.forms = value;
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
