/*
 * Validates OAuth2 bearer tokens on incoming HTTP and WebSocket requests and attaches the resolved
 * user to the request's message context. The filter first decides from the platform metadata
 * whether to check at all, and then whether the current resource needs authentication. It then
 * hands the Authorization header, or an access_token form field, to validateRequest, which gets a
 * token validation from the injected CustomJwtAccessTokenValidator and applies permission, IP,
 * client and authentication-method rules. Finally it resolves the user by the subject login and
 * checks the passphrase or API key. The token validator must be registered by the PostConstruct
 * method before any request is filtered.
 */
package com.tortara.fusioncloud.rest.filter.jwt;

import com.tortara.fusioncloud.administration.core.Bootstrap;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.model.FCMetadata;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;
import com.tortara.fusioncloud.rest.util.RestHelper;
import com.tortara.fusioncloud.security.SecurityHelper;
import com.tortara.fusioncloud.security.core.PassphraseService;
import com.tortara.fusioncloud.security.core.UserService;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;
import com.tortara.fusioncloud.security.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Priority;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.NotAuthorizedException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.provider.FormEncodingProvider;
import org.apache.cxf.jaxrs.utils.FormUtils;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.apache.cxf.message.Message;
import org.apache.cxf.rs.security.oauth2.common.AccessTokenValidation;
import org.apache.cxf.rs.security.oauth2.common.AuthenticationMethod;
import org.apache.cxf.rs.security.oauth2.common.OAuthContext;
import org.apache.cxf.rs.security.oauth2.common.OAuthPermission;
import org.apache.cxf.rs.security.oauth2.common.UserSubject;
import org.apache.cxf.rs.security.oauth2.services.AbstractAccessTokenValidator;
import org.apache.cxf.rs.security.oauth2.utils.AuthorizationUtils;
import org.apache.cxf.rs.security.oauth2.utils.OAuthUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * JAX-RS request filter that reuses the CXF access token validator base class for token checks and
 * for getMessageContext; Priority 999 sets its place among other request filters, where lower
 * values run first.
 */
@Component
@HTTP
@WEBSOCKET
@Provider
@Priority(999)
public class JwtOAuthRequestFilter extends AbstractAccessTokenValidator implements ContainerRequestFilter {

    private static final Logger logger = LoggerFactory.getLogger(JwtOAuthRequestFilter.class);
    /**
     * Tokens issued to this client id are checked against the user's API key instead of the studio
     * passphrase.
     */
    private static final String FUSIONCLOUDAPI_CLIENT = "fusioncloudapi";
    private static final String ERROR_CODE_BAD_CREDENTIALS = "MYST2000";
    private static final String ERROR_CODE_TOKEN_EXPIRATION = "MYST2001";
    /**
     * When true the user is looked up by the login of the token's resource-owner subject,
     * otherwise by the login of the client subject.
     */
    private boolean useUserSubject = true;
    private boolean audienceIsEndpointAddress;
    /**
     * When true the token is read from the access_token form field under the Bearer scheme instead
     * of from the Authorization header.
     */
    private boolean checkFormData;
    /**
     * Empty means no scope restriction; otherwise a permission only counts when its scope is in
     * this list.
     */
    private List<String> requiredScopes = Collections.emptyList();
    /**
     * When true every token permission must pass the URI, verb and scope checks, not just one.
     */
    private boolean allPermissionsMatch;
    /**
     * When true tokens from non-confidential clients are rejected.
     */
    private boolean blockPublicClients;
    /**
     * Null accepts any authentication method; otherwise the token subject must have been
     * authenticated with exactly this method.
     */
    private AuthenticationMethod authenticationMethod;
    /**
     * Request header that carries the passphrase checked for tokens not issued to the
     * fusioncloudapi client.
     */
    private static final String MYST_STUDIO_PASSPHRASE_HEADER = "MystStudioPassphrase";
    /**
     * Flavour under which the filter only validates when the cognito_signIn toggle exists and is
     * inactive.
     */
    private static final String NOT_APPLICATION_FLAVOUR = "myst_for_oracle_cloud";

    @Autowired
    private UserService userService;

    @Autowired
    private PassphraseService passphraseService;

