/*
 * Manages user accounts. It creates and validates users, deletes them while keeping at least one
 * admin, authenticates by email and password against an encoded hash, keeps per-user settings, and
 * shares folders by inviting unknown emails. It also issues single-use password reset tokens.
 * createUser is the one creation path, and saveUser and shareFolderWithUser both reuse it.
 * Passwords and reset tokens are both stored only as PasswordEncoder hashes. updatePassword
 * succeeds only after generateResetToken has stored a token for the same user within the expiry
 * window.
 */
package com.gartato.server.service;

import com.gartato.server.config.DateService;
import com.gartato.server.dao.FolderDao;
import com.gartato.server.dao.UserDao;
import com.gartato.server.domain.Folder;
import com.gartato.server.domain.FolderAccess;
import com.gartato.server.domain.User;
import com.gartato.server.domain.UserSetting;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.FolderStatus;
import com.gartato.server.domain.type.UserDTO;
import com.gartato.server.domain.type.UserListDTO;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserSettings;
import com.gartato.server.domain.type.UserStatus;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * User Service Implementation Layer.
 *
 */
@Service
public class UserServiceImpl implements UserService {
  /** Default Expiry Minutes. */
  private static final int DEFAULT_EXPIRY_MINUTES = 60 * 24;

  /** {@link DateService}. */
  @Autowired
  private DateService dateservice;
  /** {@link FolderDao}. */
  @Autowired
  private FolderDao folderDao;
  /** {@link FolderService}. */
  @Autowired
  private FolderService folderservice;
  /** {@link PasswordEncoder}. */
  @Autowired
  private PasswordEncoder passwordEncoder;
  /** {@link SpringSecurityService}. */
  @Autowired
  private SpringSecurityService securityService;
  /** {@link SystemPropertyService }. */
  @Autowired
  private SystemPropertyService systemPropertyService;
  /** {@link UserDao}. */
  @Autowired
  private UserDao userDao;

  /**
   * Runs the checks in order, throwing PreconditionFailedException at the first failure. It then
   * saves the user and creates a folder named after the email for that saved user.
   */
  @Override
  public User createUser(final String email, final String password, final UserStatus status,
      final UserRole urole) throws PreconditionFailedException {

    // Non-admins in invite-only mode may only create INVITE users. A null status from such a
    // caller fails here with the invite message before the null-status check, because
    // INVITE.equals(null) is false.
    if (!securityService.isAdmin()
        && systemPropertyService.isInviteOnly() && !UserStatus.INVITE.equals(status)) {
      throw new PreconditionFailedException("User can only be created via invite");
    }

    if (!EmailValidator.getInstance().isValid(email)) {
      throw new PreconditionFailedException("Invalid Email " + email);
    }

    if (StringUtils.isEmpty(password)) {
      throw new PreconditionFailedException("Password required");
    }

    if (status == null) {
      throw new PreconditionFailedException("UserStatus required");
    }

    if (urole == null) {
      throw new PreconditionFailedException("UserRole required");
    }

    // A duplicate email is rejected, so there is at most one user per address through this path.
    if (userDao.findUser(email) != null) {
      throw new PreconditionFailedException("Email already registered");
    }

    User user = new User();
    user.setEmail(email);
    user.setStatus(status);
    user.setRole(urole);
    setUserPassword(user, password);

    // The saved instance replaces the local one before the folder is created, so the folder is
    // attached to the persisted user.
    user = userDao.saveUser(user);

    folderservice.saveFolder(user, null, email);

    return user;
  }

  /**
   * Rejects an empty email and an unknown email. It refuses to delete an admin when the admin
   * count is 1, so the last admin cannot be removed.
   */
  @Override
  public void deleteUser(final String email) {
    if (!StringUtils.isEmpty(email)) {

      User user = userDao.findUser(email);
      if (user != null) {
        if (UserRole.ROLE_ADMIN.equals(user.getRole()) && userDao.getAdminUserCount() == 1) {
          throw new PreconditionFailedException("Cannot delete, only admin");
        }

        userDao.deleteUser(user);
      } else {
        throw new PreconditionFailedException("Email " + email + " not found");
      }

    } else {
      throw new PreconditionFailedException("Invalid Email");
    }
  }

