package com.gartato.server.service.dto;

/**
 * Forms DTO.
 *
 */
public class FormsDTO {

  /** Since Id. */
  private String sinceid;
  /** {@link byte}[] data. */
  private byte[] data;

  /**
   * Since ID.
   * @return {@link String}
   */
  public String getSinceid() {
    return sinceid;
  }

  /**
   * Set Since ID.
   * @param id {@link String}
   */
  public void setSinceid(final String id) {
    this.sinceid = id;
  }

  /**
   * Get Data.
   * @return {@link byte}[].
   */
  public byte[] getData() {
    // This never returns null. When unset it returns an empty array, otherwise a copy.
    return data != null ? data.clone() : new byte[0];
  }

  /**
   * Set Data.
   * @param bytes {@link byte}[].
   */
  public void setData(final byte[] bytes) {
    // The input is copied, so a null argument throws NullPointerException.
    this.data = bytes.clone();
  }

}
