/*
 * Minimal CXF OAuth data provider that keeps no storage: it builds client and token objects on the
 * fly from the ids it is given. Clients carry only their id, and access tokens wrap the raw token
 * string with no client. Creating or refreshing tokens always fails, revocation does nothing, and
 * the lookup methods for preauthorized tokens, scope permissions and token lists return null, so
 * callers must handle null from them.
 */
package com.tortara.fusioncloud.rest.filter.jwt;

import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;

import java.util.List;

import javax.naming.OperationNotSupportedException;

import org.apache.cxf.rs.security.oauth2.common.AccessTokenRegistration;
import org.apache.cxf.rs.security.oauth2.common.Client;
import org.apache.cxf.rs.security.oauth2.common.OAuthPermission;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.apache.cxf.rs.security.oauth2.common.UserSubject;
import org.apache.cxf.rs.security.oauth2.provider.OAuthDataProvider;
import org.apache.cxf.rs.security.oauth2.provider.OAuthServiceException;
import org.apache.cxf.rs.security.oauth2.tokens.bearer.BearerAccessToken;
import org.apache.cxf.rs.security.oauth2.tokens.refresh.RefreshToken;
import org.springframework.stereotype.Component;

@Component
@HTTP
@WEBSOCKET
public class SimpleJwtOAuthDataProvider implements OAuthDataProvider {

    @Override
    public Client getClient(String clientId) throws OAuthServiceException {
        // only the client id is populated
        Client client = new Client();
        // A new Client is built on each call, so two calls with the same id give distinct objects
        // with no secret, redirect URIs or other settings.
        client.setClientId(clientId);
        return client;
    }

    @Override
    public ServerAccessToken createAccessToken(AccessTokenRegistration accessToken) throws OAuthServiceException {
        // Wraps OperationNotSupportedException in the OAuth service exception so callers get the
        // type this interface declares.
        throw new OAuthServiceException(new OperationNotSupportedException("DataProvider cannot create access tokens"));
    }

    @Override
    public ServerAccessToken getAccessToken(String accessToken) throws OAuthServiceException {
        // The token string becomes the token key, with no client and -1 for both lifetime and
        // issue time, so nothing about the token is checked here.
        return new BearerAccessToken(null, accessToken, -1, -1);
    }

    @Override
    public ServerAccessToken getPreauthorizedToken(Client osClient, List<String> requestedScopes, UserSubject subject,
            String grantType) throws OAuthServiceException {
        // Null means no preauthorized token exists for any client or subject.
        return null;
    }

    @Override
    public ServerAccessToken refreshAccessToken(Client client, String refreshToken, List<String> requestedScopes)
            throws OAuthServiceException {
        throw new OAuthServiceException(new OperationNotSupportedException("DataProvider cannot create access tokens"));
    }

    /**
     * Revocation is accepted and ignored, since there is no stored token to remove.
     */
    @Override
    public void revokeToken(Client client, String token, String tokenTypeHint) throws OAuthServiceException {
    }

    @Override
    public List<OAuthPermission> convertScopeToPermissions(Client client, List<String> requestedScope) {
        // Null rather than an empty list, so callers must not iterate the result without checking.
        return null;
    }

    @Override
    public List<ServerAccessToken> getAccessTokens(Client client, UserSubject subject) throws OAuthServiceException {
        return null;
    }

    @Override
    public List<RefreshToken> getRefreshTokens(Client client, UserSubject subject) throws OAuthServiceException {
        return null;
    }
}
