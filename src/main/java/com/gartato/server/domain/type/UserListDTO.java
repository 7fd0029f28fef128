package com.gartato.server.domain.type;

import java.util.List;

/** Page of users. */
public class UserListDTO {

  /** Users. */
  private List<UserDTO> users;
  /** Token of the next page, null on the last. */
  private String next;

  /**
   * Get Users.
   * @return {@link List}
   */
  public List<UserDTO> getUsers() {
    return users;
  }

  /**
   * Set Users.
   * @param value {@link List}
   */
  public void setUsers(final List<UserDTO> value) {
    this.users = value;
  }

  /**
   * Get Token of the next page, null on the last.
   * @return {@link String}
   */
  public String getNext() {
    return next;
  }

  /**
   * Set Token of the next page, null on the last.
   * @param value {@link String}
   */
  public void setNext(final String value) {
    // Null on the last page. Any other value is handed back to fetch the following page.
    this.next = value;
  }
}