  /**
   * Throws separate errors for an unknown user and for a setting that user does not have, instead
   * of ignoring the call.
   */
  @Override
  public void deleteUserSettings(final String email, final UserSettings setting) {
    User user = userDao.findUser(email);
    if (user != null) {
      UserSetting us = userDao.findUserSetting(user, setting);
      if (us != null) {
        userDao.deleteUserSetting(us);
      } else {
        throw new PreconditionFailedException("Setting not found");
      }
    } else {
      throw new PreconditionFailedException("User not found");
    }
  }

  /**
   * An empty email or password skips the lookup and falls through to the generic failure. A wrong
   * password also ends in the same generic message, so the caller cannot tell which part was
   * wrong.
   */
  @Override
  public UserDetails findActiveUser(final String email, final String password)
      throws AuthenticationFailureException {

    User user = null;

    if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
      // Throws by itself for unknown or non-active users, so user is non-null on the next line.
      user = findActiveUserByEmail(email);

      if (!isMatch(password, user.getPassword())) {
        user = null;
      }
    }

    if (user == null) {
      throw new AuthenticationFailureException(
          "Authentication failed. Please verify your email address and password and try again.");
    }

    return user;
  }

  /**
   * Only ACTIVE users are returned. A disabled account gets a distinct message, while an unknown
   * email gets the generic one.
   */
  @Override
  public User findActiveUserByEmail(final String email) {
    User user = userDao.findUser(email);
    if (user != null) {
      if (UserStatus.ACTIVE.equals(user.getStatus())) {
        return user;
      }

      throw new AuthenticationFailureException(
          "Authentication failed. User account is disabled.");
    }

    throw new AuthenticationFailureException(
        "Authentication failed. Please verify your email address and password and try again.");
  }

  /**
   * When password is false, the hash is cleared on the returned DTO. An empty email or a missing
   * user both throw AuthenticationFailureException.
   */
  @Override
  public UserDTO findUser(final String email, final boolean password)
      throws AuthenticationFailureException {

    UserDTO user = null;
    if (!StringUtils.isEmpty(email)) {
      user = userDao.findUserDTO(email);
      if (user != null) {
        if (!password) {
          user.setPassword(null);
        }
      }
    }

    if (user == null) {
      throw new AuthenticationFailureException(
          "Authentication failed. Please verify your email address and password and try again.");
    }

    return user;
  }

  @Override
  public UserDetails findUserByEmail(final String email) {
    return userDao.findUser(email);
  }

  @Override
  public UserListDTO findUsers(final String token) {

    return userDao.findUsers(token);
  }

  /**
   * Generated Secured Password Hash.
   *
   * @param password
   *          String
   * @return String
   */
  String generatedSecuredPasswordHash(final String password) {
    // Used for both account passwords and reset tokens, so each is later checked with isMatch
    // rather than by comparing strings.
    return passwordEncoder.encode(password);
  }

  /**
   * Only the hash of the token is stored, and the raw token is returned for delivery to the user.
   * The current time is recorded so updatePassword can enforce expiry. The user must be active.
   */
  @Override
  public String generateResetToken(final String email) throws AuthenticationFailureException {

    User user = findActiveUserByEmail(email);

    String token = generateSecurityToken();
    String securedTokenHash = generatedSecuredPasswordHash(token);

    Date now = dateservice.now();

    user.setResetToken(securedTokenHash);
    user.setResetInsertedDate(now);
    user.setUpdatedDate(now);

    userDao.saveUser(user);
    return token;
  }

  @Override
  public String generateSecurityToken() {
    // Removing the four hyphens from a random UUID's 36-character form gives a 32-character hex
    // string.
    return UUID.randomUUID().toString().replaceAll("-", "");
  }

  /**
   * Get User Token Expiry.
   *
   * @return int
   */
  protected int getUserTokenExpiryInMinutes() {
    // 60 * 24 = 1440 minutes, a 24-hour window. Subclasses can override this method to change it.
    return DEFAULT_EXPIRY_MINUTES;
  }

  /**
   * Is Password Match.
   *
   * @param rawPassword
   *          {@link String}
   * @param encodedPassword
   *          {@link String}
   * @return boolean
   */
  private boolean isMatch(final String rawPassword, final String encodedPassword) {
    return passwordEncoder.matches(rawPassword, encodedPassword);
  }

  /**
   * Updates the user if one exists; a null role or status, or an empty password, leaves the stored
   * value unchanged. Otherwise it delegates to createUser, which requires all of them. Note that
   * createUser takes status before role.
   */
  @Override
  public User saveUser(final String email, final String password, final UserRole role,
      final UserStatus status) {

    User user = userDao.findUser(email);
    if (user != null) {
      if (role != null) {
        user.setRole(role);
      }

      if (status != null) {
        user.setStatus(status);
      }

      setUserPassword(user, password);

      user = userDao.saveUser(user);
    } else {
      user = createUser(email, password, status, role);
    }
    return user;
  }

  @Override
  public void saveUserSettings(final String email, final UserSettings setting,
      final String value) {

    User user = userDao.findUser(email);
    if (user != null) {
      UserSetting us = userDao.findUserSetting(user, setting);
      if (us == null) {
        us = new UserSetting();
        us.setUserid(user.getUserid());
        us.setSetting(setting);
      }

      us.setValue(value);
      userDao.saveUserSetting(us);
    } else {
      throw new PreconditionFailedException("User not found");
    }
  }

  /**
   * Set User Password.
   *
   * @param user
   * {@link User}
   * @param password
   * String
   *
   *
   */
  private void setUserPassword(final User user, final String password) {
    // An empty password leaves the existing hash in place, which lets saveUser update other fields
    // alone.
    if (!StringUtils.isEmpty(password)) {
      String securedPassHash = generatedSecuredPasswordHash(password);
      user.setPassword(securedPassHash);
    }
  }

  /**
   * The caller must hold PERM_FORM_ADMIN on the folder, otherwise FormAccessDeniedException is
   * thrown. An unknown email gets an INVITE user with a random password, which passes createUser's
   * invite-only check. The method returns true only when that user was created.
   */
  @Override
  public boolean shareFolderWithUser(final UserDetails ud, final String email,
      final String folderId, final List<FolderPermission> permissions) {

    boolean isnew = false;
    // The UserDetails passed in must be a User instance, or this cast throws ClassCastException.
    User user = (User) ud;

    FolderAccess fa = null;
    FolderAccess access = folderDao.findFolderAccess(user, folderId);
    if (securityService.hasPermission(access, FolderPermission.PERM_FORM_ADMIN)) {

      User inviteUser = userDao.findUser(email);
      Folder folder = folderDao.findFolder(folderId);

      if (inviteUser == null) {
        isnew = true;

        String password = generateSecurityToken();
        inviteUser = createUser(email, password, UserStatus.INVITE, UserRole.ROLE_USER);
      } else {
        fa = folderDao.findFolderAccess(inviteUser, folderId);
      }

      // A fresh record is made when there is none or it has no id, and only a fresh record is set
      // ACTIVE. An existing record keeps its status, and its permissions are replaced below.
      if (fa == null || fa.getFolderaccessid() == null) {
        fa = new FolderAccess();
        fa.setStatus(FolderStatus.ACTIVE);
      }

      fa.setFolderid(folder.getFolderid());
      fa.setUserid(inviteUser.getUserid());
      fa.setPermissions(permissions);

      folderDao.saveFolderAccess(fa);
    } else {
      throw new FormAccessDeniedException();
    }

    return isnew;
  }

  @Override
  public void updateLastLogin(final String email, final Date date) {
    userDao.updateLastLogin(email, date);
  }

  /**
   * The token must match the stored hash and must have been issued within the expiry window. Every
   * failure gives the same "Invalid Reset Token".
   */
  @Override
  public void updatePassword(final String email, final String resettoken,
      final String newPassword) {

    boolean updated = false;

    if (StringUtils.isEmpty(newPassword)) {
      throw new PreconditionFailedException("Password required");
    }

    if (!StringUtils.isEmpty(resettoken)) {
      User user = userDao.findUser(email);

      if (user != null && isMatch(resettoken, user.getResetToken())) {
        Date now = dateservice.now();
        // Example: a token issued at 10:00 on day 1, used at 09:59 on day 2, gives a cutoff of
        // 09:59 on day 1, so it is accepted; at 10:01 on day 2 it is rejected.
        Date date = DateUtils.addMinutes(now, -getUserTokenExpiryInMinutes());
        if (user.getResetInsertedDate().after(date)) {
          // Clearing the token and its date makes each token single-use.
          user.setResetInsertedDate(null);
          user.setResetToken(null);

          setUserPassword(user, newPassword);
          userDao.saveUser(user);
          updated = true;
        }
      }
    }

    if (!updated) {
      throw new PreconditionFailedException("Invalid Reset Token");
    }
  }
}
