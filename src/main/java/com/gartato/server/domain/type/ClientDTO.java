package com.gartato.server.domain.type;

import java.util.List;

/** OAuth client as shown to a caller. */
public class ClientDTO {

  /** Client ID. */
  private String clientId;
  /** Comma separated scopes. */
  private String scope;
  /** Grant types. */
  private List<OAuthGrantTypes> grantTypes;

  /**
   * Get Client ID.
   * @return {@link String}
   */
  public String getClientId() {
    return clientId;
  }

  /**
   * Set Client ID.
   * @param value {@link String}
   */
  public void setClientId(final String value) {
    // This is the id that OAuthServiceImpl looks up and updates.
    this.clientId = value;
  }

  /**
   * Get Comma separated scopes.
   * @return {@link String}
   */
  public String getScope() {
    return scope;
  }

  /**
   * Set Comma separated scopes.
   * @param value {@link String}
   */
  public void setScope(final String value) {
    // OAuthServiceImpl fills this with the stored scopes joined by commas, e.g. "read,write".
    this.scope = value;
  }

  /**
   * Get Grant types.
   * @return {@link List}
   */
  public List<OAuthGrantTypes> getGrantTypes() {
    return grantTypes;
  }

  /**
   * Set Grant types.
   * @param value {@link List}
   */
  public void setGrantTypes(final List<OAuthGrantTypes> value) {
    // Parsed back from the stored lower-case names, e.g. "refresh_token" becomes REFRESH_TOKEN.
    this.grantTypes = value;
  }
}
