/*
 * Exposes JAX-RS endpoints under /security that sign users in and return a SecurityContext. It
 * also registers users who arrive from an external OAuth identity provider, uploads licenses,
 * reads and changes passphrase-related toggles, and issues and checks MFA codes. Login and
 * register end the same way: each sets the subject id on the current MessageContext, installs or
 * reads the license when security is enabled, attaches token details, then adds the user with its
 * privileges and the server passphrase. Every other endpoint forwards to an injected service.
 * Login and verify also accept their parameters as a single Base64 query string.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.administration.core.UserSettingsService;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.RawContent;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.security.core.OAuthTokenService;
import com.tortara.fusioncloud.security.core.PassphraseService;
import com.tortara.fusioncloud.security.core.SecurityProviderService;
import com.tortara.fusioncloud.security.core.UserService;
import com.tortara.fusioncloud.security.license.LicenseManager;
import com.tortara.fusioncloud.security.model.LicenseMetadata;
import com.tortara.fusioncloud.security.model.OAuth2TokenResponse;
import com.tortara.fusioncloud.security.model.Passphrase;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.SecurityContext;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.RealmPersistenceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
@Path("/security")
@Api(value = "/security", tags = "Security")
public class SecurityResource implements HttpResource {
    /**
     * These split the name=value pairs in the decoded q strings of login and verify; both go to
     * String.split, where these single characters match literally.
     */
    private static final String PARAM_VALUE_SEPARATOR = "=";
    private static final String PARAM_SEPARATOR = "&";
    private static final Logger logger = LoggerFactory.getLogger(SecurityResource.class);

    @Autowired
    private OAuthTokenService OAuthTokenService;
    @Autowired
    private LicenseManager licenseManager;
    @Autowired
    private PassphraseService passphraseService;
    @Autowired
    private UserService userService;
    @Autowired
    private UserSettingsService userSettingService;

    @Autowired
    private SecurityProviderService securityProviderService;

    @Autowired
    private RealmPersistenceService realmPersistenceService;

    @Autowired
    private SecurityProviderService providerService;

    @Value("${oauth.provider.host}")
    private String identityProviderHost;

    @Path("/login")
    @POST
    @ApiOperation(value = "Login", notes = "Logs a user in and returns a security context.")
    public SecurityContext login(@QueryParam("userName") String userName,
                                 @QueryParam("password") String password,
                                 @QueryParam("q") String encodedQuery) throws Exception {
        // Filled step by step below; the caller gets license data or a warning, token details, the
        // user and the server passphrase.
        SecurityContext securityContext = new SecurityContext();

        // Credentials may arrive Base64-encoded as "userName=...&password=..."; the password keeps any further '&'
        if (userName == null && password == null && encodedQuery != null) {
            String decodedQuery = new String(Base64.decodeBase64(encodedQuery));
            String[] parts = decodedQuery.split(PARAM_SEPARATOR);
            // Only the first two pieces are read, by position, whatever names they carry; e.g.
            // "userName=alice&password=a&b" gives userName alice and password "a&b". With fewer
            // than two pieces, or a piece with no '=' or nothing after it, that value stays null.
            if (parts.length >= 2) {
                if (parts[0].indexOf(PARAM_VALUE_SEPARATOR) != -1 && parts[0].indexOf(PARAM_VALUE_SEPARATOR) + 1 != parts[0].length()) {
                    userName = parts[0].substring(parts[0].indexOf(PARAM_VALUE_SEPARATOR) + 1);
                }

                if (parts[1].indexOf(PARAM_VALUE_SEPARATOR) != -1 && parts[1].indexOf(PARAM_VALUE_SEPARATOR) + 1 != parts[1].length()) {
                    StringBuilder passwordBuilder = new StringBuilder();
                    passwordBuilder.append(parts[1].substring(parts[1].indexOf(PARAM_VALUE_SEPARATOR) + 1));
                    for (int i = 2; i < parts.length; i++) {
                        passwordBuilder.append(PARAM_SEPARATOR);
                        passwordBuilder.append(parts[i]);
                    }

                    password = passwordBuilder.toString();
                }
            }
        }

        // These are the Active Directory realm settings; an empty map means no AD realm is
        // configured, and "enabled" must be exactly the string true for ldapEnabled.
        Map<String, String> ldapInfo = realmPersistenceService.findByProviderType("ACTIVE_DIRECTORY");
        boolean ldapStatus = securityProviderService.getLDAPStatus();
        boolean ldapEnabled = ldapInfo.containsKey("enabled") && ldapInfo.get("enabled").equals("true");

        // Users and groups are synced from the directory on every login while AD is configured and
        // reachable, before the lookup below runs.
        if (!ldapInfo.isEmpty() && ldapStatus) providerService.syncUsersAndGroups();

        List<User> users = userService.findUsersByLoginId(userName);
        // With no login id match, this falls back to a case-insensitive scan of all users by
        // shadow user name, only while the directory is reachable.
        if (users.isEmpty() && ldapStatus) {
            List<User> existingUsers = userService.query(new String[]{});
            if (!existingUsers.isEmpty()) {
                for (User existingUser : existingUsers) {
                    if (StringUtils.equalsIgnoreCase(existingUser.getShadowUserName(), userName)) {
                        users.add(existingUser);
                    }
                }
            }
        }
        // Stays this empty User when there is no match, or when several match and none has the
        // preferred id prefix.
        User user = new User();
        boolean ldapUser = false;

        // With several matches, prefer the AD account when LDAP is reachable, otherwise the internal one
        if (users.size() != 1) {
            // The first user in list order with the matching prefix wins; without LDAP an AD
            // account is never chosen here, so ldapUser stays false.
            for (User existingUser : users) {
                if (ldapStatus) {
                    if (existingUser.getId().startsWith("AD")) {
                        user = existingUser;
                        ldapUser = true;
                        break;
                    }
                } else {
                    if (existingUser.getId().startsWith("INTERNAL")) {
                        user = existingUser;
                        break;
                    }
                }
            }
        } else {
            user = users.get(0);
            // A single match is taken whatever its prefix; an AD id marks it as a directory user
            // for the checks below.
            if (user.getId().startsWith("AD")) ldapUser = true;
        }

        // A directory user is refused with CommunicationException when AD is enabled but
        // unreachable, and with MYST2000 when AD is disabled.
        if (ldapEnabled && !ldapInfo.isEmpty() && !ldapStatus && ldapUser)
            throw new CommunicationException("Could not reach Active Directory server");

        if (ldapUser && !ldapEnabled)
            throw new PlatformException("MYST2000", null, "Cannot log in as AD user while AD configuration is disabled", new Object[0]);

        // From here userName holds the resolved user id, not the name typed in; both the subject
        // and token generation use it.
        if (user != null) userName = user.getId();

        MessageContextAccessor.current().subject().setId(userName);

        // Security checks default to on when the property is unset; a PlatformRuntimeException
        // from license install or lookup becomes a warning on the context instead of failing the
        // login.
        if (ConfigurationUtility.getBooleanProperty("fc.security.enabled", true)) {
            try {
                licenseManager.installLicenseIfRequired();
                LicenseMetadata licenseMetadata = licenseManager.getLicenseMetadata();
                securityContext.setLicenseMetadata(licenseMetadata);
            } catch (PlatformRuntimeException ex) {
                securityContext.setWarning(ex.getErrorMessage());
            }
        }

        try {
            // Any token failure is logged and rethrown as MYST2000 with the cause attached, so the
            // user and passphrase below are only added once a token exists.
            securityContext.setTokenDetails(OAuthTokenService.generateAccessToken(userName, password));
        } catch (Exception ex) {
            logger.error("Generating access token failed", ex);
            throw new PlatformException("MYST2000", ex, null, new Object[0]);
        }

        // Privileges are looked up by the chosen user's id and set on the returned user object.
        user.setPrivileges(userService.getPrivileges(user.getId()));
        securityContext.setLoggedInUser(user);
        securityContext.setPassphrase(passphraseService.getServerPassphrase());
        return securityContext;
    }

    @Path("/logout")
    @POST
    @ApiOperation(value = "Logout", notes = "Logs a user out.")
    public void logout(@QueryParam("userName") String userName) throws Exception {

    }

    @Path("license")
    @POST
    @ApiOperation(value = "Upload License", notes = "Uploads a new license.")
    public SecurityContext uploadLicense(RawContent encodedContent) throws IOException {
        // Without content, the returned context is empty. Otherwise the Base64 text is decoded to
        // the license archive bytes and passed to upgrade, and the metadata is read back after the
        // upgrade.
        String encodedLicense = encodedContent.getEncodedContent();
        SecurityContext securityContext = new SecurityContext();
        if (encodedLicense != null) {
            byte[] licenseArchive = Base64.decodeBase64(encodedLicense);
            licenseManager.upgrade(licenseArchive);
            LicenseMetadata licenseMetadata = licenseManager.getLicenseMetadata();
            securityContext.setLicenseMetadata(licenseMetadata);
        }

        return securityContext;
    }

    @Path("/register")
    @POST
    @ApiOperation(value = "Register", notes = "Registers a new user.")
    public SecurityContext register() {
        SecurityContext securityContext = new SecurityContext();

        // Both the access token and the user id are read from the current request's subject, so
        // they must already be present there.
        MessageContext messageContext = MessageContextAccessor.current();
        String accessToken = messageContext.subject().getStringValue("access_token");
        String userName = messageContext.subject().getId();
        RestTemplate restTemplate = new RestTemplate();
        String api = String.format("https://%s/oauth2/userInfo", identityProviderHost);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Authorization", "Bearer " + accessToken);
        HttpEntity<?> httpEntity = new HttpEntity<>(headers);
        // Calls the identity provider's userInfo endpoint with the access token as a Bearer
        // header; the untyped Map body is read as string values such as email, given_name and
        // family_name.
        ResponseEntity<Map> response = restTemplate.exchange(api, HttpMethod.GET, httpEntity, Map.class);
        Map<String, String> userInfo = response.getBody();
        // A known user's user name is the identity provider's e-mail
        User user = userInfo != null ? userService.findByLoginId(userInfo.get("email")) : null;

        // Unknown user: create it from the identity provider's user info
        if (user == null) {
            String realmId = "INTERNAL";

            // The new user keeps the subject id as its id and, when user info came back, takes
            // both user name and e-mail from the email claim. It is stored ACTIVE in the INTERNAL
            // realm with only the SYSTEM_ADMINISTRATOR role and an encrypted fixed password.
            User userModel = new User();
            userModel.setId(userName);
            if (userInfo != null) {
                userModel.setUserName(userInfo.get("email"));
                userModel.setEmail(userInfo.get("email"));
                userModel.setFirstName(userInfo.get("given_name"));
                userModel.setLastName(userInfo.get("family_name"));
            }
            userModel.setPassword(new Encrypt().encrypt("PasswordNotRequired"));

            userModel.setStatus(EntityState.ACTIVE);
            userModel.setAuthenticationProvider(realmId);

            Role adminRole = new Role();
            adminRole.setId("SYSTEM_ADMINISTRATOR");
            userModel.setRoles(Collections.singletonList(adminRole));

            user = userService.create(userModel);

            // Empty user settings are created for the new id, and the rest of the method works on
            // the user as read back by findOne.
            userSettingService.updateUserSettings(user.getId(), new HashMap<>());

            user = userService.findOne(user.getId());
        }


        // The subject keeps the request's id even when an existing user was found by e-mail under
        // another id; privileges below use that user's id.
        messageContext.subject().setId(userName);

        if (ConfigurationUtility.getBooleanProperty("fc.security.enabled", true)) {
            try {
                licenseManager.installLicenseIfRequired();
                LicenseMetadata licenseMetadata = licenseManager.getLicenseMetadata();
                securityContext.setLicenseMetadata(licenseMetadata);
            } catch (PlatformRuntimeException ex) {
                securityContext.setWarning(ex.getErrorMessage());
            }
        }

        // The token details carry the subject's id_token value, not the access token used for
        // userInfo, with type bearer; no new token is generated here.
        OAuth2TokenResponse tokenResponse = new OAuth2TokenResponse();
        tokenResponse.setAccessToken(messageContext.subject().getStringValue("id_token"));
        tokenResponse.setTokenType("bearer");

        securityContext.setTokenDetails(tokenResponse);
        user.setPrivileges(userService.getPrivileges(user.getId()));
        securityContext.setLoggedInUser(user);
        securityContext.setPassphrase(passphraseService.getServerPassphrase());
        return securityContext;
    }

    @Path("/password-encryption")
    @GET
    @ApiOperation(value = "Get Master Key", notes = "Gets the master encryption key.")
    public String getMasterKey() {
        return passphraseService.getMasterKey();
    }

    @Path("/four-eyes-principle")
    @GET
    @ApiOperation(value = "Get Four Eyes Principle", notes = "Gets the four eyes principle setting.")
    public Boolean getFourEyesPrinciple() {
        return passphraseService.getFourEyesPrinciple();
    }

    @Path("/four-eyes-principle")
    @PUT
    @ApiOperation(value = "Update Four Eyes Principle", notes = "Updates the four eyes principle and related toggles.")
    public void updateFourEyesPrincipleAndToggles(Passphrase passphrase) {
        // The whole Passphrase body goes to the service, which updates the four-eyes setting and
        // the related toggles in one call.
        passphraseService.updateFourEyesPrincipleAndToggles(passphrase);
    }

    @Path("/production-approve-deploy-toggle")
    @GET
    @ApiOperation(value = "Get Production Approve Deploy Toggle", notes = "Gets the production approve/deploy toggle setting.")
    public Boolean getProductionApproveDeployToggle() {
        return passphraseService.getProductionApproveDeployToggle();
    }

    @Path("/production-deploy-toggle")
    @GET
    @ApiOperation(value = "Get Production Deploy Toggle", notes = "Gets the production deploy toggle setting.")
    public Boolean getProductionDeployToggle() {
        return passphraseService.getProductionDeployToggle();
    }

    @Path("/production-approve-toggle")
    @GET
    @ApiOperation(value = "Get Production Approve Toggle", notes = "Gets the production approve toggle setting.")
    public Boolean getProductionApproveToggle() {
        return passphraseService.getProductionApproveToggle();
    }

    @Path("/mfa")
    @POST
    @ApiOperation(value = "Generate MFA", notes = "Generates a new MFA for a user.")
    public String generateMfa(@QueryParam("userId") String userId) {
        // A missing userId returns null without calling the service.
        if (userId != null) return userService.generateMfa(userId);
        return null;
    }

    @POST
    @Path("/verify")
    @ApiOperation(value = "Verify MFA", notes = "Verifies an MFA code for a user.")
    public Boolean verify(@QueryParam("userId") String userId,
                          @QueryParam("code") String code,
                          @QueryParam("q") String encodedQuery) throws PlatformException {
        // Parameters may arrive Base64-encoded as "userId=...&code=..."
        if (userId == null && code == null && encodedQuery != null) {
            Map<String, String> params = new HashMap<>();
            String decodedQuery = new String(Base64.decodeBase64(encodedQuery));
            String[] parts = decodedQuery.split(PARAM_SEPARATOR);

            // Each piece must split into exactly two parts on '=', so an empty value or a value
            // containing '=' is dropped. A repeated name keeps its last value, and names other
            // than userId and code are ignored; e.g. "userId=u1&code=42" sets userId u1 and code
            // 42.
            for (String part : parts) {
                String[] nameValue = part.split(PARAM_VALUE_SEPARATOR);
                if (nameValue.length == 2) {
                    String name = nameValue[0];
                    String value = nameValue[1];
                    params.put(name, value);
                }
            }

            for (String key : params.keySet()) {
                switch (key) {
                    case "userId":
                        userId = params.get(key);
                        break;
                    case "code":
                        code = params.get(key);
                        break;
                }
            }
        }
        // If decoding found nothing, the null userId and code still reach the service. An invalid
        // result throws MYST2000, so the endpoint only ever returns true.
        boolean valid = userService.verify(userId, code);

        if (!valid) {
            throw new PlatformException("MYST2000", null, null, new Object[0]);
        }

        return valid;
    }
}
