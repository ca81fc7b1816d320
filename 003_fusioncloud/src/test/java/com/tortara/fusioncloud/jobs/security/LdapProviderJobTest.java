/*
 * Starts an in-memory LDAP directory on a free port, fills it with one user in one group, and
 * registers it as the Active Directory provider through the security API. It then waits for the
 * synced user and checks that the group became a WORKSPACE role. It also checks that the user logs
 * in with the directory password and not a wrong one, and that a user added afterwards arrives by
 * the scheduled sync. The finally block disables the provider and shuts the directory down even
 * when an assertion fails.
 */
package com.tortara.fusioncloud.jobs.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The Active Directory provider against an LDAP directory: its users and groups are synchronised on configuration, at
 * login and on the schedule (every two seconds in the jobs' conf folder), and its users log in with their directory
 * password.
 */
class LdapProviderJobTest {

    /**
     * Root of every entry; users and groups live in the ou=users and ou=groups branches below it.
     */
    private static final String BASE = "dc=example,dc=com";

    @Test
    void configureAndSync() throws Exception {
        WebApplication app = WebApplication.shared();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        config.addAdditionalBindCredentials("cn=manager", "manager-pw");
        // Port 0 lets the listener pick a free port, which getListenPort reads back for the
        // provider settings and the readback check.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        // Eight characters of a random UUID keep user and group names apart from earlier runs
        // against the same shared application.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String group = "grp" + suffix;
        // The base entry and the two organizational units go in first, because the directory adds
        // an entry only under an existing parent.
        directory.add("dn: " + BASE, "objectClass: domain", "dc: example");
        directory.add("dn: ou=users," + BASE, "objectClass: organizationalUnit", "ou: users");
        directory.add("dn: ou=groups," + BASE, "objectClass: organizationalUnit", "ou: groups");
        addUser(directory, "ann" + suffix);
        directory.add("dn: cn=" + group + ",ou=groups," + BASE, "objectClass: groupOfNames", "cn: " + group,
            "member: cn=ann" + suffix + ",ou=users," + BASE);
        // A mutable copy of the settings, so the finally block can set "enabled" to false and send
        // the same settings again.
        Map<String, String> provider = new HashMap<>(Map.ofEntries(Map.entry("providerType", "ACTIVE_DIRECTORY"),
            Map.entry("enabled", "true"), Map.entry("hostName", "localhost"),
            Map.entry("portNumber", String.valueOf(directory.getListenPort())), Map.entry("ssl", "false"),
            Map.entry("principal", "cn=manager"), Map.entry("password", "manager-pw"),
            Map.entry("userBaseDN", "ou=users," + BASE), Map.entry("userObjectClass", "inetOrgPerson"),
            Map.entry("userSearch", ""), Map.entry("userSearchScope", "onelevel"), Map.entry("userNameAttribute", "cn"),
            Map.entry("groupBaseDN", "ou=groups," + BASE), Map.entry("groupObjectClass", "groupOfNames"),
            Map.entry("groupSearch", ""), Map.entry("groupSearchScope", "onelevel"),
            Map.entry("memberDNAttribute", "member"), Map.entry("groupNameAttribute", "cn")));
        try {
            app.call("POST", "/security/provider", provider).ok();
            assertTrue(app.call("GET", "/security/provider/ACTIVE_DIRECTORY", null).ok().asText()
                .contains("\"portNumber\":\"" + directory.getListenPort() + "\""));
            awaitUser(app, "ann" + suffix);
            assertTrue(app.call("GET", "/security/roles?roleType=WORKSPACE", null).ok().findValuesAsText("name").contains(group));

            // a directory user logs in with the directory's password, not with another
            assertEquals("AD-ann" + suffix, app.login("ann" + suffix, "pw").at("/loggedInUser/id").asText());
            HttpResponse<String> wrong = app.send("POST", "/api/v1/security/login?userName=ann" + suffix + "&password=bad",
                null, null, null, null);
            // A wrong password is refused with code MYST2000 in the response's meta block.
            assertEquals("MYST2000", WebApplication.MAPPER.readTree(wrong.body()).at("/meta/code").asText(), wrong.body());

            // a user added later comes in with the scheduled sync
            addUser(directory, "bob" + suffix);
            awaitUser(app, "bob" + suffix);
        } finally {
            provider.put("enabled", "false");
            app.call("POST", "/security/provider", provider);
            directory.shutDown(true);
        }
    }

    /**
     * Every user gets the password "pw", which the directory login above relies on.
     */
    private static void addUser(InMemoryDirectoryServer directory, String cn) throws Exception {
        directory.add("dn: cn=" + cn + ",ou=users," + BASE, "objectClass: inetOrgPerson", "cn: " + cn, "sn: " + cn,
            "userPassword: pw");
    }

    private static void awaitUser(WebApplication app, String loginId) throws Exception {
        String id = null;
        // Up to 100 polls, 200 ms apart (about twenty seconds). The loop stops once the first user
        // found has the id "AD-" plus the login id, e.g. "AD-ann1a2b3c4d".
        for (int i = 0; i < 100 && !("AD-" + loginId).equals(id); i++) {
            Thread.sleep(200);
            id = app.call("GET", "/security/users?id=" + loginId, null).ok().get(0).path("id").asText();
        }
        assertEquals("AD-" + loginId, id);
    }
}
