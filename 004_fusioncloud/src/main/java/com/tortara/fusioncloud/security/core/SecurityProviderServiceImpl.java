/*
 * Stores directory provider settings as a realm with properties and runs user and group syncs from
 * them. updateProviderConfiguration may test-bind, then creates or updates the realm, clears the
 * cached settings and starts a sync. syncProviderUsersAndGroups runs on a cron schedule and
 * through syncUsersAndGroups. It reloads the ACTIVE_DIRECTORY realm, rebuilds the cached settings
 * if needed, checks the host with getLDAPStatus and queues a ProviderUserSyncTask on the
 * TaskExecutor. The static fields are shared by every instance, and the queued task runs outside
 * the method lock.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.security.model.IdentityProviderResponse;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.persistence.RealmPersistenceService;
import com.tortara.fusioncloud.security.persistence.RolePersistenceService;
import com.tortara.fusioncloud.security.persistence.UserPersistenceService;
import com.tortara.fusioncloud.workspace.persistence.WorkspacePersistenceService;
import com.tortara.myst.util.SocketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SecurityProviderServiceImpl implements SecurityProviderService {
    @Autowired
    private UserPersistenceService userPersistenceService;
    @Autowired
    private RolePersistenceService rolePersistenceService;
    @Autowired
    private WorkspacePersistenceService workspacePersistenceService;
    @Autowired
    private RealmPersistenceService realmPersistenceService;

    @Autowired
    private TaskExecutor executor;

    /**
     * Static state shared across instances. providerProperties is loaded from the stored realm on
     * the first sync after start and after each configuration update.
     */
    private static Realm realm;
    /**
     * The same map object is handed to each queued task, which reads it while it runs on another
     * thread.
     */
    private static Map<String, String> providerProperties;

    private static final Logger logger = LoggerFactory.getLogger(SecurityProviderServiceImpl.class);

    @Override
    public synchronized IdentityProviderResponse updateProviderConfiguration(Map<String, String> providerInfo) throws NamingException {
        // Connection settings are built as in ProviderUserSyncTask: ssl equal to true in any case
        // selects ldaps and the ssl protocol.
        String ssl = providerInfo.get("ssl");
        String ldapUri = "ldap://"+providerInfo.get("hostName") + ":" + providerInfo.get("portNumber");
        if (ssl != null && StringUtils.equalsIgnoreCase(ssl, "true")) {
            ldapUri = "ldaps://"+providerInfo.get("hostName") + ":" + providerInfo.get("portNumber");
        }
        IdentityProviderResponse response = new IdentityProviderResponse();
        Hashtable<String, String> env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapUri);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, providerInfo.get("principal"));
        env.put(Context.SECURITY_CREDENTIALS, providerInfo.get("password"));
        if (ssl != null && StringUtils.equalsIgnoreCase(ssl, "true")) {
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        }
        // An enabled configuration is checked by binding with it, so bad settings are refused
        // before they are saved. A disabled one is saved as given.
        if ("true".equals(providerInfo.get("enabled"))) {
            // Constructing InitialDirContext performs the bind, so a failure throws
            // NamingException out of this method before anything is stored; here enabled must be
            // exactly true, unlike ssl.
            new InitialDirContext(env).close();
        }

        // The lookup uses the providerType passed in, so the realm created or updated is the one
        // for that type.
        realm = this.realmPersistenceService.findByType(providerInfo.get("providerType"));
        if (realm == null) {
            //we haven't set up our active directory realm yet, so let's do that
            realm = new Realm();
            realm.setType(providerInfo.get("providerType"));
            List<RealmProperty> realmProperties = new ArrayList<>();
            if(providerInfo != null && !providerInfo.isEmpty() && !realm.equals(null)) {
                providerInfo.entrySet().forEach(entry -> {
                    RealmProperty realmProperty = new RealmProperty();
                    realmProperty.setKey(entry.getKey());
                    realmProperty.setValue(entry.getValue());
                    realmProperty.setRealm(realm);
                    realmProperties.add(realmProperty);
                });
                realm.setProperties(realmProperties);
                realm = this.realmPersistenceService.create(realm);
            }
        }  else {
            // For an existing realm, the property list is rebuilt from every entry of providerInfo
            // and passed with the realm id to upsertRealmProperties.
            List<RealmProperty> realmProperties = new ArrayList<>();
            if(providerInfo != null && !providerInfo.isEmpty() && !realm.equals(null)) {
                providerInfo.entrySet().forEach(entry -> {
                    RealmProperty realmProperty = new RealmProperty();
                    realmProperty.setKey(entry.getKey());
                    realmProperty.setValue(entry.getValue());
                    realmProperty.setRealm(realm);
                    realmProperties.add(realmProperty);
                });
                realm.setProperties(realmProperties);
                realmPersistenceService.upsertRealmProperties(realm.getId(), realmProperties);
            }
        }
        // The sync that follows looks up the ACTIVE_DIRECTORY realm whatever providerType was
        // given, and reloads providerProperties from it.
        providerProperties = null;
        // This runs with the lock still held, since synchronized methods re-enter on the same
        // object. A CommunicationException from it reaches the caller as the declared
        // NamingException.
        this.syncProviderUsersAndGroups();
        return response;
    }

    /**
     * The cron defaults to second 0, minute 0 of every twelfth hour, that is 00:00 and 12:00,
     * unless fc.security.ldap.sync.schedule is set.
     */
    @Scheduled(cron = "${fc.security.ldap.sync.schedule:0 0 */12 * * ?}")
    private synchronized void syncProviderUsersAndGroups() throws CommunicationException {
        logger.info("Performing regular sync check for external provider properties");
        this.realm = this.realmPersistenceService.findByType("ACTIVE_DIRECTORY");
        if(this.realm != null) {
            logger.info("..external provider configuration found");
            // The map is rebuilt only when null, that is on the first sync after start or after an
            // update; otherwise the cached map is used even if the stored realm changed.
            if(providerProperties == null) {
                List<RealmProperty> realmProperties = this.realm.getProperties();
                providerProperties = new HashMap<>();
                realmProperties.forEach(property -> providerProperties.put(property.getKey(),property.getValue()));
            }
            // enabled must be exactly true, and a missing or differently cased value skips the
            // sync with a log line.
            if(providerProperties.containsKey("enabled") && providerProperties.get("enabled").equals("true")) {
                boolean ldapStatus = this.getLDAPStatus();
                // When the host is unreachable, the CommunicationException leaves this method,
                // whether it was called on schedule or from an update.
                if(!ldapStatus) {
                    throw new CommunicationException("Could not reach Active Directory server");
                } else {
                    // The task runs on the executor's thread, so this method returns before any
                    // user or role is written, and errors inside the task are only logged there.
                    executor.execute(new ProviderUserSyncTask(providerProperties,userPersistenceService,rolePersistenceService,workspacePersistenceService,realmPersistenceService));
                }
            } else {
                logger.info("AD configuration is currently disabled - not performing user sync");
            }
        }
    }

    @Override
    public void syncUsersAndGroups() throws CommunicationException {
        this.syncProviderUsersAndGroups();
    }

    @Override
    public boolean getLDAPStatus() {
        logger.info("Retrieving LDAP status");
        // Host and port come from the stored ACTIVE_DIRECTORY realm, not the cached map, and keys
        // match ignoring case, so the last matching property wins. With no realm the method
        // returns false without probing.
        Realm realm = this.realmPersistenceService.findByType("ACTIVE_DIRECTORY");
        String hostName = "";
        String portNumber = "";
        boolean available = false;
        if(realm != null) {
            List<RealmProperty> realmProperties = realm.getProperties();
            for (RealmProperty realmProperty : realmProperties) {
                if (StringUtils.equalsIgnoreCase(realmProperty.getKey(), "hostName")) {
                    hostName = realmProperty.getValue();
                }
                if (StringUtils.equalsIgnoreCase(realmProperty.getKey(), "portNumber")) {
                    portNumber = realmProperty.getValue();
                }
            }
            // portNumber must parse as an int; if there is no such property it stays empty and
            // parseInt throws NumberFormatException.
            available = SocketUtil.isListening(hostName, Integer.parseInt(portNumber));
            if(available) {
                logger.info("LDAP is currently running");
            } else {
                logger.error("LDAP is currently stopped");
            }
        }
        return available;
    }
}