    @Autowired
    private CustomJwtAccessTokenValidator accessTokenValidator;

    @PostConstruct
    public void initJWTTokeValidator() {
        // Makes the base class's getAccessTokenValidation delegate to the injected JWT validator;
        // without it validateRequest has no validator to call.
        this.setTokenValidator(this.accessTokenValidator);
    }

    @PostConstruct
    private void logSecurityWarning() {
        logger.info("Security enabled, hence enabling the OAuth2 access token validity check filter");
    }

    @Override
    public void filter(ContainerRequestContext context) {
        // Null when no cognito_signIn toggle is configured.
        FCMetadata.FeatureToggle featureToggle = Bootstrap.FC_METADATA.getFeatureToggles()
            .stream().filter(f -> f.getId().equals("cognito_signIn")).findAny().orElse(null);

        // Validation runs when the flavour differs from myst_for_oracle_cloud, or when the toggle
        // exists and is inactive; with that flavour and the toggle missing or active, the filter
        // lets every request through unchecked.
        if (!(Bootstrap.FC_METADATA.getFlavour().equals(NOT_APPLICATION_FLAVOUR))
            || ((featureToggle != null) && !featureToggle.isActive())) {
            MessageContext messageContext = MessageContextAccessor.root();
            ResourceActionIdentifier resourceActionIdentifier = RestHelper.getCurrentResourceActionIdentifier();

            // Resources that need no authentication pass without any token check.
            if (!SecurityHelper.requiresAuthentication(resourceActionIdentifier)) {
                // We can allow this request to go through as the requested resource does not need any authentication
                logger.debug("We can allow this request to go through as the requested resource does not need any authentication");
            } else {
                logger.debug("Checking if an access token has been passed and if so is it valid");
                // The Authorization header comes from the base class's message context, while the
                // passphrase header comes from the filter's own request context.
                List<String> headers = getMessageContext().getHttpHeaders().getRequestHeader(HttpHeaders.AUTHORIZATION);
                if (headers != null) {
                    String passphrase = context.getHeaders().getFirst(MYST_STUDIO_PASSPHRASE_HEADER);
                    // Any failed check inside validateRequest throws PlatformRuntimeException,
                    // which ends the request before the message context is filled.
                    User user = validateRequest(JAXRSUtils.getCurrentMessage(), passphrase);
                    // With no resolved user the request still continues, but no subject id or
                    // user_detail is set.
                    if (user != null) {
                        // TODO review to see what data really needs to be set here
                        messageContext.subject().setId(user.getId());
                        messageContext.set("user_detail", user);
                    }
                } else {
                    // A missing header is not rejected here; whether the resource may be reached
                    // without a subject is left to the authorization step.
                    logger.warn("No access token found. Will let the request through as the requested resource may be unprotected as well. The authorization engine should decide this.");
                }
            }
        }
    }

