/*
 * Emails a folder's subscribers when a folder-save event is published, running off the publishing
 * thread because of @Async. onApplicationEvent finds the FOLDER_ON_SAVE subscriptions for the
 * event's folder. It keeps only those with EMAIL notification, reloads each one's folder and user,
 * and passes both to sendEmail. sendEmail builds one multipart message per user with the archive's
 * PDFs attached.
 */
package com.gartato.server.service.listener;

import com.gartato.server.dao.FolderDao;
import com.gartato.server.dao.ObjectEventDao;
import com.gartato.server.dao.UserDao;
import com.gartato.server.domain.Folder;
import com.gartato.server.domain.ObjectEvent;
import com.gartato.server.domain.User;
import com.gartato.server.domain.type.EventType;
import com.gartato.server.domain.type.NotificationType;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/** Application Listener for Folder Events. */
@Component
public class FolderApplicationListener {

  /** {@link Logger}. */
  protected static final Logger LOG = Logger.getLogger(FolderApplicationListener.class.getName());

  /** {@link ObjectEventDao}. */
  @Autowired
  private ObjectEventDao eventDao;
  /** {@link FolderDao}. */
  @Autowired
  private FolderDao folderDao;
  /** {@link JavaMailSender}. */
  @Autowired
  private JavaMailSender mailSender;
  /** {@link UserDao}. */
  @Autowired
  private UserDao userDao;

  /**
   * Invoked when a {@link FolderOnSaveEvent} is initiated.
   * 
   * @param ev {@link FolderOnSaveEvent}
   */
  @Async
  @EventListener
  public void onApplicationEvent(final FolderOnSaveEvent ev) {

    List<ObjectEvent> events = eventDao.findEvents(ev.getFolder(), EventType.FOLDER_ON_SAVE);
    for (ObjectEvent event : events) {
      if (NotificationType.EMAIL.equals(event.getNotification())) {

        // The folder is looked up by the subscription's object id, not by the event's folder UUID;
        // a missing folder or user skips that subscription without logging.
        Folder folder = folderDao.findFolder(event.getObjectid().toString());

        if (folder != null) {
          User user = userDao.findUser(event.getUserid());
          if (user != null) {
            // getPDF is called again for each recipient.
            sendEmail(user, folder, ev.getArchive().getPDF());
          }
        }
      }
    }
  }

  private void sendEmail(final User user, final Folder folder, final Map<String, byte[]> pdfs) {

    MimeMessage msg = mailSender.createMimeMessage();

    try {

      // True selects multipart mode, which addAttachment needs; in non-multipart mode Spring's
      // helper rejects attachments.
      MimeMessageHelper ms = new MimeMessageHelper(msg, true);
      ms.setTo(user.getEmail());
      ms.setSubject(folder.getName() + " has a new file");
      ms.setText("A new file was added to " + folder.getName());

      // An empty map still sends a text-only email.
      for (Entry<String, byte[]> e : pdfs.entrySet()) {
        String name = e.getKey();
        byte[] data = e.getValue();
        // Each map key becomes the attachment's file name, and the bytes are always labelled as
        // generic octet-stream whatever their content.
        ms.addAttachment(name, new ByteArrayDataSource(data, "application/octet-stream"));
      }

      // A MailException thrown here is caught below along with errors from building the message.
      mailSender.send(msg);
    } catch (MessagingException | MailException ex) {
      // A failed message is logged. The loop in onApplicationEvent then goes on to the next
      // subscription.
      LOG.log(Level.INFO, ex.getMessage(), ex);
    }
  }
}
