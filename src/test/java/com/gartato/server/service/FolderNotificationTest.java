/*
 * Checks that saving a form into a folder emails that folder's FOLDER_ON_SAVE subscribers and
 * attaches the PDF from the saved archive. A GreenMail SMTP server on a free port catches the
 * mail, and the Spring mail port is pointed at it before the context starts. Subscriptions are
 * inserted straight into object_events rather than through a service.
 */
package com.gartato.server.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartato.server.domain.User;
import com.gartato.server.domain.type.UserRole;
import com.gartato.server.domain.type.UserStatus;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.UUID;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

class FolderNotificationTest extends ServiceTestSupport {

  /**
   * One server is kept for every test in the class instead of one per test method.
   */
  @RegisterExtension
  static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
      .withPerMethodLifecycle(false);

  @DynamicPropertySource
  static void mailPort(final DynamicPropertyRegistry registry) {
    // Registered before the context is built, so the application's mail sender connects to
    // GreenMail's dynamic port.
    registry.add("spring.mail.port", () -> greenMail.getSmtp().getPort());
  }

  private void subscribe(final String folder, final User user) {
    jdbc.update("INSERT INTO object_events (objectid, userid, type, notification)"
        + " VALUES (?, ?, 'FOLDER_ON_SAVE', 'EMAIL')", folder, user.getUserid());
  }

  @Test
  void mailsTheFoldersSubscribersWithThePdfs() throws Exception {
    User other = signedIn(UserRole.ROLE_USER);
    // This subscriber follows a different folder and must receive nothing when Reports gets a new
    // file.
    subscribe(folderService.saveFolder(other, null, "Quiet").toString(), other);
    User user = signedIn(UserRole.ROLE_USER);
    String folder = folderService.saveFolder(user, null, "Reports").toString();
    // A user with an unusual quoted address is also subscribed to Reports; the count assertion
    // below still expects exactly one delivered message.
    subscribe(folder, userService.createUser("\"a>b\"@example.com", "secret", UserStatus.ACTIVE,
        UserRole.ROLE_USER));
    subscribe(folder, user);
    // The archive holds the form JSON plus doc.pdf, which should reappear as the mail attachment.
    folderService.saveForm(folder, zip("a.form", form(UUID.randomUUID().toString(), null, ""),
        "doc.pdf", "%PDF-1"), null);

    // Waits up to 10 seconds for the first message, then sleeps briefly so any extra message would
    // also have arrived before the count of exactly one is checked.
    assertTrue(greenMail.waitForIncomingEmail(10000, 1));
    Thread.sleep(500);
    MimeMessage[] received = greenMail.getReceivedMessages();
    assertEquals(1, received.length);
    assertEquals(user.getEmail(), received[0].getAllRecipients()[0].toString());
    assertEquals("Reports has a new file", received[0].getSubject());
    MimeMultipart body = (MimeMultipart) received[0].getContent();
    // The attachment is expected to be the last part of the multipart body.
    BodyPart attachment = body.getBodyPart(body.getCount() - 1);
    assertEquals("doc.pdf", attachment.getFileName());
    assertArrayEquals("%PDF-1".getBytes(), attachment.getInputStream().readAllBytes());
  }
}
