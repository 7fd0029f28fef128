package com.gartato.server.domain.type;

/** How a subscriber is notified. */
public enum NotificationType {
  /** By email. */
  EMAIL
}
