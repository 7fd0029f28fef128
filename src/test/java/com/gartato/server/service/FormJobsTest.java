/*
 * Exercises form and record saving in FolderService: storing archives with their sha1, workflows
 * with their forms, guarded updates, searching, paging and deletion. Forms are one-entry zips
 * built from ServiceTestSupport.form, and saveForm takes no user argument, so which caller is
 * saving comes from whoever signedIn last put into the security context. The right side of the
 * pair saveForm returns is the archive's sha1.
 */
package com.gartato.server.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gartato.server.domain.User;
import com.gartato.server.domain.type.FolderFormStatus;
import com.gartato.server.domain.type.FolderFormsListDTO;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.FormDTO;
import com.gartato.server.domain.type.FormOrderByField;
import com.gartato.server.domain.type.SortDirection;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.util.Strings;
import com.gartato.server.util.Zips;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class FormJobsTest extends ServiceTestSupport {

  private static String uuid() {
    return UUID.randomUUID().toString();
  }

  /** Saves a one-form archive and returns its sha1. */
  private String save(final String folder, final String json, final String lastSha1hash)
      throws Exception {
    return folderService.saveForm(folder, Zips.zipFile("x.form", json), lastSha1hash).getRight();
  }

  private List<String> uuids(final FolderFormsListDTO list) {
    return list.getForms().stream().map(FormDTO::getUuid).collect(Collectors.toList());
  }

  @Test
  void savesFormAndRecordAndFindsThem() throws Exception {
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "F").toString();
    String form = uuid();
    // A form whose JSON has "draft":true is stored with status DRAFT.
    String json = form(form, null, ",\"draft\":true");
    String sha1 = save(folder, json, null);
    FormDTO dto = folderService.findForm(user, folder, form);
    assertEquals(List.of("FORM", "DRAFT", json, sha1),
        List.of(dto.getType(), dto.getStatus(), dto.getData(), dto.getSha1hash()));
    // findFormData returns the stored archive bytes, whose sha1 must equal the hash reported on
    // the form.
    assertEquals(sha1, DigestUtils.sha1Hex(folderService.findFormData(folder, form)));

    String record = uuid();
    // A form JSON with a parent uuid is saved as a record of that parent, with status ACTIVE since
    // it is not a draft.
    byte[] archive = Zips.zipFile("r.form", form(record, form, ""));
    // The sha1 is taken over the whole zip archive, not over the JSON inside it.
    assertEquals(DigestUtils.sha1Hex(archive), folderService.saveForm(folder, archive, null)
        .getRight());
    dto = folderService.findForm(user, folder, record);
    assertEquals(List.of("FORM", "ACTIVE", form), List.of(dto.getType(), dto.getStatus(),
        dto.getParentUUID()));
    assertArrayEquals(archive, folderService.findFormData(folder, record));
    String unknown = uuid();
    // Naming a parent that does not exist fails with a message that includes the missing uuid.
    assertEquals("form " + unknown + " not found", assertThrows(FormNotFoundException.class,
        () -> save(folder, form(uuid(), unknown, ""), null)).getMessage());
    assertThrows(FormNotFoundException.class, () -> folderService.findForm(user, folder, uuid()));
  }

  @Test
  void savesWorkflowWithItsForms() throws Exception {
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "W").toString();
    String workflow = uuid();
    String form = uuid();
    // The workflow entry lists the form as a step, and the form names the workflow as its parent.
    String sha1 = folderService.saveForm(folder, zip("w.workflow",
        "{\"uuid\":\"" + workflow + "\",\"name\":\"w\",\"steps\":[\"" + form + "\"]}",
        "a.form", form(form, workflow, "")), null).getRight();
    // Each entry in the archive carries the sha1 of the whole archive, so the workflow and its
    // form report the same hash.
    assertEquals(List.of("WORKFLOW", sha1), List.of(folderService.findForm(user, folder,
        workflow).getType(), folderService.findForm(user, folder, workflow).getSha1hash()));
    FormDTO dto = folderService.findForm(user, folder, form);
    assertEquals(List.of("WORKFLOW_FORM", sha1, workflow), List.of(dto.getType(),
        dto.getSha1hash(), dto.getParentUUID()));
  }

  @Test
  void updateNeedsTheLastSha1() throws Exception {
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "U").toString();
    String form = uuid();
    String sha1 = save(folder, form(form, null, ""), null);
    String changed = form(form, null, ",\"sections\":[]");
    // Saving again under an existing uuid needs the last sha1; without it the save is refused.
    assertEquals("sha1hash parameter required", assertThrows(FormNotFoundException.class,
        () -> save(folder, changed, null)).getMessage());
    // A wrong sha1 is refused with a message built from the form name, which form() sets to "f"
    // plus the first 4 uuid characters.
    assertEquals("f" + form.substring(0, 4) + " has been modified. 'Sync' first and try again.",
        assertThrows(FormNotFoundException.class, () -> save(folder, changed, "stale"))
            .getMessage());
    // With the current sha1 the update goes through, and the stored data and hash are replaced.
    String newSha1 = save(folder, changed, sha1);
    assertNotEquals(sha1, newSha1);
    assertEquals(newSha1, folderService.findForm(user, folder, form).getSha1hash());
    assertEquals(changed, folderService.findForm(user, folder, form).getData());
  }

  @Test
  void onlyCallersWithAccessOrAdminsSave() throws Exception {
    User owner = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(owner, null, "A").toString();
    // A signed-in user without a share on the folder is refused.
    signedIn(UserRole.ROLE_USER);
    assertThrows(FormAccessDeniedException.class, () -> save(folder, form(uuid(), null, ""), null));
    // An admin can save into a folder without any share on it.
    signedIn(UserRole.ROLE_ADMIN);
    String form = uuid();
    save(folder, form(form, null, ""), null);
    assertEquals("ACTIVE", folderService.findForm(owner, folder, form).getStatus());
    // A user with only PERM_FORM_ENTRY may still save a record under an existing form.
    User entry = signedIn(UserRole.ROLE_USER);
    userService.shareFolderWithUser(owner, entry.getEmail(), folder,
        List.of(FolderPermission.PERM_FORM_ENTRY));
    String record = uuid();
    save(folder, form(record, form, ""), null);
    assertEquals(form, folderService.findForm(entry, folder, record).getParentUUID());
  }

  @Test
  void findsFormsByParentTextStatusOrderAndPage() throws Exception {
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "S").toString();
    String a = uuid();
    String b = uuid();
    String r = uuid();
    // a: inserted 1000, updated 3000, text "Apple"; b: inserted 2000, updated 2000, draft; r is a
    // record under a.
    save(folder, form(a, null, ",\"inserted_date\":1000,\"updated_date\":3000,\"x\":\"Apple\""),
        null);
    save(folder, form(b, null, ",\"inserted_date\":2000,\"updated_date\":2000,\"draft\":true"),
        null);
    save(folder, form(r, a, ""), null);
    // Without a parent filter only the top-level forms a and b come back. The default order puts a
    // (updated 3000) before b (updated 2000), while INSERTED_DATE gives b (2000) before a (1000),
    // so both orders run descending by default.
    assertEquals(List.of(a, b), uuids(folderService.findForms(folder, null, null, null, null,
        null, null)));
    assertEquals(List.of(b, a), uuids(folderService.findForms(folder, null, null,
        FormOrderByField.INSERTED_DATE, null, null, null)));
    // ASC with the default field reverses it: b (updated 2000) before a (3000).
    assertEquals(List.of(b, a), uuids(folderService.findForms(folder, null, null, null,
        SortDirection.ASC, null, null)));
    assertEquals(List.of(r), uuids(folderService.findForms(folder, a, null, null, null, null,
        null)));
    // The lowercase search text still matches "Apple" in a's data.
    assertEquals(List.of(a), uuids(folderService.findForms(folder, null, "apple", null, null,
        null, null)));
    assertEquals(List.of(b), uuids(folderService.findForms(folder, null, null, null, null,
        List.of(FolderFormStatus.DRAFT), null)));
    // With this starting token each page holds one form; the second page holds b and has no next
    // token.
    FolderFormsListDTO page = folderService.findForms(folder, null, null, null, null, null,
        Strings.generateOffsetToken(0, 1));
    assertEquals(List.of(a), uuids(page));
    page = folderService.findForms(folder, null, null, null, null, null, page.getNext());
    assertEquals(List.of(b), uuids(page));
    assertNull(page.getNext());
  }

  @Test
  void deletesRecordsThenFormsOrBothAtOnce() throws Exception {
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "D").toString();
    String form = uuid();
    String record = uuid();
    save(folder, form(form, null, ""), null);
    save(folder, form(record, form, ""), null);
    // A form that still has records cannot be deleted without the second argument set to true.
    assertEquals("Sub records need to be deleted first", assertThrows(
        PreconditionFailedException.class, () -> folderService.deleteFolderFile(user, folder, form,
            false)).getMessage());
    folderService.deleteFolderFile(user, folder, record, false);
    assertThrows(FormNotFoundException.class, () -> folderService.findForm(user, folder, record));
    String other = uuid();
    save(folder, form(other, form, ""), null);
    // With true, the form and its remaining record are both removed.
    folderService.deleteFolderFile(user, folder, form, true);
    assertThrows(FormNotFoundException.class, () -> folderService.findForm(user, folder, form));
    assertThrows(FormNotFoundException.class, () -> folderService.findForm(user, folder, other));

    User entry = signedIn(UserRole.ROLE_USER);
    userService.shareFolderWithUser(user, entry.getEmail(), folder,
        List.of(FolderPermission.PERM_FORM_ENTRY));
    // A PERM_FORM_ENTRY share is not enough to delete a form.
    assertThrows(FormAccessDeniedException.class,
        () -> folderService.deleteFolderFile(entry, folder, other, false));
  }
}
