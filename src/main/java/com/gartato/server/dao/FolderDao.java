package com.gartato.server.dao;

import com.gartato.server.domain.Folder;
import com.gartato.server.domain.FolderAccess;
import com.gartato.server.domain.FolderForm;
import com.gartato.server.domain.User;
import com.gartato.server.domain.type.ClientFormType;
import com.gartato.server.domain.type.FolderDTO;
import com.gartato.server.domain.type.FolderFormStatus;
import com.gartato.server.domain.type.FolderFormsListDTO;
import com.gartato.server.domain.type.FolderListDTO;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.FolderStatus;
import com.gartato.server.domain.type.FormDTO;
import com.gartato.server.domain.type.FormOrderByField;
import com.gartato.server.domain.type.SortDirection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/** Stores {@link Folder}s, their {@link FolderAccess} and their {@link FolderForm}s. */
@Repository
public class FolderDao {

  /** Query of a user's folders with the user's permissions. */
  private static final String FOLDER_DTO_SQL = "SELECT f.folderid, f.name, a.permissions"
      + " FROM folders f JOIN folder_access a ON a.folderid = f.folderid WHERE a.userid = ?";

  /** Condition of a form that is not DELETED. */
  private static final String NOT_DELETED = " AND status <> '" + FolderFormStatus.DELETED + "'";

  /** {@link JdbcTemplate}. */
  @Autowired
  private JdbcTemplate jdbc;

