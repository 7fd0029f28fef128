/*
 * Exercises UserService: creating users with their own folder, saving, deleting, signing in,
 * paging, reset tokens, settings, folder sharing and the last-login date. refused checks the
 * message of any runtime exception a call throws. A nested class runs on a fresh context with
 * invite.only=true to cover invite-only creation and the rule that the last admin cannot be
 * deleted.
 */
package com.gartato.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doReturn;

import com.gartato.server.domain.User;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.UserDTO;
import com.gartato.server.domain.type.UserListDTO;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserSettings;
import com.gartato.server.domain.type.UserStatus;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.TestPropertySource;

class UserJobsTest extends ServiceTestSupport {

  private static String email() {
    return "u" + UUID.randomUUID() + "@example.com";
  }

  /**
   * Matches any RuntimeException, so only the message text is checked, not the exception type.
   */
  private static void refused(final String message, final Executable call) {
    assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
  }

  @Test
  void createsUserWithHashedPasswordAndOwnFolder() {
    String email = email();
    User user = userService.createUser(email, "secret", UserStatus.ACTIVE, UserRole.ROLE_USER);
    // Asking for the password keeps the stored value, which must not contain the plain text.
    assertFalse(userService.findUser(email, true).getPassword().contains("secret"));
    // createUser also creates a folder named after the email, the first folder in the new user's
    // list.
    assertEquals(email, folderService.getFolderList(user, null).getFolders().get(0).getName());
    // Each input rule has its own message: an invalid email, an empty password, a missing status
    // or role, then an email already in use.
    refused("Invalid Email x@", () -> userService.createUser("x@", "p", UserStatus.ACTIVE,
        UserRole.ROLE_USER));
    refused("Password required", () -> userService.createUser(email(), "", UserStatus.ACTIVE,
        UserRole.ROLE_USER));
    refused("UserStatus required", () -> userService.createUser(email(), "p", null,
        UserRole.ROLE_USER));
    refused("UserRole required", () -> userService.createUser(email(), "p", UserStatus.ACTIVE,
        null));
    refused("Email already registered", () -> userService.createUser(email, "p",
        UserStatus.ACTIVE, UserRole.ROLE_USER));
  }

  @Test
  void savesKnownUserAndCreatesUnknownOne() {
    String email = email();
    // An unknown email is created, here as INVITE with password "one".
    userService.saveUser(email, "one", UserRole.ROLE_USER, UserStatus.INVITE);
    // Null password and role leave those values as they are, so after activation the user signs in
    // with "one".
    userService.saveUser(email, null, null, UserStatus.ACTIVE);
    assertNotNull(userService.findActiveUser(email, "one"));
    // A null status leaves the user ACTIVE while the role and password change.
    userService.saveUser(email, "two", UserRole.ROLE_ADMIN, null);
    UserDTO dto = userService.findUser(email, false);
    assertEquals(List.of(UserRole.ROLE_ADMIN, UserStatus.ACTIVE), List.of(dto.getRole(),
        dto.getStatus()));
    // Called with false, findUser leaves the password out of the result.
    assertNull(dto.getPassword());
    assertNotNull(userService.findActiveUser(email, "two"));
  }

  @Test
  void deletesUser() {
    String email = signedIn(UserRole.ROLE_USER).getEmail();
    userService.deleteUser(email);
    assertNull(userService.findUserByEmail(email));
    // A second delete of the same email fails as not found, and an empty email fails validation
    // first.
    refused("Email " + email + " not found", () -> userService.deleteUser(email));
    refused("Invalid Email", () -> userService.deleteUser(""));
  }

  @Test
  void signsInActiveUsersOnly() {
    User user = signedIn(UserRole.ROLE_USER);
    assertEquals(user.getUserid(), ((User) userService.findUserByEmail(user.getEmail()))
        .getUserid());
    // A wrong password and an unknown email both give this same message.
    String failed = "Authentication failed. Please verify your email address and password and"
        + " try again.";
    refused(failed, () -> userService.findActiveUser(user.getEmail(), "wrong"));
    refused(failed, () -> userService.findActiveUser(email(), "secret"));
    String invited = email();
    userService.createUser(invited, "secret", UserStatus.INVITE, UserRole.ROLE_USER);
    // An INVITE user with the right password gets a separate disabled message.
    refused("Authentication failed. User account is disabled.",
        () -> userService.findActiveUser(invited, "secret"));
  }

  @Test
  void pagesUsersByEmail() {
    // Eleven more users guarantee that at least two pages exist with 10 users per page.
    for (int i = 0; i < 11; i++) {
      signedIn(UserRole.ROLE_USER);
    }
    UserListDTO first = userService.findUsers(null);
    UserListDTO second = userService.findUsers(first.getNext());
    assertEquals(10, first.getUsers().size());
    assertNull(first.getUsers().get(0).getPassword());
    // The last email of page one sorts before the first of page two, so paging follows ascending
    // email order.
    assertTrue(first.getUsers().get(9).getEmail()
        .compareTo(second.getUsers().get(0).getEmail()) < 0);
  }

