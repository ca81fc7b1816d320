/*
 * Copies Spring Security style JWT claims onto a CXF server access token and returns the same
 * token object. The client_id claim is resolved to a Client through the given data provider, exp
 * becomes a lifetime counted from now, user_name and authorities fill the token's user subject,
 * and jti is stored as an extra parameter. Scopes are deliberately left untouched. If the token,
 * JWT or data provider is null, the access token is returned unchanged. Each update reads one
 * claim and skips it when the claim is absent, so a JWT missing a claim leaves that part of the
 * token as it was.
 */
package com.tortara.fusioncloud.rest.filter.jwt;

import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.rs.security.jose.jwt.JwtToken;
import org.apache.cxf.rs.security.oauth2.common.OAuthPermission;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.apache.cxf.rs.security.oauth2.common.UserSubject;
import org.apache.cxf.rs.security.oauth2.provider.OAuthDataProvider;
import org.springframework.stereotype.Component;

@Component
@HTTP
@WEBSOCKET
public class SpringSecurityJwtTokenToServerAccessTokenMapper implements JwtTokenToServerAccessTokenMapper {

    private static final String AUTHORITIES_CLAIM = "authorities";
    private static final String JTI_CLAIM = "jti";
    private static final String EXP_CLAIM = "exp";
    private static final String CLIENT_ID_CLAIM = "client_id";
    private static final String USER_NAME_CLAIM = "user_name";

    @SuppressWarnings("unchecked")
    @Override
    public ServerAccessToken mapJwtToken(ServerAccessToken accessToken, JwtToken jwtToken, OAuthDataProvider dataProvider) {
        if (jwtToken != null && dataProvider != null && accessToken != null) {
            jwtToken.getClaims();

            Object clientId = jwtToken.getClaim(CLIENT_ID_CLAIM);
            if (clientId != null) {
                // The client comes from the data provider, so the token carries whatever Client
                // object that provider builds for the id.
                accessToken.setClient(dataProvider.getClient((String) clientId));
            }

            // Username and authorities both go through getSubject, so they land on one shared
            // UserSubject created on first use.
            updateExpiry(accessToken, jwtToken);
            updateUsername(accessToken, jwtToken);
            updateScopes(accessToken, jwtToken);
            updateAuthorities(accessToken, jwtToken);
            updateIssueId(accessToken, jwtToken);
            return accessToken;
        }
        return accessToken;
    }

    private void updateIssueId(ServerAccessToken accessToken, JwtToken jwtToken) {
        Object jti = jwtToken.getClaim(JTI_CLAIM);
        if (jti != null) {
            // The jti claim must be a String; it is kept under the key jti in the token's
            // parameters map.
            addParameter(accessToken, JTI_CLAIM, (String) jti);
        }
    }

    private void updateAuthorities(ServerAccessToken accessToken, JwtToken jwtToken) {
        Object authorities = jwtToken.getClaim(AUTHORITIES_CLAIM);
        if (authorities != null) {
            // The authorities claim must be a List; it replaces any roles the subject already had
            // rather than adding to them.
            List authoritiesAsList = (List<String>) authorities;
            getSubject(accessToken).setRoles(authoritiesAsList);
        }
    }

    // Scopes are not taken over from the token
    private void updateScopes(ServerAccessToken accessToken, JwtToken jwtToken) {
    }

    private void addOAuthPermission(ServerAccessToken accessToken, OAuthPermission oAuthPermission) {
        List<OAuthPermission> existingOAuthPermissions = accessToken.getScopes();
        if (existingOAuthPermissions == null) {
            existingOAuthPermissions = new ArrayList<>();
            accessToken.setScopes(existingOAuthPermissions);
        }
        existingOAuthPermissions.add(oAuthPermission);
    }

    private void updateUsername(ServerAccessToken accessToken, JwtToken jwtToken) {
        Object username = jwtToken.getClaim(USER_NAME_CLAIM);
        if (username != null) {
            getSubject(accessToken).setLogin((String) username);
        }

    }

    /**
     * Creates and attaches an empty subject only when the token has none, so later updates add to
     * the same object.
     */
    private UserSubject getSubject(ServerAccessToken accessToken) {
        UserSubject userSubject = accessToken.getSubject();
        if (userSubject == null) {
            userSubject = new UserSubject();
            accessToken.setSubject(userSubject);
        }
        return userSubject;
    }

    /**
     * The parameters map is created only when missing; an existing value for the same key is
     * overwritten.
     */
    private void addParameter(ServerAccessToken accessToken, String key, String value) {
        Map<String, String> extraAccessParameters = accessToken.getParameters();

        if (extraAccessParameters == null) {
            extraAccessParameters = new HashMap<>();
            accessToken.setParameters(extraAccessParameters);
        }

        extraAccessParameters.put(key, value);
    }

    private void updateExpiry(ServerAccessToken accessToken, JwtToken jwtToken) {
        final Object exp = jwtToken.getClaim(EXP_CLAIM);
        if (exp != null) {
            // The exp claim is cast to Long and read as seconds since the epoch, matching
            // issuedAt, which is also in seconds.
            final long expiry = (Long) exp;
            // check if the expiry is a non null value and then set the expiry time
            // and the issued at time respectively
            final long issuedAt = System.currentTimeMillis() / 1000;
            // E.g. exp 4600 with now 1000 gives a lifetime of 3600 seconds; an exp at or before
            // now gives -1000.
            long expiresIn = expiry > issuedAt ? expiry - issuedAt : -1000;
            accessToken.setExpiresIn(expiresIn);
            accessToken.setIssuedAt(issuedAt);
        }
    }
}
