/*
 * Obtains tokens from an OAuth authorization server with the password grant. Each method builds a
 * form with grant type, client credentials and the user's name and password, posts it to the token
 * path under the configured endpoint with a Basic Authorization header for the same client, and
 * parses the JSON reply with the shared object mapper. The two differ only in client id and secret
 * and in returning the whole response or just its access token.
 */
package com.tortara.fusioncloud.security.core;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.security.model.OAuth2TokenResponse;

import java.io.IOException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OAuthTokenServiceImpl implements OAuthTokenService {

    private static final String USERNAME_PARAM = "username";

    private static final String CLIENT_SECRET_PARAM = "client_secret";

    private static final String CLIENT_ID_PARAM = "client_id";

    private static final String GRANT_TYPE_PASSWORD = "password";

    private static final String GRANT_TYPE_PARAM = "grant_type";

    private static final String OAUTH_TOKEN_REQUEST_URL = "oauth/token";

    private static final String OAUTH_CLIENT_ID = "fusioncloud";

    private static final String OAUTH_CLIENT_SECRET = "<oauth-client-secret>";

    /**
     * Basic header value is the Base64 of "clientId:clientSecret", built once at class load;
     * getBytes uses the platform default charset.
     */
    private static final String OAUTH_CLIENT_ENCODED = "Basic "
            + Base64.encodeBase64String((OAUTH_CLIENT_ID + ":" + OAUTH_CLIENT_SECRET).getBytes());

    private static final String API_KEY_CLIENT_ID = "fusioncloudapi";

    private static final String API_KEY_CLIENT_SECRET = "<api-key-client-secret>";

    private static final String API_KEY_CLIENT_ENCODED = "Basic "
            + Base64.encodeBase64String((API_KEY_CLIENT_ID + ":" + API_KEY_CLIENT_SECRET).getBytes());

    /**
     * Base URL of the authorization server, injected from the fc.oauth.endpoint property; the
     * token path is appended to it on each request.
     */
    @Value("${fc.oauth.endpoint}")
    private String authorizationServerEndpoint;

    @Override
    public OAuth2TokenResponse generateAccessToken(final String userName, String password)
            throws JsonParseException, JsonMappingException, IOException {

        // A new JAX-RS client is created per call and closed in the finally block, so it is
        // released even when the post throws.
        final Client oauthClient = ClientBuilder.newClient();

        final WebTarget authorizationServer = oauthClient.target(authorizationServerEndpoint);

        // The password value is sent under the key "password", taken from the grant-type constant
        // because the grant name and the parameter name are the same string.
        final Form form = new Form()
                .param(GRANT_TYPE_PARAM, GRANT_TYPE_PASSWORD).param(CLIENT_ID_PARAM, OAUTH_CLIENT_ID)
                .param(CLIENT_SECRET_PARAM, OAUTH_CLIENT_SECRET).param(USERNAME_PARAM, userName)
                .param(GRANT_TYPE_PASSWORD, password);

        final String tokenResponseString;
        try {
            // Posting with String.class yields the raw body; a non-success status raises a JAX-RS
            // exception instead of returning a value.
            tokenResponseString = authorizationServer.path(OAUTH_TOKEN_REQUEST_URL).request()
                    .header(HttpHeaders.AUTHORIZATION, OAUTH_CLIENT_ENCODED).post(Entity.form(form), String.class);
        } finally {
            oauthClient.close();
        }

        // Parsing after the client is closed works because the body has already been read into a
        // string.
        final OAuth2TokenResponse tokenResponse = ObjectMapperFactory.getMapperInstance().readValue(tokenResponseString,
                OAuth2TokenResponse.class);

        return tokenResponse;
    }

    @Override
    public String generateApiKey(final String userName, final String password)
            throws JsonParseException, JsonMappingException, IOException {

        final Client oauthClient = ClientBuilder.newClient();

        final WebTarget authorizationServer = oauthClient.target(authorizationServerEndpoint);

        final Form form = new Form()
                .param(GRANT_TYPE_PARAM, GRANT_TYPE_PASSWORD).param(CLIENT_ID_PARAM, API_KEY_CLIENT_ID)
                .param(CLIENT_SECRET_PARAM, API_KEY_CLIENT_SECRET).param(USERNAME_PARAM, userName)
                .param(GRANT_TYPE_PASSWORD, password);

        final String tokenResponseString;
        try {
            tokenResponseString = authorizationServer.path(OAUTH_TOKEN_REQUEST_URL).request()
                    .header(HttpHeaders.AUTHORIZATION, API_KEY_CLIENT_ENCODED).post(Entity.form(form), String.class);
        } finally {
            oauthClient.close();
        }

        final OAuth2TokenResponse tokenResponse = ObjectMapperFactory.getMapperInstance().readValue(tokenResponseString,
                OAuth2TokenResponse.class);

        // Returns null when the mapper yields null, for example when the body is the literal JSON
        // null.
        return (tokenResponse != null) ? tokenResponse.getAccessToken() : null;
    }
}
