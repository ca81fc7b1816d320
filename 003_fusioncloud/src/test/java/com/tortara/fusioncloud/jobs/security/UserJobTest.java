/*
 * Covers user management and API keys against the shared application. users creates a user and
 * looks it up several ways, including the OAuth server's password check. It then changes the user
 * with PUT, PATCH and batch PATCH, checks two error cases and deletes users singly and in a batch.
 * apiKeys creates a key, makes a call with it alone, deletes it and sees the same key refused.
 */
package com.tortara.fusioncloud.jobs.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserJobTest {

    @Test
    void users() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode user = app.createUser("user");
        String id = user.get("id").asText();
        String name = user.get("userName").asText();
        // Users of the internal provider get the id "INTERNAL-" plus the user name.
        assertEquals("INTERNAL-" + name, id);
        assertTrue(app.call("GET", "/security/users", null).ok().findValuesAsText("id").contains(id));
        assertEquals(name, app.call("GET", "/security/users/" + id, null).ok().get("userName").asText());
        // the OAuth server's password check, and the search by login id
        assertEquals(id, app.call("GET", "/security/users?id=" + id + "&password=pw-1", null).ok().get(0).get("id").asText());
        // A wrong password gives an empty list rather than an error.
        assertEquals(0, app.call("GET", "/security/users?id=" + id + "&password=pw-2", null).ok().size());
        // The same search finds the user by user name as well as by full id.
        assertEquals(id, app.call("GET", "/security/users?id=" + name, null).ok().get(0).get("id").asText());
        assertEquals(id, app.login(name, "pw-1").at("/loggedInUser/id").asText());

        // a PUT of the user as GET shows it keeps the password; a new one is sent encrypted
        JsonNode shown = app.call("GET", "/security/users/" + id, null).ok();
        ((com.fasterxml.jackson.databind.node.ObjectNode) shown).put("firstName", "Put");
        assertEquals("Put", app.call("PUT", "/security/users/" + id, shown).ok().get("firstName").asText());
        // The login still works with "pw-1", so the PUT kept the password.
        app.login(name, "pw-1");
        ((com.fasterxml.jackson.databind.node.ObjectNode) shown).put("password", app.encrypt("pw-2"));
        app.call("PUT", "/security/users/" + id, shown).ok();
        app.login(name, "pw-2");
        // a password with characters that a URL encodes is checked as it was set
        ((com.fasterxml.jackson.databind.node.ObjectNode) shown).put("password", app.encrypt("pw%41+3"));
        app.call("PUT", "/security/users/" + id, shown).ok();
        // URLEncoder turns "pw%41+3" into "pw%2541%2B3", so the server receives the percent sign
        // and the plus as typed.
        assertEquals(id, app.call("GET", "/security/users?id=" + id + "&password="
            + URLEncoder.encode("pw%41+3", StandardCharsets.UTF_8), null).ok().get(0).get("id").asText());
        assertEquals("Patch", app.call("PATCH", "/security/users/" + id, Map.of("firstName", "Patch")).ok().get("firstName").asText());
        // The batch PATCH takes a list of partial users keyed by id and returns the changed users
        // in a list.
        assertEquals("Many", app.call("PATCH", "/security/users", List.of(Map.of("id", id, "lastName", "Many"))).ok().get(0)
            .get("lastName").asText());
        // A PUT to an id that does not exist fails with 404 and MYST1010.
        app.call("PUT", "/security/users/INTERNAL-none" + name, user).fails(404, "MYST1010");
        // a user of an unknown authentication provider is refused
        app.call("POST", "/security/users", Map.of("userName", "x" + name, "password", app.encrypt("pw-1"),
            "authenticationProvider", "NONE", "status", "ACTIVE")).fails(400, "MYST1013");

        String other = app.createUser("user").get("id").asText();
        // The batch DELETE takes a list of ids in its body, while the single DELETE takes the id
        // in the path.
        assertEquals(204, app.call("DELETE", "/security/users", List.of(Map.of("id", other))).status);
        assertEquals(204, app.call("DELETE", "/security/users/" + id, null).status);
        app.call("GET", "/security/users/" + id, null).fails(404, "MYST1010");
        app.call("GET", "/security/users/" + other, null).fails(404, "MYST1010");
    }

    /**
     * An API key is a token of the OAuth server's API client; a call made with it alone needs no passphrase.
     */
    @Test
    void apiKeys() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode user = app.createUser("key");
        String id = user.get("id").asText();
        String apiKey = app.call("POST", "/security/users/" + id + "/api-keys", null).ok().asText();
        app.login(user.get("userName").asText(), "pw-1");
        assertEquals(apiKey, app.call("GET", "/security/users/" + id + "/api-keys", null).ok().get(0).asText());
        // The API key goes in as the token, with no passphrase.
        HttpResponse<String> withKey = app.send("GET", "/api/v1/security/four-eyes-principle", null, null, apiKey, null);
        assertEquals("SUCCESS", WebApplication.MAPPER.readTree(withKey.body()).at("/meta/status").asText(), withKey.body());
        assertEquals(204, app.call("DELETE", "/security/users/" + id + "/api-keys", null).status);
        app.login(user.get("userName").asText(), "pw-1");
        // After deletion the key list still has one entry, now JSON null.
        assertTrue(app.call("GET", "/security/users/" + id + "/api-keys", null).ok().get(0).isNull());
        withKey = app.send("GET", "/api/v1/security/four-eyes-principle", null, null, apiKey, null);
        // The deleted key is refused with code MYST2001.
        assertEquals("MYST2001", WebApplication.MAPPER.readTree(withKey.body()).at("/meta/code").asText(), withKey.body());
    }
}
