/*
 * Validates bearer tokens for the CXF OAuth2 filter. validateAccessToken checks the RS256
 * signature of the JWT against the authorization server's public key, checks its expiry, then
 * hands the token to a mapper that builds a ServerAccessToken. The signature verifier is built on
 * first use and kept for later requests. A key that cannot be fetched or parsed is logged and ends
 * the call with IllegalStateException.
 */
package com.tortara.fusioncloud.rest.filter.jwt;

import com.tortara.fusioncloud.common.json.ObjectMapperFactory;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.rs.security.jose.jwa.SignatureAlgorithm;
import org.apache.cxf.rs.security.jose.jws.JwsJwtCompactConsumer;
import org.apache.cxf.rs.security.jose.jws.JwsSignatureVerifier;
import org.apache.cxf.rs.security.jose.jws.JwsUtils;
import org.apache.cxf.rs.security.jose.jwt.JwtException;
import org.apache.cxf.rs.security.jose.jwt.JwtToken;
import org.apache.cxf.rs.security.jose.jwt.JwtUtils;
import org.apache.cxf.rs.security.oauth2.common.AccessTokenValidation;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.apache.cxf.rs.security.oauth2.provider.AccessTokenValidator;
import org.apache.cxf.rs.security.oauth2.provider.OAuthDataProvider;
import org.apache.cxf.rs.security.oauth2.utils.OAuthConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Validates the bearer tokens of the OAuth server: RSA signed JWTs, verified with the public key
 * that the server serves at its oauth/token_key path, then mapped to a server access token.
 */
@Component
public class CustomJwtAccessTokenValidator implements AccessTokenValidator {

    private static final Logger logger = LoggerFactory.getLogger(CustomJwtAccessTokenValidator.class);
    private static final String TOKEN_KEY_PATH = "oauth/token_key";
    private static final String TOKEN_KEY_VALUE = "value";

    /**
     * Base URL of the authorization server.
     */
    @Value("${fc.oauth.endpoint}")
    private String authorizationServerEndpoint;

    @Autowired
    private JwtTokenToServerAccessTokenMapper jwtTokenMapper;

    @Autowired
    private OAuthDataProvider dataProvider;

    /**
     * Made from the server's public key on the first token, as the server may start after this
     * application.
     */
    private volatile JwsSignatureVerifier signatureVerifier;

    @Override
    public List<String> getSupportedAuthorizationSchemes() {
        // Declares Bearer as the only scheme this validator handles.
        return Collections.singletonList(OAuthConstants.BEARER_AUTHORIZATION_SCHEME);
    }

    @Override
    public AccessTokenValidation validateAccessToken(MessageContext mc, String authScheme, String authSchemeData,
            MultivaluedMap<String, String> extraProps) {
        JwsJwtCompactConsumer consumer = new JwsJwtCompactConsumer(authSchemeData);
        // The signature is checked before any claim is read, so a token that fails it ends the
        // call with JwtException and its claims are never used.
        if (!consumer.verifySignatureWith(getSignatureVerifier())) {
            throw new JwtException("Invalid access token signature");
        }
        JwtToken jwtToken = consumer.getJwtToken();
        // Zero clock skew; the true flag makes a token without an exp claim fail instead of
        // passing.
        JwtUtils.validateJwtExpiry(jwtToken.getClaims(), 0, true);

        // The raw token string is looked up in the data provider and passed, with the verified
        // JWT, to the mapper.
        ServerAccessToken accessToken = jwtTokenMapper.mapJwtToken(dataProvider.getAccessToken(authSchemeData), jwtToken,
            dataProvider);
        return new AccessTokenValidation(accessToken);
    }

    private JwsSignatureVerifier getSignatureVerifier() {
        // If a fetch throws, nothing is stored, so the next call tries again; volatile lets a
        // verifier stored by one request thread be seen by the others.
        if (signatureVerifier == null) {
            signatureVerifier = JwsUtils.getPublicKeySignatureVerifier(fetchPublicKey(), SignatureAlgorithm.RS256);
        }
        return signatureVerifier;
    }

    /**
     * Reads {"alg":..,"value":"-----BEGIN PUBLIC KEY-----..."} from the server.
     */
    @SuppressWarnings("unchecked")
    private PublicKey fetchPublicKey() {
        try {
            // A new JAX-RS client for each fetch, closed in finally so it is released even when
            // the GET fails.
            Client client = ClientBuilder.newClient();
            String tokenKey;
            try {
                tokenKey = client.target(authorizationServerEndpoint).path(TOKEN_KEY_PATH)
                    .request(MediaType.APPLICATION_JSON).get(String.class);
            } finally {
                client.close();
            }
            String pem = (String) ObjectMapperFactory.getMapperInstance().readValue(tokenKey, Map.class).get(TOKEN_KEY_VALUE);
            // Strips the BEGIN and END armour lines and all whitespace, leaving the bare Base64 of
            // the X.509 encoded key.
            String encoded = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(encoded)));
        } catch (Exception e) {
            logger.error("Could not read the public key of the authorization server at {}", authorizationServerEndpoint, e);
            // Network, JSON, Base64 and key spec failures all end here, logged with the endpoint
            // and rethrown unchecked.
            throw new IllegalStateException("The authorization server's public key is not available", e);
        }
    }
}