    /**
     * Returns the user matched by the token subject's login, or null if the token has no subject.
     * Each failed rule throws PlatformRuntimeException, and on success an OAuthContext is left on
     * the CXF message.
     */
    protected User validateRequest(Message cxfMessage, String passphrase) {
        String[] authParts = getAuthorizationParts(cxfMessage);
        String authScheme = authParts[0];
        String authSchemeData = authParts[1];
        AccessTokenValidation accessTokenV = null;
        try {
            // The null argument passes no extra properties; a NotAuthorizedException from the
            // validator is rethrown with the token-expiration error code.
            accessTokenV = getAccessTokenValidation(authScheme, authSchemeData, null);
        } catch (NotAuthorizedException e) {
            throw new PlatformRuntimeException(ERROR_CODE_TOKEN_EXPIRATION, e, null);
        }

        // Check token scopes
        List<OAuthPermission> permissions = accessTokenV.getTokenScopes();
        List<OAuthPermission> matchingPermissions = new ArrayList<OAuthPermission>();
        HttpServletRequest req = getMessageContext().getHttpServletRequest();

        // Verify each scope in terms of its URI and HTTP verb restrictions
        for (OAuthPermission perm : permissions) {
            boolean uriOK = checkRequestURI(req, perm.getUris());
            boolean verbOK = checkHttpVerb(req, perm.getHttpVerbs());
            boolean scopeOk = checkScopeProperty(perm.getPermission());

            // A permission counts only when all three checks pass; only these matching permissions
            // go into the OAuthContext.
            if (uriOK && verbOK && scopeOk) {
                matchingPermissions.add(perm);
            }
        }

        // Since && binds tighter than ||, this rejects in three cases: the token has permissions
        // but none match; allPermissionsMatch is set and some fail, e.g. 2 of 3 match; or required
        // scopes are set and the match count differs from their count, e.g. 2 required but 1
        // matching. A token with no permissions and no required scopes passes.
        if (permissions.size() > 0 && matchingPermissions.isEmpty() || allPermissionsMatch
            && matchingPermissions.size() != permissions.size() || !requiredScopes.isEmpty()
            && requiredScopes.size() != matchingPermissions.size()) {
            String message = "Client has no valid permissions";
            throw new PlatformRuntimeException(ERROR_CODE_BAD_CREDENTIALS, null, message);
        }

        // The IP check applies only when the token records a client address; a missing remote
        // address is then rejected.
        if (accessTokenV.getClientIpAddress() != null) {
            String remoteAddress = getMessageContext().getHttpServletRequest().getRemoteAddr();
            if (remoteAddress == null || !accessTokenV.getClientIpAddress().matches(remoteAddress)) {
                String message = "Client IP Address is invalid";
                throw new PlatformRuntimeException(ERROR_CODE_BAD_CREDENTIALS, null, message);
            }
        }

        if (blockPublicClients && !accessTokenV.isClientConfidential()) {
            String message = "Only Confidential Clients are supported";
            throw new PlatformRuntimeException(ERROR_CODE_BAD_CREDENTIALS, null, message);
        }

        if (authenticationMethod != null
            && !authenticationMethod.equals(accessTokenV.getTokenSubject().getAuthenticationMethod())) {
            String message = "The token has been authorized by the resource owner using an unsupported authentication method";
            throw new PlatformRuntimeException(ERROR_CODE_BAD_CREDENTIALS, null, message);
        }

        User user = null;
        String subjectId = extractSubjectId(req, accessTokenV);
        if (subjectId != null) {
            user = userService.findOne(subjectId, new String[0]);
        }
        // Tokens from any client other than fusioncloudapi need a valid passphrase header, whether
        // or not a user was found.
        if (!FUSIONCLOUDAPI_CLIENT.equals(accessTokenV.getClientId())
            && !passphraseService.isValidPassphrase(passphrase)) {
            throw new PlatformRuntimeException(ERROR_CODE_TOKEN_EXPIRATION, null, null);
        }
        // For fusioncloudapi tokens with a resolved user, the raw token string must equal that
        // user's stored API key.
        if (FUSIONCLOUDAPI_CLIENT.equals(accessTokenV.getClientId()) && user != null
            && !authSchemeData.equals(user.getApiKey())) {
            String message = "API Key is invalid or has expired";
            throw new PlatformRuntimeException(ERROR_CODE_TOKEN_EXPIRATION, null, message);
        }

        OAuthContext oauthContext = new OAuthContext(accessTokenV.getTokenSubject(),
            accessTokenV.getClientSubject(), matchingPermissions, accessTokenV.getTokenGrantType());

        oauthContext.setClientId(accessTokenV.getClientId());
        oauthContext.setClientConfidential(accessTokenV.isClientConfidential());
        oauthContext.setTokenKey(accessTokenV.getTokenKey());
        // Only the first audience is kept when the token names several.
        if (accessTokenV.getAudiences() != null && accessTokenV.getAudiences().size() > 0) {
            oauthContext.setTokenAudience(accessTokenV.getAudiences().get(0));
        }
        oauthContext.setTokenRequestParts(authParts);
        // Stored on the CXF message keyed by the OAuthContext class, so later code on the same
        // request can read the client, subject and matching permissions.
        cxfMessage.setContent(OAuthContext.class, oauthContext);

        return user;
    }

    /**
     * An empty verb list allows every method; e.g. verbs [GET] with a POST request returns false.
     */
    protected boolean checkHttpVerb(HttpServletRequest req, List<String> verbs) {
        if (!verbs.isEmpty() && !verbs.contains(req.getMethod())) {
            String message = "Invalid http verb";

            logger.trace(message);
            return false;
        }

        return true;
    }

