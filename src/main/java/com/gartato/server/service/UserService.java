package com.gartato.server.service;

import com.gartato.server.domain.User;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.UserDTO;
import com.gartato.server.domain.type.UserListDTO;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserSettings;
import com.gartato.server.domain.type.UserStatus;

import java.util.Date;
import java.util.List;

import org.springframework.security.core.userdetails.UserDetails;

/** User Service. */
public interface UserService {

  /**
   * Creates a user and the user's folder.
   * @param email {@link String}
   * @param password {@link String}
   * @param status {@link UserStatus}
   * @param urole {@link UserRole}
   * @return {@link User}
   * @throws PreconditionFailedException a rule is broken
   */
  User createUser(String email, String password, UserStatus status, UserRole urole)
      throws PreconditionFailedException;

  /**
   * Deletes a user; the last admin stays.
   * @param email {@link String}
   */
  void deleteUser(String email);

  /**
   * Deletes a user's setting.
   * @param email {@link String}
   * @param setting {@link UserSettings}
   */
  void deleteUserSettings(String email, UserSettings setting);

  /**
   * Signs in an ACTIVE user.
   * @param email {@link String}
   * @param password {@link String}
   * @return {@link UserDetails}
   * @throws AuthenticationFailureException sign in failed
   */
  UserDetails findActiveUser(String email, String password) throws AuthenticationFailureException;

  /**
   * Finds an ACTIVE user.
   * @param email {@link String}
   * @return {@link User}
   */
  User findActiveUserByEmail(String email);

  /**
   * Finds a user.
   * @param email {@link String}
   * @param password whether the password hash is kept
   * @return {@link UserDTO}
   * @throws AuthenticationFailureException no such user
   */
  UserDTO findUser(String email, boolean password) throws AuthenticationFailureException;

  /**
   * Finds a user, null when none.
   * @param email {@link String}
   * @return {@link UserDetails}
   */
  UserDetails findUserByEmail(String email);

  /**
   * Finds a page of users.
   * @param token paging token
   * @return {@link UserListDTO}
   */
  UserListDTO findUsers(String token);

  /**
   * Generates a password reset token.
   * @param email {@link String}
   * @return {@link String} token
   * @throws AuthenticationFailureException no ACTIVE user
   */
  String generateResetToken(String email) throws AuthenticationFailureException;

  /**
   * Generates a random token.
   * @return {@link String}
   */
  String generateSecurityToken();

  /**
   * Saves a user, creating an unknown one.
   * @param email {@link String}
   * @param password {@link String}
   * @param role {@link UserRole}
   * @param status {@link UserStatus}
   * @return {@link User}
   */
  User saveUser(String email, String password, UserRole role, UserStatus status);

  /**
   * Saves a user's setting.
   * @param email {@link String}
   * @param setting {@link UserSettings}
   * @param value {@link String}
   */
  void saveUserSettings(String email, UserSettings setting, String value);

  /**
   * Shares a folder with a user.
   * @param ud user details
   * @param email {@link String}
   * @param folderId folder uuid
   * @param permissions {@link List} of {@link FolderPermission}
   * @return boolean whether a new user was invited
   */
  boolean shareFolderWithUser(UserDetails ud, String email, String folderId,
      List<FolderPermission> permissions);

  /**
   * Updates the last login date.
   * @param email {@link String}
   * @param date {@link Date}
   */
  void updateLastLogin(String email, Date date);

  /**
   * Sets a new password with a reset token.
   * @param email {@link String}
   * @param resettoken {@link String}
   * @param newPassword {@link String}
   */
  void updatePassword(String email, String resettoken, String newPassword);
}
