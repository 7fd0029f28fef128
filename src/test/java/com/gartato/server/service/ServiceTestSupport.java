/*
 * Base class for the service tests: it starts the Spring Boot context from AppConfig and gives
 * subclasses the user and folder services, a JdbcTemplate for direct SQL, and a spied DateService.
 * signedIn creates a user and puts it into SecurityContextHolder the way a request would, so
 * service calls without a user argument act as that user; signOut clears it after each test. The
 * static helpers build form JSON and zip archives for the form tests.
 */
package com.gartato.server.service;

import com.gartato.server.config.AppConfig;
import com.gartato.server.config.DateService;
import com.gartato.server.domain.User;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/** Starts the context and signs users in as a caller does. */
@SpringBootTest(classes = AppConfig.class)
abstract class ServiceTestSupport {

  @Autowired
  protected UserService userService;

  @Autowired
  protected FolderService folderService;

  @Autowired
  protected JdbcTemplate jdbc;

  /**
   * A spy keeps the real clock unless a test stubs it; UserJobsTest moves now() forward to expire
   * a reset token.
   */
  @SpyBean
  protected DateService dateService;

  /** Creates an ACTIVE user with password "secret" and signs it in. */
  protected User signedIn(final UserRole role) {
    // A random address keeps users from different tests apart in the shared database.
    String email = "u" + UUID.randomUUID() + "@example.com";
    userService.createUser(email, "secret", UserStatus.ACTIVE, role);
    // The user is loaded back through the real sign-in check, so the password "secret" must match.
    User user = (User) userService.findActiveUser(email, "secret");
    // Each call replaces the signed-in user; the latest call decides who the services see as the
    // caller.
    SecurityContextHolder.getContext().setAuthentication(
        new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
    return user;
  }

  @AfterEach
  void signOut() {
    // Clears the caller so the next test starts signed out.
    SecurityContextHolder.clearContext();
  }

  /** A form's JSON. */
  protected static String form(final String uuid, final String parent, final String more) {
    // For example form("1234abcd-...", null, "") gives
    // {"uuid":"1234abcd-...","name":"f1234","parent_uuid":null}. The extra text is appended
    // verbatim, so it must begin with a comma.
    return "{\"uuid\":\"" + uuid + "\",\"name\":\"f" + uuid.substring(0, 4) + "\",\"parent_uuid\":"
        + (parent == null ? "null" : "\"" + parent + "\"") + more + "}";
  }

  /** A zip of name, content pairs. */
  protected static byte[] zip(final String... entries) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zos = new ZipOutputStream(out)) {
      // Arguments are read as name, content pairs; an odd count fails on entries[i + 1].
      for (int i = 0; i < entries.length; i += 2) {
        zos.putNextEntry(new ZipEntry(entries[i]));
        zos.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    return out.toByteArray();
  }
}
