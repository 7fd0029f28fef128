package com.gartato.server.service;

import com.gartato.server.domain.type.ClientDTO;
import com.gartato.server.domain.type.ClientListDTO;
import com.gartato.server.domain.type.OAuthGrantTypes;

import java.util.List;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.provider.ClientAlreadyExistsException;
import org.springframework.security.oauth2.provider.NoSuchClientException;

/**
 * Manages registered OAuth clients. isValidClient checks the id together with the secret, or the
 * id alone. Scopes are passed as one comma-separated string. addClientDetails declares
 * ClientAlreadyExistsException, and deleteClient declares NoSuchClientException. list pages
 * through the clients using a next token.
 */
public interface OAuthService {	
	
	/**
	 * Find {@link ClientDTO} associated with specified ods-api client ID
	 * 
	 * @param ud user auth context
	 * @param odsClientId
	 * @return {@link ClientDTO}
	 */
	public ClientDTO findClient(UserDetails ud, String odsClientId);
	
	/**
	 * Determines whether a client exists with the specified clientId and clientSecret
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @return boolean 
	 */
	public boolean isValidClient(String clientId, String clientSecret);
	
	/**
	 * Determines whether a client exists with the specified clientId
	 * 
	 * @param clientId
	 * @return boolean 
	 */
	public boolean isValidClient(String clientId);
	
	/**
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param scope comma separated string
	 * @param grantTypes list of {@link OAuthGrantTypes}
	 * @throws ClientAlreadyExistsException
	 */
	public void addClientDetails(String clientId, String clientSecret, String scope, List<OAuthGrantTypes> grantTypes) throws ClientAlreadyExistsException;
	
	/**
	 * count available oauth clients
	 * @return
	 */
	public int clientCount();

	/**
	 * Delete client by clientId
	 * 
	 * @param clientId
	 * @throws NoSuchClientException
	 */
	public void deleteClient(String clientId) throws NoSuchClientException;

	/**
	 * Finds all the available oAuth clients
	 * 
	 * @param next identifier
	 * @return {@link ClientListDTO}
	 */
	public ClientListDTO list(String next);

	/**
	 * add/save client details
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param scope comma separated string
	 * @param grantTypes list of {@link OAuthGrantTypes}
	 */
	public void save(String clientId, String clientSecret, String scope, List<OAuthGrantTypes> grantTypes);

}
