package com.gartato.server.dao;

import com.gartato.server.domain.User;
import com.gartato.server.domain.UserSetting;
import com.gartato.server.domain.type.UserDTO;
import com.gartato.server.domain.type.UserListDTO;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserSettings;
import com.gartato.server.domain.type.UserStatus;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** Stores {@link User}s and their {@link UserSetting}s. */
@Repository
public class UserDao {

  /** {@link JdbcTemplate}. */
  @Autowired
  private JdbcTemplate jdbc;

  /**
   * Finds a user by email.
   * @param email {@link String}
   * @return {@link User}, null when none
   */
  public User findUser(final String email) {
    // singleResult gives null for no row and throws where several users share the email.
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM users WHERE email = ?",
        this::toUser, email));
  }

  /**
   * Finds a user by id.
   * @param userid {@link UUID}
   * @return {@link User}, null when none
   */
  public User findUser(final UUID userid) {
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM users WHERE userid = ?",
        this::toUser, userid));
  }

  /**
   * Inserts a new user or updates a known one.
   * @param user {@link User}
   * @return the saved {@link User}
   */
  public User saveUser(final User user) {
    // Same column order as the insert, userid last.
    String sql = "UPDATE users SET email = ?, password = ?, role = ?, status = ?, reset_token = ?,"
        + " reset_inserted_date = ?, updated_date = ? WHERE userid = ?";
    // A null id means a new user; the id is set on the passed object.
    if (user.getUserid() == null) {
      user.setUserid(UUID.randomUUID());
      sql = "INSERT INTO users (email, password, role, status, reset_token, reset_inserted_date,"
          + " updated_date, userid) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    }
    // role and status must be set, or name() throws before SQL runs. last_login_date is not
    // written here, so saving keeps it.
    jdbc.update(sql, user.getEmail(), user.getPassword(), user.getRole().name(),
        user.getStatus().name(), user.getResetToken(), user.getResetInsertedDate(),
        user.getUpdatedDate(), user.getUserid());
    return user;
  }

  /**
   * Deletes a user with the user's settings and folder access.
   * @param user {@link User}
   */
  public void deleteUser(final User user) {
    // Settings and access rows go before the user row, children before the parent.
    jdbc.update("DELETE FROM user_settings WHERE userid = ?", user.getUserid());
    jdbc.update("DELETE FROM folder_access WHERE userid = ?", user.getUserid());
    jdbc.update("DELETE FROM users WHERE userid = ?", user.getUserid());
  }

  /**
   * Counts the admins.
   * @return int
   */
  public int getAdminUserCount() {
    // Counts every admin, whatever the status.
    return jdbc.queryForObject("SELECT COUNT(*) FROM users WHERE role = ?", Integer.class,
        UserRole.ROLE_ADMIN.name());
  }

  /**
   * Finds a user as {@link UserDTO}.
   * @param email {@link String}
   * @return {@link UserDTO}, null when none
   */
  public UserDTO findUserDTO(final String email) {
    // Unlike findUsers, this reads the stored password column into the DTO.
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM users WHERE email = ?",
        this::toUserDTO, email));
  }

  /**
   * Finds a page of users by email, passwords blank.
   * @param next paging token
   * @return {@link UserListDTO}
   */
  public UserListDTO findUsers(final String next) {
    // The select lists every column toUserDTO reads; password is NULL so stored passwords are not
    // returned.
    Pair<List<UserDTO>, String> page = Pages.query(jdbc,
        "SELECT email, NULL AS password, role, status, last_login_date FROM users ORDER BY email",
        this::toUserDTO, next);
    UserListDTO dto = new UserListDTO();
    dto.setUsers(page.getLeft());
    dto.setNext(page.getRight());
    return dto;
  }

  /**
   * Updates the last login date.
   * @param email {@link String}
   * @param date {@link Date}
   */
  public void updateLastLogin(final String email, final Date date) {
    // Matched by email; with no such user nothing is updated.
    jdbc.update("UPDATE users SET last_login_date = ? WHERE email = ?", date, email);
  }

  /**
   * Finds a user's setting.
   * @param user {@link User}
   * @param setting {@link UserSettings}
   * @return {@link UserSetting}, null when none
   */
  public UserSetting findUserSetting(final User user, final UserSettings setting) {
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM user_settings WHERE userid = ? AND setting = ?",
        (rs, i) -> {
          UserSetting us = new UserSetting();
          us.setUserid(rs.getObject("userid", UUID.class));
          us.setSetting(UserSettings.valueOf(rs.getString("setting")));
          us.setValue(rs.getString("setting_value"));
          return us;
        }, user.getUserid(), setting.name()));
  }

  /**
   * Updates a user's setting, or inserts it where none is stored.
   * @param us {@link UserSetting}
   */
  public void saveUserSetting(final UserSetting us) {
    // Arguments are ordered for both statements: value, then the key columns.
    Object[] args = {us.getValue(), us.getUserid(), us.getSetting().name()};
    // Update first, insert when no row was updated; a user holds one row per setting name.
    if (jdbc.update("UPDATE user_settings SET setting_value = ? WHERE userid = ? AND setting = ?",
        args) == 0) {
      jdbc.update("INSERT INTO user_settings (setting_value, userid, setting) VALUES (?, ?, ?)",
          args);
    }
  }

  /**
   * Deletes a user's setting.
   * @param us {@link UserSetting}
   */
  public void deleteUserSetting(final UserSetting us) {
    jdbc.update("DELETE FROM user_settings WHERE userid = ? AND setting = ?", us.getUserid(),
        us.getSetting().name());
  }

  /**
   * Wraps bytes in a {@link Blob}.
   * @param bytes byte[]
   * @return {@link Blob}
   */
  public Blob convertToBlob(final byte[] bytes) {
    try {
      // SerialBlob holds a copy of the bytes.
      return new SerialBlob(bytes);
    } catch (SQLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Maps a row to a {@link User}.
   * @param rs {@link ResultSet}
   * @param row row number
   * @return {@link User}
   * @throws SQLException SQLException
   */
  private User toUser(final ResultSet rs, final int row) throws SQLException {
    User user = new User();
    user.setUserid(rs.getObject("userid", UUID.class));
    user.setEmail(rs.getString("email"));
    user.setPassword(rs.getString("password"));
    // role and status must hold enum names, or valueOf throws.
    user.setRole(UserRole.valueOf(rs.getString("role")));
    user.setStatus(UserStatus.valueOf(rs.getString("status")));
    user.setResetToken(rs.getString("reset_token"));
    user.setResetInsertedDate(rs.getTimestamp("reset_inserted_date"));
    user.setUpdatedDate(rs.getTimestamp("updated_date"));
    return user;
  }

  /**
   * Maps a row to a {@link UserDTO}.
   * @param rs {@link ResultSet}
   * @param row row number
   * @return {@link UserDTO}
   * @throws SQLException SQLException
   */
  private UserDTO toUserDTO(final ResultSet rs, final int row) throws SQLException {
    UserDTO dto = new UserDTO();
    dto.setEmail(rs.getString("email"));
    dto.setPassword(rs.getString("password"));
    dto.setRole(UserRole.valueOf(rs.getString("role")));
    dto.setStatus(UserStatus.valueOf(rs.getString("status")));
    // last_login_date is read here only, not by toUser.
    dto.setLastLoginDate(rs.getTimestamp("last_login_date"));
    return dto;
  }
}