  /**
   * Finds a folder.
   * @param folder folder uuid
   * @return {@link Folder}, null when none
   */
  public Folder findFolder(final String folder) {
    // An unknown id gives null.
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT folderid, name FROM folders WHERE folderid = ?", (rs, i) -> {
          Folder f = new Folder();
          f.setFolderid(rs.getObject("folderid", UUID.class));
          f.setName(rs.getString("name"));
          return f;
        }, folder));
  }

  /**
   * Inserts a new folder, setting its id, or renames a known one.
   * @param folder {@link Folder}
   */
  public void saveFolder(final Folder folder) {
    // The default is a rename; a null id switches to an insert with a new random id. Both
    // statements list name before folderid so one argument list serves both.
    String sql = "UPDATE folders SET name = ? WHERE folderid = ?";
    if (folder.getFolderid() == null) {
      folder.setFolderid(UUID.randomUUID());
      sql = "INSERT INTO folders (name, folderid) VALUES (?, ?)";
    }
    jdbc.update(sql, folder.getName(), folder.getFolderid());
  }

  /**
   * Deletes a folder, its access rows, its forms and their assets.
   * @param folder folder uuid
   */
  public void deleteFolder(final String folder) {
    // Assets go first because their ids are found through the folder_forms rows deleted next;
    // access rows and then the folder follow, children before parent.
    jdbc.update("DELETE FROM assets WHERE assetid IN"
        + " (SELECT assetid FROM folder_forms WHERE folderid = ?)", folder);
    jdbc.update("DELETE FROM folder_forms WHERE folderid = ?", folder);
    jdbc.update("DELETE FROM folder_access WHERE folderid = ?", folder);
    jdbc.update("DELETE FROM folders WHERE folderid = ?", folder);
  }

  /**
   * Whether the folder holds a form that is not DELETED.
   * @param folder folder uuid
   * @return boolean
   */
  public boolean hasFiles(final String folder) {
    // DELETED forms are ignored, so a folder holding only deleted forms counts as empty.
    return exists("SELECT COUNT(*) FROM folder_forms WHERE folderid = ?" + NOT_DELETED, folder);
  }

  /**
   * Finds a user's access to a folder.
   * @param user {@link User}
   * @param folder folder uuid
   * @return {@link FolderAccess}, null when none
   */
  public FolderAccess findFolderAccess(final User user, final String folder) {
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM folder_access WHERE userid = ? AND folderid = ?", (rs, i) -> {
          FolderAccess fa = new FolderAccess();
          fa.setFolderaccessid(rs.getObject("folderaccessid", UUID.class));
          fa.setFolderid(rs.getObject("folderid", UUID.class));
          fa.setUserid(rs.getObject("userid", UUID.class));
          // An unknown permission name makes valueOf throw.
          fa.setPermissions(toPermissions(rs.getString("permissions")));
          fa.setStatus(FolderStatus.valueOf(rs.getString("status")));
          return fa;
        }, user.getUserid(), folder));
  }

  /**
   * Inserts a new folder access or updates a known one.
   * @param fa {@link FolderAccess}
   */
  public void saveFolderAccess(final FolderAccess fa) {
    // Column order matches the insert below, so one argument list serves both.
    String sql = "UPDATE folder_access SET folderid = ?, userid = ?, permissions = ?, status = ?"
        + " WHERE folderaccessid = ?";
    if (fa.getFolderaccessid() == null) {
      fa.setFolderaccessid(UUID.randomUUID());
      sql = "INSERT INTO folder_access (folderid, userid, permissions, status, folderaccessid)"
          + " VALUES (?, ?, ?, ?, ?)";
    }
    // Permissions are stored as one comma separated string, read back by toPermissions; an empty
    // list stores an empty string. A null status throws before any SQL runs.
    jdbc.update(sql, fa.getFolderid(), fa.getUserid(),
        StringUtils.collectionToCommaDelimitedString(fa.getPermissions()), fa.getStatus().name(),
        fa.getFolderaccessid());
  }

  /**
   * Finds a folder that the user has access to.
   * @param user {@link User}
   * @param folder folder uuid
   * @return {@link FolderDTO}, null where the user has no access
   */
  public FolderDTO findFolderDTO(final User user, final String folder) {
    // The join on folder_access hides folders the user has no access row for.
    return DataAccessUtils.singleResult(jdbc.query(FOLDER_DTO_SQL + " AND f.folderid = ?",
        this::toFolderDTO, user.getUserid(), folder));
  }

  /**
   * Finds a page of the user's folders by name.
   * @param user {@link User}
   * @param next paging token
   * @return {@link FolderListDTO}
   */
  public FolderListDTO findFolderList(final User user, final String next) {
    // Sorting by name then folderid gives a fixed order even for equal names, so offset pages
    // neither skip nor repeat rows.
    Pair<List<FolderDTO>, String> page = Pages.query(jdbc,
        FOLDER_DTO_SQL + " ORDER BY f.name, f.folderid", this::toFolderDTO, next,
        user.getUserid());
    FolderListDTO dto = new FolderListDTO();
    dto.setFolders(page.getLeft());
    dto.setNext(page.getRight());
    return dto;
  }

  /**
   * Finds a form in a folder, whatever its status.
   * @param folder folder uuid
   * @param uuid form uuid
   * @return {@link FolderForm}, null when none
   */
  public FolderForm findForm(final String folder, final String uuid) {
    // Forms of any status are returned, DELETED included.
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM folder_forms WHERE folderid = ? AND uuid = ?", (rs, i) -> {
          FolderForm form = new FolderForm();
          form.setUUID(rs.getObject("uuid", UUID.class));
          form.setFolderid(rs.getObject("folderid", UUID.class));
          form.setParentUUID(rs.getObject("parent_uuid", UUID.class));
          // type and status must hold enum names, or valueOf throws and the query fails.
          form.setType(ClientFormType.valueOf(rs.getString("type")));
          form.setStatus(FolderFormStatus.valueOf(rs.getString("status")));
          form.setData(rs.getString("data"));
          form.setSha1hash(rs.getString("sha1hash"));
          form.setAssetid(rs.getObject("assetid", UUID.class));
          form.setInsertedDate(rs.getTimestamp("inserted_date"));
          form.setUpdatedDate(rs.getTimestamp("updated_date"));
          return form;
        }, folder, uuid));
  }

  /**
   * Finds a form in a folder and the user's access to the folder.
   * @param user {@link User}
   * @param folder folder uuid
   * @param uuid form uuid
   * @return {@link Pair} of the form and the access, either may be null
   */
  public Pair<FolderForm, FolderAccess> findForm(final User user, final String folder,
      final String uuid) {
    // Two separate queries; the form is found whether or not the user has access.
    return Pair.of(findForm(folder, uuid), findFolderAccess(user, folder));
  }

  /**
   * Finds a form in a folder as {@link FormDTO}, whatever its status.
   * @param folder folder uuid
   * @param uuid form uuid
   * @return {@link FormDTO}, null when none
   */
  public FormDTO findFormDTO(final String folder, final String uuid) {
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT * FROM folder_forms WHERE folderid = ? AND uuid = ?", this::toFormDTO, folder,
        uuid));
  }

  /**
   * Updates a form, or inserts it where none is stored under its uuid.
   * @param form {@link FolderForm}
   */
  public void saveForm(final FolderForm form) {
    // Arguments follow the column order of both statements, uuid last for the WHERE and for the
    // insert's last column.
    Object[] args = {form.getFolderid(), form.getParentUUID(), form.getType().name(),
        form.getStatus().name(), form.getData(), form.getSha1hash(), form.getAssetid(),
        form.getInsertedDate(), form.getUpdatedDate(), form.getUUID()};
    // Update first; zero updated rows means no form has this uuid, and it is inserted. The update
    // matches on uuid alone, so a known uuid saved with another folderid moves the form.
    if (jdbc.update("UPDATE folder_forms SET folderid = ?, parent_uuid = ?, type = ?, status = ?,"
        + " data = ?, sha1hash = ?, assetid = ?, inserted_date = ?, updated_date = ?"
        + " WHERE uuid = ?", args) == 0) {
      jdbc.update("INSERT INTO folder_forms (folderid, parent_uuid, type, status, data, sha1hash,"
          + " assetid, inserted_date, updated_date, uuid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
          args);
    }
  }

  /**
   * Whether a form that is not DELETED has the form as its parent.
   * @param folder folder uuid
   * @param uuid form uuid
   * @return boolean
   */
  public boolean hasFormChildren(final String folder, final String uuid) {
    // Only children that are not DELETED count.
    return exists("SELECT COUNT(*) FROM folder_forms WHERE folderid = ? AND parent_uuid = ?"
        + NOT_DELETED, folder, uuid);
  }

  /**
   * Marks a form DELETED, and where it is a parent, its records too.
   * @param folder folder uuid
   * @param uuid form uuid
   * @param isparentuuid whether the form's records are marked too
   */
  public void deleteForm(final String folder, final String uuid, final boolean isparentuuid) {
    // With isparentuuid false, parent_uuid = NULL matches no row in SQL, so only the form itself
    // is marked. Rows are marked, not removed, so findForm still returns them.
    jdbc.update("UPDATE folder_forms SET status = ? WHERE folderid = ?"
        + " AND (uuid = ? OR parent_uuid = ?)", FolderFormStatus.DELETED.name(), folder, uuid,
        isparentuuid ? uuid : null);
  }

  /**
   * Finds a page of a folder's forms.
   * @param folder folder uuid
   * @param parentUUID parent form uuid, none for forms without a parent
   * @param text text the form data contains, ignoring case, where given
   * @param orderby {@link FormOrderByField}, UPDATED_DATE where none
   * @param direction {@link SortDirection}, DESC where none
   * @param status the statuses, any but DELETED where none
   * @param next paging token
   * @return {@link FolderFormsListDTO}
   */
  public FolderFormsListDTO findForms(final String folder, final String parentUUID,
      final String text, final FormOrderByField orderby, final SortDirection direction,
      final List<FolderFormStatus> status, final String next) {
    StringBuilder sql = new StringBuilder("SELECT * FROM folder_forms WHERE folderid = ?");
    List<Object> args = new ArrayList<>(List.of(folder));
    // Without a parent only top-level forms are listed, not all forms.
    if (StringUtils.hasText(parentUUID)) {
      sql.append(" AND parent_uuid = ?");
      args.add(parentUUID);
    } else {
      sql.append(" AND parent_uuid IS NULL");
    }
    if (StringUtils.hasText(text)) {
      // LOWER on both sides ignores case; % and _ in the text act as LIKE wildcards. "Yard"
      // becomes "%yard%".
      sql.append(" AND LOWER(data) LIKE ?");
      args.add("%" + text.toLowerCase() + "%");
    }
    // An empty list is treated like null: every status but DELETED.
    if (status == null || status.isEmpty()) {
      sql.append(NOT_DELETED);
    } else {
      // One placeholder per status; two statuses give "status IN (?, ?)".
      sql.append(" AND status IN (").append(String.join(", ", Collections.nCopies(status.size(),
          "?"))).append(")");
      status.forEach(s -> args.add(s.name()));
    }
    // Only fixed strings go into ORDER BY, never caller values. Any orderby but INSERTED_DATE,
    // null included, sorts by updated_date; any direction but ASC sorts DESC. uuid breaks ties so
    // offset pages keep a stable order.
    sql.append(FormOrderByField.INSERTED_DATE.equals(orderby) ? " ORDER BY inserted_date"
        : " ORDER BY updated_date").append(SortDirection.ASC.equals(direction) ? " ASC" : " DESC")
        .append(", uuid");
    // Pages binds LIMIT and OFFSET after these arguments.
    Pair<List<FormDTO>, String> page = Pages.query(jdbc, sql.toString(), this::toFormDTO, next,
        args.toArray());
    FolderFormsListDTO dto = new FolderFormsListDTO();
    dto.setForms(page.getLeft());
    dto.setNext(page.getRight());
    return dto;
  }

  /**
   * Whether a count query counts any row.
   * @param sql query
   * @param args parameters
   * @return whether the count is above 0
   */
  private boolean exists(final String sql, final Object... args) {
    // COUNT(*) always returns one row, so queryForObject finds a value.
    return jdbc.queryForObject(sql, Integer.class, args) > 0;
  }

  /**
   * Reads stored permissions.
   * @param permissions comma separated {@link FolderPermission} names
   * @return {@link List} of {@link FolderPermission}
   */
  private static List<FolderPermission> toPermissions(final String permissions) {
    // An empty string gives an empty list.
    return Arrays.stream(StringUtils.commaDelimitedListToStringArray(permissions))
        .map(FolderPermission::valueOf).collect(Collectors.toList());
  }

  /**
   * Maps a row to a {@link FolderDTO}.
   * @param rs {@link ResultSet}
   * @param row row number
   * @return {@link FolderDTO}
   * @throws SQLException SQLException
   */
  private FolderDTO toFolderDTO(final ResultSet rs, final int row) throws SQLException {
    FolderDTO dto = new FolderDTO();
    dto.setUuid(rs.getString("folderid"));
    dto.setName(rs.getString("name"));
    dto.setPermissions(toPermissions(rs.getString("permissions")));
    return dto;
  }

  /**
   * Maps a row to a {@link FormDTO}.
   * @param rs {@link ResultSet}
   * @param row row number
   * @return {@link FormDTO}
   * @throws SQLException SQLException
   */
  private FormDTO toFormDTO(final ResultSet rs, final int row) throws SQLException {
    FormDTO dto = new FormDTO();
    dto.setUuid(rs.getString("uuid"));
    dto.setParentUUID(rs.getString("parent_uuid"));
    dto.setType(rs.getString("type"));
    dto.setStatus(rs.getString("status"));
    dto.setSha1hash(rs.getString("sha1hash"));
    dto.setData(rs.getString("data"));
    dto.setInsertedDate(rs.getTimestamp("inserted_date"));
    dto.setUpdatedDate(rs.getTimestamp("updated_date"));
    return dto;
  }
}