  @Test
  void resetTokenWorksOnceWithin24Hours() {
    String email = signedIn(UserRole.ROLE_USER).getEmail();
    String token = userService.generateResetToken(email);
    // A wrong token is refused, the right one works once, and reusing it is refused.
    refused("Invalid Reset Token", () -> userService.updatePassword(email, "wrong", "new"));
    userService.updatePassword(email, token, "new");
    assertNotNull(userService.findActiveUser(email, "new"));
    refused("Invalid Reset Token", () -> userService.updatePassword(email, token, "again"));

    String late = userService.generateResetToken(email);
    // The spied clock is moved 25 hours ahead, past the 24-hour limit, so the token made just
    // before is refused; doReturn stubs the spy without calling the real now().
    doReturn(DateUtils.addHours(new Date(), 25)).when(dateService).now();
    refused("Invalid Reset Token", () -> userService.updatePassword(email, late, "again"));
  }

  @Test
  void savesAndDeletesSettings() {
    String email = signedIn(UserRole.ROLE_USER).getEmail();
    userService.saveUserSettings(email, UserSettings.LANGUAGE, "en");
    // Saving the same setting again replaces the value, leaving one row holding "de".
    userService.saveUserSettings(email, UserSettings.LANGUAGE, "de");
    assertEquals(List.of("de"), jdbc.queryForList("SELECT setting_value FROM user_settings s"
        + " JOIN users u ON u.userid = s.userid WHERE u.email = ?", String.class, email));
    userService.deleteUserSettings(email, UserSettings.LANGUAGE);
    // After deletion a second delete reports the setting missing, and an unknown email is refused
    // when saving.
    refused("Setting not found", () -> userService.deleteUserSettings(email,
        UserSettings.LANGUAGE));
    refused("User not found", () -> userService.saveUserSettings(email(), UserSettings.LANGUAGE,
        "en"));
  }

  @Test
  void sharesFolderAndInvitesUnknownEmail() {
    User owner = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(owner, null, "Team").toString();
    String invited = email();
    // An unknown email is created as an INVITE user, and true reports that someone was invited.
    assertTrue(userService.shareFolderWithUser(owner, invited, folder,
        List.of(FolderPermission.PERM_FORM_ENTRY)));
    User user = (User) userService.findUserByEmail(invited);
    assertEquals(UserStatus.INVITE, user.getStatus());
    // Sharing with the now known user returns false and replaces PERM_FORM_ENTRY with
    // PERM_FORM_DESIGN.
    assertFalse(userService.shareFolderWithUser(owner, invited, folder,
        List.of(FolderPermission.PERM_FORM_DESIGN)));
    assertEquals(List.of(FolderPermission.PERM_FORM_DESIGN),
        folderService.findFolder(user, folder).getPermissions());
    // The invited user holds no PERM_FORM_ADMIN on the folder and so cannot share it on.
    assertThrows(FormAccessDeniedException.class, () -> userService.shareFolderWithUser(user,
        email(), folder, List.of(FolderPermission.PERM_FORM_ADMIN)));
  }

  @Test
  void updatesLastLogin() {
    String email = signedIn(UserRole.ROLE_USER).getEmail();
    // A fixed moment in epoch milliseconds; the check compares milliseconds to avoid Date subclass
    // differences.
    Date date = new Date(1_700_000_000_000L);
    userService.updateLastLogin(email, date);
    assertEquals(date.getTime(), userService.findUser(email, false).getLastLoginDate().getTime());
  }

  /** A fresh database where users can only be created via invite. */
  @Nested
  @TestPropertySource(properties = "invite.only=true")
  class InviteOnly {

    /**
     * Injected from the nested class's own context, which is built with invite.only=true.
     */
    @Autowired
    private UserService users;

    @Test
    void onlyAdminsCreateActiveUsersAndTheLastAdminStays() {
      String admin = email();
      // With no one signed in, invite-only mode refuses to create an ACTIVE user, but an INVITE
      // user can be made and then activated.
      refused("User can only be created via invite", () -> users.createUser(admin, "pw",
          UserStatus.ACTIVE, UserRole.ROLE_ADMIN));
      users.createUser(admin, "pw", UserStatus.INVITE, UserRole.ROLE_ADMIN);
      users.saveUser(admin, null, null, UserStatus.ACTIVE);
      User user = (User) users.findActiveUser(admin, "pw");
      // Once this admin is signed in, creating an ACTIVE user is allowed.
      SecurityContextHolder.getContext().setAuthentication(
          new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
      String second = email();
      users.createUser(second, "pw", UserStatus.ACTIVE, UserRole.ROLE_ADMIN);
      // The first admin can be deleted while a second exists; the second is then the last admin
      // and is kept.
      users.deleteUser(admin);
      refused("Cannot delete, only admin", () -> users.deleteUser(second));
    }
  }
}