    /**
     * An empty URI list allows every path; otherwise the request's path info must match at least
     * one URI according to OAuthUtils.checkRequestURI.
     */
    protected boolean checkRequestURI(HttpServletRequest request, List<String> uris) {
        if (uris.isEmpty()) {
            return true;
        }

        String servletPath = request.getPathInfo();
        boolean foundValidScope = false;
        for (String uri : uris) {
            if (OAuthUtils.checkRequestURI(servletPath, uri)) {
                foundValidScope = true;
                break;
            }
        }
        if (!foundValidScope) {
            String message = "Invalid request URI: " + request.getRequestURL().toString();

            logger.trace(message);
        }

        return foundValidScope;
    }

    /**
     * With no required scopes every scope is accepted, so only URI and verb then decide a match.
     */
    protected boolean checkScopeProperty(String scope) {
        if (!requiredScopes.isEmpty()) {
            return requiredScopes.contains(scope);
        }
        return true;
    }

    public void setUseUserSubject(boolean useUserSubject) {
        this.useUserSubject = useUserSubject;
    }

    /**
     * The client subject is used only when useUserSubject has been set to false; a missing subject
     * gives null, and then no user lookup happens.
     */
    protected String extractSubjectId(HttpServletRequest request, AccessTokenValidation accessTokenV) {
        UserSubject resourceOwnerSubject = accessTokenV.getTokenSubject();
        UserSubject clientSubject = accessTokenV.getClientSubject();
        UserSubject theSubject = useUserSubject ? resourceOwnerSubject : clientSubject;
        if (theSubject != null) {
            return theSubject.getLogin();
        } else {
            return null;
        }
    }

    public void setAudienceIsEndpointAddress(boolean audienceIsEndpointAddress) {
        this.audienceIsEndpointAddress = audienceIsEndpointAddress;
    }

    public void setCheckFormData(boolean checkFormData) {
        this.checkFormData = checkFormData;
    }

    /**
     * Any exception from either source, such as a missing or unsupported Authorization scheme,
     * becomes a PlatformRuntimeException with the bad-credentials code.
     */
    protected String[] getAuthorizationParts(Message message) {
        try {
            if (!checkFormData) {
                return AuthorizationUtils.getAuthorizationParts(getMessageContext(), supportedSchemes);
            } else {
                return new String[]{"Bearer", getTokenFromFormData(message)};
            }
        } catch (Exception e) {
            throw new PlatformRuntimeException(ERROR_CODE_BAD_CREDENTIALS, e, null);
        }
    }

    /**
     * Returns null unless the method is POST or PUT and the content type is non-null and a prefix
     * of the form-urlencoded media type; null is also returned when the field is absent or the
     * form cannot be read.
     */
    protected String getTokenFromFormData(Message message) {
        String method = (String) message.get(Message.HTTP_REQUEST_METHOD);
        String type = (String) message.get(Message.CONTENT_TYPE);
        if (type == null || !MediaType.APPLICATION_FORM_URLENCODED.startsWith(type)
            || method == null || !(method.equals("POST") || method.equals("PUT"))) {
            return null;
        }

        String token = null;
        try {
            FormEncodingProvider<Form> provider = new FormEncodingProvider<>(true);
            Form form = FormUtils.readForm(provider, message);
            MultivaluedMap<String, String> formData = form.asMap();
            token = formData.getFirst("access_token");
            if (token == null) {
                return null;
            }
            // Puts the parsed form back on the message so later readers of the request body can
            // still read it.
            FormUtils.restoreForm(provider, form, message);
        } catch (Exception ex) {
            return null;
        }

        return token;
    }

    public void setRequiredScopes(List<String> requiredScopes) {
        this.requiredScopes = requiredScopes;
    }

    public void setAllPermissionsMatch(boolean allPermissionsMatch) {
        this.allPermissionsMatch = allPermissionsMatch;
    }

    public void setBlockPublicClients(boolean blockPublicClients) {
        this.blockPublicClients = blockPublicClients;
    }

    public void setTokenSubjectAuthenticationMethod(AuthenticationMethod method) {
        this.authenticationMethod = method;
    }
}
