/*
 * Drives FolderService through folder creation, renaming, lookup, paging and deletion, and checks
 * which callers are refused. Each test signs in fresh users through signedIn, so the folders they
 * own never clash with those of other tests.
 */
package com.gartato.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gartato.server.domain.User;
import com.gartato.server.domain.type.FolderDTO;
import com.gartato.server.domain.type.FolderListDTO;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.util.Zips;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FolderJobsTest extends ServiceTestSupport {

  @Test
  void createsRenamesAndFindsFolder() {
    User user = signedIn(UserRole.ROLE_USER);
    // A null folder id creates a new folder, and passing the returned id back renames that same
    // folder.
    String folder = folderService.saveFolder(user, null, "Inbox").toString();
    folderService.saveFolder(user, folder, "Renamed");
    FolderDTO dto = folderService.findFolder(user, folder);
    assertEquals(folder, dto.getUuid());
    assertEquals("Renamed", dto.getName());
    // The creator of a folder is given PERM_FORM_ADMIN on it.
    assertEquals(List.of(FolderPermission.PERM_FORM_ADMIN), dto.getPermissions());
  }

  @Test
  void pagesOnlyTheUsersFoldersByName() {
    // The first user only owns folders that must not show up in the second user's list; the second
    // sign-in replaces it in the security context.
    signedIn(UserRole.ROLE_USER);
    User user = signedIn(UserRole.ROLE_USER);
    // Eleven folders named f10 to f20; the two-digit numbers keep name order the same as numeric
    // order.
    for (int i = 10; i < 21; i++) {
      folderService.saveFolder(user, null, "f" + i);
    }
    FolderListDTO first = folderService.getFolderList(user, null);
    // Pages hold 10 folders. The user also owns the folder createUser made, named after the email,
    // so 12 folders split into 10 and 2, and that email folder (starting with "u") sorts after
    // "f20".
    assertEquals(10, first.getFolders().size());
    assertEquals("f10", first.getFolders().get(0).getName());
    FolderListDTO last = folderService.getFolderList(user, first.getNext());
    assertNull(last.getNext());
    assertEquals(List.of("f20", user.getEmail()),
        last.getFolders().stream().map(FolderDTO::getName).collect(Collectors.toList()));
  }

  @Test
  void deletesEmptyFolderOnly() throws Exception {
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "Box").toString();
    String uuid = UUID.randomUUID().toString();
    // A form inside the folder must block the folder from being deleted.
    folderService.saveForm(folder, Zips.zipFile("a.form", form(uuid, null, "")), null);
    assertThrows(PreconditionFailedException.class, () -> folderService.deleteFolder(user, folder));
    // Only after the form is removed can the folder be deleted; afterwards a lookup reports it as
    // not found.
    folderService.deleteFolderFile(user, folder, uuid, true);
    folderService.deleteFolder(user, folder);
    assertThrows(FormNotFoundException.class, () -> folderService.findFolder(user, folder));
  }

  @Test
  void refusesCallersWithoutAdminOrAccess() {
    User owner = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(owner, null, "Shared").toString();
    User stranger = signedIn(UserRole.ROLE_USER);
    User entry = signedIn(UserRole.ROLE_USER);
    // The shared user gets PERM_FORM_ENTRY only, which is not enough to rename or delete the
    // folder.
    userService.shareFolderWithUser(owner, entry.getEmail(), folder,
        List.of(FolderPermission.PERM_FORM_ENTRY));
    assertThrows(FormAccessDeniedException.class, () -> folderService.saveFolder(entry, folder, "x"));
    assertThrows(FormAccessDeniedException.class, () -> folderService.deleteFolder(entry, folder));
    // A user with no share at all gets FormNotFoundException rather than
    // FormAccessDeniedException, for both saving and finding.
    assertThrows(FormNotFoundException.class, () -> folderService.saveFolder(stranger, folder, "x"));
    assertThrows(FormNotFoundException.class, () -> folderService.findFolder(stranger, folder));
  }
}
