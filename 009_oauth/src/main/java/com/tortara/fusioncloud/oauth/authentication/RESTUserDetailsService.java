package com.tortara.fusioncloud.oauth.authentication;

import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.oauth.request.RequestFetcher;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Service that authenticates against a user data repository accessed via REST service
 * It supports authentication of users using a local database or an external LDAP provider configured through realm properties
 */
public class RESTUserDetailsService implements UserDetailsService {
	private static final String USER_RESOURCE_CONTEXT_PATH = "/api/v1/security/users";
	private static final String DEFAULT_REALM = "INTERNAL";
	private static final String BAD_CREDENTIALS_MESSAGE = "Bad credentials";
	private static final String NETWORK_ERROR_MESSAGE = "Error communicating with authentication provider";
	private Encrypt ENCRYPTER = new Encrypt();
	private static final String REALM_RESOURCE_CONTEXT_PATH = "/api/v1/security/realm";
	private static final String MYST_AUTHENTICATION_MODE = "INTERNAL";
	private static final String PROVIDER_AUTHENTICATION_MODE = "PROVIDER";
	private static final String AUTHENTICATION_MODE_KEY = "authenticationMode";

	private RestTemplate restTemplate;

	/**
	 * Reloads a user without a password, as the refresh grant does: only a user that is still active is found
	 */
	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		if(restTemplate == null)
			restTemplate = new RestTemplate();

		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));

		/* Without a password the users resource looks the login id up among the active users */
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(getUserResourceURL())
				.queryParam("id", username.substring(username.indexOf("-") + 1));

		ResponseEntity<UsersResponseWrapper> result = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET, new HttpEntity<String>("parameters", headers), UsersResponseWrapper.class);

		User matchingUsers[] = result.getBody() != null && result.getBody().getData() != null ? result.getBody().getData() : new User[0];
		if(matchingUsers.length == 0 || matchingUsers[0] == null || !username.equals(matchingUsers[0].getId()))
			throw new UsernameNotFoundException(BAD_CREDENTIALS_MESSAGE);

		List<GrantedAuthority> grantedAuths = new ArrayList<>();
		grantedAuths.add(new SimpleGrantedAuthority("ROLE_USER"));

		return new org.springframework.security.core.userdetails.User(username, "", grantedAuths);
	}
	
	/**
	 * Primary method for authentication, validating both the username and the password
	 */
	public UserDetails loadUserByUsernameAndPassword(String username, String password) throws BadCredentialsException, AuthenticationServiceException {

		if(username == null || username.isEmpty() == true)
			throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

		if(password == null || password.isEmpty() == true)
			throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

		if(restTemplate == null)
			restTemplate = new RestTemplate();

		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));

		HttpEntity<String> entity = new HttpEntity<String>("parameters", headers);

		/* Get the login id from the username */
		String loginId = username.substring(username.indexOf("-") + 1);

		/* Make a call to the REST api of the security module to authenticate the user */
		String url = getUserResourceURL();

		/* The id and password are URI variables, so the builder encodes any special characters like % + & in them once */
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
				.queryParam("id", "{id}")
				.queryParam("password", "{password}");
		Object uriVariables[] = { username, password };

		if(username.startsWith("AD")) {
			builder = UriComponentsBuilder.fromHttpUrl(url)
				.queryParam("id", "{id}");
			uriVariables = new Object[] { loginId };
		}

		ResponseEntity<UsersResponseWrapper> result = restTemplate.exchange(builder.encode().buildAndExpand(uriVariables).toUri(), HttpMethod.GET, entity, UsersResponseWrapper.class);

		if(result.getBody() == null)
			throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

		User matchingUsers[] = result.getBody().getData();

		/* If the user belongs to an external realm, then authenticate according to the realm's properties */
		if(matchingUsers.length > 0 && !matchingUsers[0].getAuthenticationProvider().equals(DEFAULT_REALM))
		{
			String realmURL = getRealmResourceURL();
			UriComponentsBuilder realmURIBuilder = UriComponentsBuilder.fromHttpUrl(realmURL)
				.queryParam("externalId", matchingUsers[0].getAuthenticationProvider());

			ResponseEntity<RealmResponseWrapper> realmResult = restTemplate.exchange(realmURIBuilder.build().encode().toUri(), HttpMethod.GET, entity, RealmResponseWrapper.class);

			if(realmResult.getBody() == null)
				throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

			Realm realms[] = realmResult.getBody().getData();
			if(realms.length > 0 && realms[0].getProperties() != null && realms[0].getProperties().size() > 0)
			{
				List<RealmProperty> properties = realms[0].getProperties();
				Map<String, String> propertyMap = new HashMap<String, String>();
				properties.stream().forEach(property -> propertyMap.put(property.getKey(), property.getValue()));

				/* If the authentication mode flag is provided, then it decides how the user is authenticated */
				if(propertyMap.containsKey(AUTHENTICATION_MODE_KEY))
				{
					if(MYST_AUTHENTICATION_MODE.equals(propertyMap.get(AUTHENTICATION_MODE_KEY)))	/* If we need to authenticate against MYST in addition to the external authentication provider like AD */
					{
						try {
							if(!userExistsInExternalProvider(propertyMap, loginId))
								throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

							builder = UriComponentsBuilder.fromHttpUrl(url)
								.queryParam("id", "{id}")
								.queryParam("password", "{password}");

							result = restTemplate.exchange(builder.encode().buildAndExpand(username, password).toUri(), HttpMethod.GET, entity, UsersResponseWrapper.class);

							if(result.getBody() == null)
								throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

							matchingUsers = result.getBody().getData();

							/* If no users are found, then throw an exception saying bad credentials */
							if(matchingUsers.length == 0)
								throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);
						} catch(CommunicationException ce) {
							/* This allows the spring security framework to inform the user that there is a communication issue */
							throw new AuthenticationServiceException(NETWORK_ERROR_MESSAGE, ce);
						} catch(NamingException ne) {
							/* So that we do not reveal if the user does not exist, loop back to the exception for incorrect credentials */ 
							throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);
						}
					}
					else if(PROVIDER_AUTHENTICATION_MODE.equals(propertyMap.get(AUTHENTICATION_MODE_KEY)))	/* If we need to authenticate ONLY against an external authentication provider like AD */
					{
						if(!authenticateAgainstExternalProvider(propertyMap, matchingUsers[0], loginId, password))
								throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);
					} else
					 throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);
				}
				else if(!authenticateAgainstExternalProvider(propertyMap, matchingUsers[0], loginId, password))
						throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);
			}
			else if(username.startsWith("AD"))	/* The password has not been checked yet and the realm gives no way to check it */
				throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);
		}
		else if(username.startsWith("AD"))
		{
			/* Users of the default realm are looked up together with their password */
			builder = UriComponentsBuilder.fromHttpUrl(url)
				.queryParam("id", "{id}")
				.queryParam("password", "{password}");

			result = restTemplate.exchange(builder.encode().buildAndExpand(username, password).toUri(), HttpMethod.GET, entity, UsersResponseWrapper.class);

			if(result.getBody() == null)
				throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

			matchingUsers = result.getBody().getData();
		}

		/* If no users are found, then throw an exception saying bad credentials */
		if(matchingUsers.length == 0)
			throw new BadCredentialsException(BAD_CREDENTIALS_MESSAGE);

		List<GrantedAuthority> grantedAuths = new ArrayList<>();
		grantedAuths.add(new SimpleGrantedAuthority("ROLE_USER"));

		return new org.springframework.security.core.userdetails.User(matchingUsers[0].getId(), ENCRYPTER.digest(password), grantedAuths);
	}

	/**
	 * Method to generate the full resource URL for the users resource in the REST service
	 * 
	 * @return Fully qualified path to the users resource
	 */
	private String getUserResourceURL() {
		/* Get the full request URL from the REST request so that we can use it for forwarding to */
		HttpServletRequest request = RequestFetcher.getCurrentRequest();
		String requestURL = request.getRequestURL().toString();
		String requestURI =  request.getRequestURI();
		
		return requestURL.substring(0, requestURL.length() - requestURI.length()).concat(USER_RESOURCE_CONTEXT_PATH);
	}
	
	/**
	 * Method to generate the full resource URL for the realm resource in the REST service
	 * 
	 * @return Fully qualified path to the realm resource
	 */
	private String getRealmResourceURL() {
		/* Get the full request URL from the REST request so that we can use it for forwarding to */
		HttpServletRequest request = RequestFetcher.getCurrentRequest();
		String requestURL = request.getRequestURL().toString();
		String requestURI =  request.getRequestURI();
		
		return requestURL.substring(0, requestURL.length() - requestURI.length()).concat(REALM_RESOURCE_CONTEXT_PATH);
	}

	/**
	 * Method that checks if the user exists in the external provider for non-provider type users
	 * 
	 * @param propertyMap Map containing the properties of a server
	 * @param userId Login id of the user
	 * @return boolean value indicating if the user exists or not
	 */
	private boolean userExistsInExternalProvider(Map<String, String> propertyMap, String userId) throws NamingException {
		/* Set the base DN for the user and the search */
		String userBaseDN = propertyMap.get("userBaseDN");

		/* Set the user id search flag. We may have multiple search attributes like cn and uid in the same provider */
		String userSearch = propertyMap.get("userSearch");

		/* Every * in the configured filter is replaced with the escaped user id */
		String userIdSearch = userSearch.replace("*", escapeLdapFilterValue(userId));

		/* Connect to the directory service and execute the search */
		DirContext context = connectToExternalProvider(propertyMap);
		try {
			String attributeIDs[] = { "*" };
			SearchControls searchControls = new SearchControls();
			searchControls.setReturningAttributes(attributeIDs);
			searchControls.setSearchScope(propertyMap.get("userSearchScope").equals("onelevel") ? SearchControls.ONELEVEL_SCOPE : SearchControls.SUBTREE_SCOPE);

			NamingEnumeration<SearchResult> answer = context.search(userBaseDN, userIdSearch, searchControls);

			/* If there is no user, then error out */
			try {
				return answer.hasMore();
			} finally {
				answer.close();
			}
		} finally {
			context.close();
		}
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter
	 * 
	 * @param value Value to be placed in the filter
	 * @return Escaped value
	 */
	private static String escapeLdapFilterValue(String value) {
		StringBuilder escaped = new StringBuilder();
		for(char c : value.toCharArray()) {
			switch(c) {
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Method to connect to an external provider to validate the user
	 * 
	 * @param propertyMap Map object containing the properties of the server
	 * @return DirContext that contains the connection object to the external provider
	 */
	private DirContext connectToExternalProvider(Map<String, String> propertyMap) throws NamingException {
		String ldapUri = "ldap://" + propertyMap.get("hostName") + ":" + propertyMap.get("portNumber");
		String ssl = propertyMap.get("ssl");
		if(ssl != null && StringUtils.equalsIgnoreCase(ssl, "true"))
			ldapUri = "ldaps://" + propertyMap.get("hostName") + ":" + propertyMap.get("portNumber");

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapUri);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, propertyMap.get("principal"));
		env.put(Context.SECURITY_CREDENTIALS, propertyMap.get("password"));

		return new InitialDirContext(env);
	}

	/**
	 * Method that tries to connect to an external provider using the credentials provided by the user to perform the authentication
	 * 
	 * @param propertyMap Map containing the properties of a server
	 * @param matchingUser User object from the REST API for the user
	 * @param loginId The id of the user
	 * @param password Password of the user
	 * @return boolean value indicating if the user has authenticated successfully or not
	 */
	private boolean authenticateAgainstExternalProvider(Map<String, String> propertyMap, User matchingUser, String loginId, String password) throws BadCredentialsException, AuthenticationServiceException {
		String ldapUri = "ldap://" + propertyMap.get("hostName") + ":" + propertyMap.get("portNumber");
		String ssl = propertyMap.get("ssl");
		if(ssl != null && StringUtils.equalsIgnoreCase(ssl, "true"))
			ldapUri = "ldaps://" + propertyMap.get("hostName") + ":" + propertyMap.get("portNumber");

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapUri);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		String name = "cn=" + loginId + "," + propertyMap.get("userBaseDN");
		String retrieveUserName = propertyMap.get("retrieveUserName");
		if(retrieveUserName != null && StringUtils.equalsIgnoreCase(retrieveUserName, "true"))
			name = "cn=" + matchingUser.getShadowUserName() + "," + propertyMap.get("userBaseDN");

		env.put(Context.SECURITY_PRINCIPAL, name);
		env.put(Context.SECURITY_CREDENTIALS, password);

		try {
			DirContext ctx = new InitialDirContext(env);
			ctx.close();
			/* If the connection goes through, then it means the user is authenticated */
			return true;
		} catch(CommunicationException ce) {
			/* This allows the spring security framework to inform the user that there is a communication issue */
			throw new AuthenticationServiceException(NETWORK_ERROR_MESSAGE, ce);
		} catch(NamingException ne) {
			return false;
		}
	}

	/**
	 * No password encoding is applied by this service, so the encoder is ignored
	 * 
	 * @param passwordEncoder Password encoder
	 */
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
	}
}
