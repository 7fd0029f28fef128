package com.gartato.server.domain;

import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/** User; signs in as {@link UserDetails}. */
public class User implements UserDetails {

  /** default serial id. */
  private static final long serialVersionUID = 1L;

  /** User ID. */
  private UUID userid;
  /** Email. */
  private String email;
  /** Password hash. */
  private String password;
  /** Role. */
  private UserRole role;
  /** Status. */
  private UserStatus status;
  /** Reset token hash. */
  private String resetToken;
  /** Reset token date. */
  private Date resetInsertedDate;
  /** Updated date. */
  private Date updatedDate;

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
    // Holds the encoded hash that Spring Security checks the raw password against through the
    // configured encoder, not the plain text.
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
    this.status = value;
  }

  /**
   * Get Reset token hash.
   * @return {@link String}
   */
  public String getResetToken() {
    return resetToken;
  }

  /**
   * Set Reset token hash.
   * @param value {@link String}
   */
  public void setResetToken(final String value) {
    // Holds a hash of the reset token, so a match hashes the presented token first.
    this.resetToken = value;
  }

  /**
   * Get Reset token date.
   * @return {@link Date}
   */
  public Date getResetInsertedDate() {
    return resetInsertedDate;
  }

  /**
   * Set Reset token date.
   * @param value {@link Date}
   */
  public void setResetInsertedDate(final Date value) {
    this.resetInsertedDate = value;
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

  /** The email is the user name. */
  @Override
  public String getUsername() {
    // Sign-in identifies the user by email, so the email must be unique across users.
    return email;
  }

  /** The role is the one authority. */
  @Override
  public Collection<? extends GrantedAuthority> getAuthorities() {
    // The role name becomes the only authority, e.g. ROLE_ADMIN. SpringSecurityService.isAdmin
    // compares against that string, so renaming a constant changes who is admin. A null role
    // throws NullPointerException here.
    return Collections.singletonList(new SimpleGrantedAuthority(role.name()));
  }

  /** Only an ACTIVE user is enabled. */
  @Override
  public boolean isEnabled() {
    // Calling equals on the constant makes a null status give false. An INVITE user is disabled
    // and cannot sign in.
    return UserStatus.ACTIVE.equals(status);
  }

  /** Accounts do not expire. */
  @Override
  public boolean isAccountNonExpired() {
    // Status is the only thing that blocks sign-in; expiry and locking are always reported as
    // fine.
    return true;
  }

  /** Accounts are not locked. */
  @Override
  public boolean isAccountNonLocked() {
    return true;
  }

  /** Credentials do not expire. */
  @Override
  public boolean isCredentialsNonExpired() {
    return true;
  }
}
