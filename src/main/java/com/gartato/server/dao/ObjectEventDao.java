package com.gartato.server.dao;

import com.gartato.server.domain.ObjectEvent;
import com.gartato.server.domain.type.EventType;
import com.gartato.server.domain.type.NotificationType;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** Reads subscriptions to object events. */
@Repository
public class ObjectEventDao {

  /** {@link JdbcTemplate}. */
  @Autowired
  private JdbcTemplate jdbc;

  /**
   * Finds the subscriptions to an object's events of one type.
   * @param objectid object uuid
   * @param type {@link EventType}
   * @return {@link List} of {@link ObjectEvent}
   */
  public List<ObjectEvent> findEvents(final String objectid, final EventType type) {
    // Returns one row per subscription, or an empty list when none; type is matched by its name,
    // so the column holds EventType names.
    return jdbc.query("SELECT * FROM object_events WHERE objectid = ? AND type = ?",
        (rs, i) -> {
          ObjectEvent event = new ObjectEvent();
          event.setObjectid(rs.getObject("objectid", UUID.class));
          event.setUserid(rs.getObject("userid", UUID.class));
          // type and notification must hold names of their enums, or valueOf throws and the whole
          // query fails.
          event.setType(EventType.valueOf(rs.getString("type")));
          event.setNotification(NotificationType.valueOf(rs.getString("notification")));
          return event;
        }, objectid, type.name());
  }
}
