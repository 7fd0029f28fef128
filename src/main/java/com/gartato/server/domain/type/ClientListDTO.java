package com.gartato.server.domain.type;

import java.util.List;

/** Page of OAuth clients. */
public class ClientListDTO {

  /** Clients. */
  private List<ClientDTO> clients;
  /** Token of the next page, null on the last. */
  private String next;

  /**
   * Get Clients.
   * @return {@link List}
   */
  public List<ClientDTO> getClients() {
    return clients;
  }

  /**
   * Set Clients.
   * @param value {@link List}
   */
  public void setClients(final List<ClientDTO> value) {
    this.clients = value;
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
    // Null on the last page. Any other value is handed back to list to fetch the following page.
    this.next = value;
  }
}
