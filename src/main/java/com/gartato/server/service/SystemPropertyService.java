package com.gartato.server.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/** System Property Service. */
@Service
public class SystemPropertyService {

  /** Setting invite.only. */
  @Value("${invite.only:false}")
  private boolean inviteOnly;

  /**
   * Whether users can only be created via invite.
   * @return boolean
   */
  public boolean isInviteOnly() {
    // Without invite.only set, this is false.
    return inviteOnly;
  }
}
