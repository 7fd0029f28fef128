/*
 * Registers, checks, lists and removes OAuth clients by delegating to the JDBC client details
 * service, converting its ClientDetails to and from ClientDTO. Grant types are enum constants in
 * the DTOs and lower-case comma-joined names in storage, and toClientDetails and toClientDTO
 * convert between the two. Listing loads every client into memory and then slices one page out of
 * that list.
 */
package com.gartato.server.service;

import com.gartato.server.dao.Pages;
import com.gartato.server.domain.type.ClientDTO;
import com.gartato.server.domain.type.ClientListDTO;
import com.gartato.server.domain.type.OAuthGrantTypes;
import com.gartato.server.util.Strings;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.provider.ClientAlreadyExistsException;
import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.NoSuchClientException;
import org.springframework.security.oauth2.provider.client.BaseClientDetails;
import org.springframework.security.oauth2.provider.client.JdbcClientDetailsService;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * OAuth client registry on {@link JdbcClientDetailsService}, which stores secrets hashed.
 */
@Service
public class OAuthServiceImpl implements OAuthService {

  /** {@link JdbcClientDetailsService}. */
  @Autowired
  private JdbcClientDetailsService clientDetailsService;
  /** {@link PasswordEncoder}. */
  @Autowired
  private PasswordEncoder passwordEncoder;

  @Override
  public ClientDTO findClient(final UserDetails ud, final String odsClientId) {
    return toClientDTO(clientDetailsService.loadClientByClientId(odsClientId));
  }

  @Override
  public boolean isValidClient(final String clientId, final String clientSecret) {
    // The raw secret is checked through the password encoder against the stored hash, and an
    // unknown client gives false instead of an exception.
    try {
      return passwordEncoder.matches(clientSecret,
          clientDetailsService.loadClientByClientId(clientId).getClientSecret());
    } catch (NoSuchClientException e) {
      return false;
    }
  }

  @Override
  public boolean isValidClient(final String clientId) {
    // The service throws NoSuchClientException for a missing id, and that is turned into false.
    try {
      return clientDetailsService.loadClientByClientId(clientId) != null;
    } catch (NoSuchClientException e) {
      return false;
    }
  }

  @Override
  public void addClientDetails(final String clientId, final String clientSecret,
      final String scope, final List<OAuthGrantTypes> grantTypes)
      throws ClientAlreadyExistsException {
    clientDetailsService.addClientDetails(toClientDetails(clientId, clientSecret, scope,
        grantTypes));
  }

  @Override
  public int clientCount() {
    // Counting loads every stored client.
    return clientDetailsService.listClientDetails().size();
  }

  @Override
  public void deleteClient(final String clientId) throws NoSuchClientException {
    clientDetailsService.removeClientDetails(clientId);
  }

  @Override
  public ClientListDTO list(final String next) {
    List<ClientDTO> clients = clientDetailsService.listClientDetails().stream()
        .map(this::toClientDTO).collect(Collectors.toList());
    // The offset is clamped to the list size so that subList never starts past the end; for
    // example, an offset of 40 on 25 clients becomes 25 and gives an empty slice.
    int offset = Math.min(Strings.getOffset(next), clients.size());
    int size = Strings.getMaxResults(next, Pages.DEFAULT_MAX_RESULTS);
    // At most size + 1 clients are passed on together with the offset and size; for example, 25
    // clients, offset 10 and size 10 give subList(10, 21), which is eleven items.
    Pair<List<ClientDTO>, String> page = Pages.page(clients.subList(offset,
        Math.min(offset + size + 1, clients.size())), offset, size);
    ClientListDTO dto = new ClientListDTO();
    dto.setClients(page.getLeft());
    dto.setNext(page.getRight());
    return dto;
  }

  @Override
  public void save(final String clientId, final String clientSecret, final String scope,
      final List<OAuthGrantTypes> grantTypes) {
    // An existing id is updated and any other id is added.
    if (isValidClient(clientId)) {
      clientDetailsService.updateClientDetails(toClientDetails(clientId, clientSecret, scope,
          grantTypes));
      // The details update does not write the secret, so a separate call stores it.
      clientDetailsService.updateClientSecret(clientId, clientSecret);
    } else {
      addClientDetails(clientId, clientSecret, scope, grantTypes);
    }
  }

  /**
   * Builds the stored details of a client.
   * @param clientId {@link String}
   * @param clientSecret {@link String}
   * @param scope comma separated scopes
   * @param grantTypes {@link List} of {@link OAuthGrantTypes}
   * @return {@link ClientDetails}
   */
  private ClientDetails toClientDetails(final String clientId, final String clientSecret,
      final String scope, final List<OAuthGrantTypes> grantTypes) {
    // Grant types become lower-case names joined by commas, so [PASSWORD, REFRESH_TOKEN] becomes
    // "password,refresh_token"; resource ids and authorities stay null.
    BaseClientDetails details = new BaseClientDetails(clientId, null, scope,
        grantTypes.stream().map(g -> g.name().toLowerCase()).collect(Collectors.joining(",")),
        null);
    details.setClientSecret(clientSecret);
    return details;
  }

  /**
   * Maps stored details to a {@link ClientDTO}.
   * @param details {@link ClientDetails}
   * @return {@link ClientDTO}
   */
  private ClientDTO toClientDTO(final ClientDetails details) {
    ClientDTO dto = new ClientDTO();
    dto.setClientId(details.getClientId());
    // Scopes are joined with commas, the same form that toClientDetails takes.
    dto.setScope(StringUtils.collectionToCommaDelimitedString(details.getScope()));
    // Stored grant names are upper-cased back to enum constants, and valueOf throws
    // IllegalArgumentException for a name that has no matching constant.
    dto.setGrantTypes(details.getAuthorizedGrantTypes().stream()
        .map(g -> OAuthGrantTypes.valueOf(g.toUpperCase())).collect(Collectors.toList()));
    return dto;
  }
}
