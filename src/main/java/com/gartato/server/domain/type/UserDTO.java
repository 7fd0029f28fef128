package com.gartato.server.domain.type;

import java.util.Date;

/** User as shown to a caller. */
public class UserDTO {

  /** Email. */
  private String email;
  /** Password hash. */
  private String password;
  /** Role. */
  private UserRole role;
  /** Status. */
  private UserStatus status;
  /** Last login date. */
  private Date lastLoginDate;

  /**
   * Get Email.
   * @return {@link String}
   */
  public String getEmail() {
    return email;
  }

  /**
   * Set Email.
   * @param value {@link String}
   */
  public void setEmail(final String value) {
    this.email = value;
  }

  /**
   * Get Password hash.
   * @return {@link String}
   */
  public String getPassword() {
    return password;
  }

  /**
   * Set Password hash.
   * @param value {@link String}
   */
  public void setPassword(final String value) {
    // Holds the encoded hash as stored, not the plain password.
    this.password = value;
  }

  /**
   * Get Role.
   * @return {@link UserRole}
   */
  public UserRole getRole() {
    return role;
  }

  /**
   * Set Role.
   * @param value {@link UserRole}
   */
  public void setRole(final UserRole value) {
    // The role name is the user's only authority, so ROLE_ADMIN here means admin rights.
    this.role = value;
  }

  /**
   * Get Status.
   * @return {@link UserStatus}
   */
  public UserStatus getStatus() {
    return status;
  }

  /**
   * Set Status.
   * @param value {@link UserStatus}
   */
  public void setStatus(final UserStatus value) {
    // Only ACTIVE lets the user sign in; an INVITE user cannot yet.
    this.status = value;
  }

  /**
   * Get Last login date.
   * @return {@link Date}
   */
  public Date getLastLoginDate() {
    return lastLoginDate;
  }

  /**
   * Set Last login date.
   * @param value {@link Date}
   */
  public void setLastLoginDate(final Date value) {
    // Not part of User; it is set on this object by whoever builds it.
    this.lastLoginDate = value;
  }
}
