package com.gartato.server.domain;

import com.gartato.server.domain.type.EventType;
import com.gartato.server.domain.type.NotificationType;

import java.util.UUID;

/** Subscription of a user to an object's events. */
public class ObjectEvent {

  /** Object ID, a folder UUID. */
  private UUID objectid;
  /** User ID. */
  private UUID userid;
  /** Event type. */
  private EventType type;
  /** Notification type. */
  private NotificationType notification;

  /**
   * Get Object ID, a folder UUID.
   * @return {@link UUID}
   */
  public UUID getObjectid() {
    // Holds a folder UUID; FOLDER_ON_SAVE, the only event type, is raised when a file is saved
    // into that folder.
    return objectid;
  }

  /**
   * Set Object ID, a folder UUID.
   * @param value {@link UUID}
   */
  public void setObjectid(final UUID value) {
    this.objectid = value;
  }

  /**
   * Get User ID.
   * @return {@link UUID}
   */
  public UUID getUserid() {
    return userid;
  }

  /**
   * Set User ID.
   * @param value {@link UUID}
   */
  public void setUserid(final UUID value) {
    this.userid = value;
  }

  /**
   * Get Event type.
   * @return {@link EventType}
   */
  public EventType getType() {
    return type;
  }

  /**
   * Set Event type.
   * @param value {@link EventType}
   */
  public void setType(final EventType value) {
    // FOLDER_ON_SAVE is the only EventType value.
    this.type = value;
  }

  /**
   * Get Notification type.
   * @return {@link NotificationType}
   */
  public NotificationType getNotification() {
    return notification;
  }

  /**
   * Set Notification type.
   * @param value {@link NotificationType}
   */
  public void setNotification(final NotificationType value) {
    // EMAIL is the only NotificationType value.
    this.notification = value;
  }
}
