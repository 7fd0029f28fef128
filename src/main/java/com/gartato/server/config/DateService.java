package com.gartato.server.config;

import java.util.Date;

import org.springframework.stereotype.Component;

/** Tells the time. */
@Component
public class DateService {

  /**
   * The current time.
   * @return {@link Date}
   */
  public Date now() {
    // Each call returns a new Date, so a caller may change the one it gets.
    return new Date();
  }
}
