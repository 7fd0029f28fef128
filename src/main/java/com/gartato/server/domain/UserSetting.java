package com.gartato.server.domain;

import com.gartato.server.domain.type.UserSettings;

import java.util.UUID;

/** Setting stored for a user. */
public class UserSetting {

  /** User ID. */
  private UUID userid;
  /** Setting. */
  private UserSettings setting;
  /** Value. */
  private String value;

  /**
   * Get User ID.
   * @return {@link UUID}
   */
  public UUID getUserid() {
    return userid;
  }

  /**
   * Set User ID.
   * @param value {@link UUID}
   */
  public void setUserid(final UUID value) {
    this.userid = value;
  }

  /**
   * Get Setting.
   * @return {@link UserSettings}
   */
  public UserSettings getSetting() {
    return setting;
  }

  /**
   * Set Setting.
   * @param value {@link UserSettings}
   */
  public void setSetting(final UserSettings value) {
    // LANGUAGE is the only setting a user may store.
    this.setting = value;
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
   * @param value {@link String}
   */
  public void setValue(final String value) {
    // Stored as free text; nothing here checks the value against the kind of setting.
    this.value = value;
  }
}
