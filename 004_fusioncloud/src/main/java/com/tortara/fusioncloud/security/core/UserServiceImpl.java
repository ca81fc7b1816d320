/*
 * Implements user management by delegating storage to the inherited persistence service and adding
 * credential handling around it. A shared Encrypt instance decrypts incoming passwords before
 * storage, and it also decrypts stored MFA secrets during verification. API keys come from the
 * OAuth token service, and MFA secrets and QR code URIs come from the MFA service; each one is
 * written back to the user record through update. Privileges are resolved from the user's roles,
 * and the system administrator role short-circuits to a wildcard.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.UserPersistenceService;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserServiceImpl
        extends BasicCrudBusinessServiceImpl<User, UserPersistenceService>
        implements UserService {

    /**
     * The field name matches its type name, so calls such as OAuthTokenService.generateApiKey
     * resolve to this injected instance rather than to a static method.
     */
    @Autowired
    private OAuthTokenService OAuthTokenService;
    @Autowired
    private MFASecurityService mfaSecurityService;

    /**
     * A single static instance is shared by all calls, both for incoming passwords in create and
     * for stored secrets in verify.
     */
    private static Encrypt ENCRYPTOR = new Encrypt();
    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);

    @Override
    public User create(User model) {
        // The incoming password arrives encrypted. It is passed on in clear text, whose digest
        // is stored.
        String clearTextPassword = ENCRYPTOR.decrypt(model.getPassword());
        // A decrypted password containing an ampersand is rejected with code MYST2005 and the
        // character as message argument, before anything is persisted.
        if (clearTextPassword.contains("&")) {
            throw new PlatformRuntimeException("MYST2005", null, null, new Object[]{"&"});
        }
        // The encrypted value on the model is overwritten, so the persistence service receives the
        // clear text.
        model.setPassword(clearTextPassword);
        return persistenceService.create(model);
    }

    @Override
    public List<User> findOne(String id, String password) {
        return persistenceService.findOne(id, password);
    }

    @Override
    public User findByLoginId(String loginId) {
        return persistenceService.findByLoginId(loginId);
    }

    @Override
    public List<User> patchAll(List<User> entities) {
        return persistenceService.patchAll(entities);
    }

    @Override
    public void deleteAll(List<User> entities) {
        persistenceService.deleteAll(entities);
    }

    @Override
    public String createApiKeyForUser(String id) {
        // An unknown id yields null without calling the token service or writing anything.
        User user = persistenceService.findOne(id);
        String apiKey = null;
        try {
            if (user != null) {
                // The key is generated from the id and the password value held by the stored user.
                // If generation throws IOException, the update is never reached and the exception
                // is logged and rethrown unchecked.
                apiKey = OAuthTokenService.generateApiKey(id, user.getPassword());
                user.setApiKey(apiKey);
                persistenceService.update(id, user);
            }
        } catch (IOException ex) {
            logger.error("API key generation failed for user {}", id, ex);
            throw new IllegalStateException("API key generation failed for user " + id, ex);
        }

        return apiKey;
    }

    @Override
    public String generateMfa(String id) {
        User user = persistenceService.findOne(id);
        if (user != null) {
            // A new secret replaces any earlier one and MFA is switched on in the same update; an
            // unknown id returns null.
            String secret = mfaSecurityService.generateNewSecret();
            user.setMfaEnabled(true);
            user.setSecret(secret);
            persistenceService.update(id, user);
            return mfaSecurityService.generateQrCodeImageUri(secret);
        }

        return null;
    }

    @Override
    public Boolean isMfaEnabledForUser(String id) {
        User user = persistenceService.findOne(id);
        if (user != null) {
            return user.isMfaEnabled();
        }
        return false;
    }

    @Override
    public Boolean verify(String userId, String code) {
        // A missing id or code fails fast without a lookup, and an unknown user also gives false.
        if (userId == null || code == null) {
            return false;
        }
        User user = persistenceService.findOne(userId);
        if (user != null) {
            // The stored secret is passed through the shared Encrypt instance before the OTP
            // check.
            String decryptedSecret = ENCRYPTOR.decrypt(user.getSecret());
            return mfaSecurityService.isOtpValid(decryptedSecret, code);
        }
        return false;
    }

    @Override
    public List<String> findApiKeysForUser(String id) {
        String apiKey = null;
        User user = persistenceService.findOne(id);

        if (user != null) {
            apiKey = user.getApiKey();
        }
        // Always returns a one-element, fixed-size list whose element is null when the user is
        // unknown or has no key.
        return Arrays.asList(new String[]{apiKey});
    }

    @Override
    public void deleteApiKeyForUser(String id) {
        User user = persistenceService.findOne(id);
        if (user != null) {
            user.clearApiKey();
        }
        persistenceService.update(id, user);
    }

    @Override
    public void deleteMfaForUser(String id) {
        User user = persistenceService.findOne(id);
        if (user != null) {
            user.clearMfa();
        }
        persistenceService.update(id, user);
    }

    @Override
    public Set<String> getPrivileges(String id) {
        // Super admin has access to everything.
        List<Role> roles = persistenceService.getRoles(id);
        // A null role list gives null rather than an empty set, so callers must tell the two
        // apart.
        if (roles != null) {
            Set<String> privileges = new HashSet<>();
            // The admin check runs over all roles regardless of status, so an inactive
            // SYSTEM_ADMINISTRATOR role still yields just the wildcard.
            Collection check = CollectionUtils.select(roles, new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    return ((Role) object).getId().equals("SYSTEM_ADMINISTRATOR");
                }
            });
            if (check != null && check.size() > 0) {
                privileges.add("*");
            } else {
                for (Role role : roles) {
                    // Otherwise the result is the union over active roles that have a privilege
                    // set. For example, roles A (ACTIVE, {read, write}) and B (INACTIVE, {delete})
                    // give {read, write}, and duplicates collapse in the HashSet.
                    if (role.getStatus() == EntityState.ACTIVE && role.getPrivileges() != null) {
                        privileges.addAll(role.getPrivileges());
                    }
                }
            }
            return privileges;
        }
        return null;
    }

    @Override
    public Set<User> findAssociateUsers(String roleId, Set<Workspace> workspaces) {
        return persistenceService.findAssociateUsers(roleId, workspaces);
    }

    @Override
    public User findByApiKey(String apiKey) {
        return persistenceService.findByApiKey(apiKey);
    }

    @Override
    public List<User> findUsersByLoginId(String loginId) {
        return persistenceService.findUsersByLoginId(loginId);
    }
}
