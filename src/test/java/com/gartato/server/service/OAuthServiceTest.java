/*
 * Covers the OAuth client store: adding clients, checking ids and secrets, paging, updating and
 * deleting, plus the errors for duplicate and unknown ids. Clients may already exist in the shared
 * database, so counts are measured against a baseline taken at the start.
 */
package com.gartato.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartato.server.domain.type.ClientDTO;
import com.gartato.server.domain.type.ClientListDTO;
import com.gartato.server.domain.type.OAuthGrantTypes;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.provider.ClientAlreadyExistsException;
import org.springframework.security.oauth2.provider.NoSuchClientException;

class OAuthServiceTest extends ServiceTestSupport {

  @Autowired
  private OAuthService oauthService;

  @Test
  void addsValidatesListsFindsSavesAndDeletesClients() {
    // Baseline number of clients, so the paging numbers below still hold when other tests have
    // added clients.
    int count = oauthService.clientCount();
    for (int i = 0; i < 11; i++) {
      oauthService.addClientDetails("app" + i, "secret", "read", List.of(OAuthGrantTypes.PASSWORD));
    }
    assertEquals(count + 11, oauthService.clientCount());
    assertTrue(oauthService.isValidClient("app1"));
    assertTrue(oauthService.isValidClient("app1", "secret"));
    assertFalse(oauthService.isValidClient("app1", "wrong"));
    // The stored secret must not equal the plain text, yet isValidClient still accepts "secret",
    // so the check compares against the stored form.
    assertNotEquals("secret", jdbc.queryForObject(
        "SELECT client_secret FROM oauth_client_details WHERE client_id = 'app1'", String.class));

    // Pages hold 10 clients. With count + 11 clients, the first page is full and the second holds
    // the remaining count + 1, with no further token.
    ClientListDTO first = oauthService.list(null);
    assertEquals(10, first.getClients().size());
    ClientListDTO last = oauthService.list(first.getNext());
    assertNull(last.getNext());
    assertEquals(count + 1, last.getClients().size());

    // save on an existing id replaces its secret, scope and grant types.
    oauthService.save("app1", "new", "read,write", List.of(OAuthGrantTypes.AUTHORIZATION_CODE,
        OAuthGrantTypes.REFRESH_TOKEN));
    ClientDTO dto = oauthService.findClient(null, "app1");
    assertEquals("read,write", dto.getScope());
    assertEquals(List.of(OAuthGrantTypes.AUTHORIZATION_CODE, OAuthGrantTypes.REFRESH_TOKEN),
        dto.getGrantTypes());
    assertTrue(oauthService.isValidClient("app1", "new"));

    oauthService.deleteClient("app1");
    assertFalse(oauthService.isValidClient("app1"));
  }

  @Test
  void refusesDuplicateAndUnknownClients() {
    // save creates a client that does not exist yet, after which addClientDetails refuses the same
    // id.
    oauthService.save("dup", "s", "read", List.of(OAuthGrantTypes.CLIENT_CREDENTIALS));
    assertThrows(ClientAlreadyExistsException.class, () -> oauthService.addClientDetails("dup",
        "s", "read", List.of(OAuthGrantTypes.IMPLICIT)));
    // Deleting or checking an unknown id fails rather than passing quietly.
    assertThrows(NoSuchClientException.class, () -> oauthService.deleteClient("nobody"));
    assertFalse(oauthService.isValidClient("nobody", "s"));
  }
}
