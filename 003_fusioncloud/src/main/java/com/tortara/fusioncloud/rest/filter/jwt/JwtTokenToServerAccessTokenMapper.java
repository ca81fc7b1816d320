/*
 * Contract for copying claims from a parsed JWT onto a CXF server access token, using a data
 * provider to resolve related objects.
 */
package com.tortara.fusioncloud.rest.filter.jwt;

import org.apache.cxf.rs.security.jose.jwt.JwtToken;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.apache.cxf.rs.security.oauth2.provider.OAuthDataProvider;

public interface JwtTokenToServerAccessTokenMapper {
    ServerAccessToken mapJwtToken(ServerAccessToken accessToken, JwtToken jwtToken, OAuthDataProvider dataProvider);
}
