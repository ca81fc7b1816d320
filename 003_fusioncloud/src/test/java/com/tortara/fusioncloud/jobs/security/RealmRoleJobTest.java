/*
 * Exercises the realm and role endpoints of the shared application. realmsWithProperties creates a
 * realm with a random type, finds it, replaces its property with PUT, adds one with PATCH and
 * deletes it. rolesSearchedAndActivated creates a role with one privilege and one environment,
 * checks which role searches find it, and toggles its status.
 */
package com.tortara.fusioncloud.jobs.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RealmRoleJobTest {

    @Test
    void realmsWithProperties() throws Exception {
        WebApplication app = WebApplication.shared();
        // A random suffix keeps the type unique across runs, and the created realm takes the type
        // as its id.
        String type = "LDAP" + UUID.randomUUID().toString().substring(0, 8);
        JsonNode realm = app.call("POST", "/security/realm", Map.of("type", type,
            "properties", List.of(Map.of("key", "hostName", "value", "h1")))).ok();
        assertEquals(type, realm.get("id").asText());
        JsonNode found = app.call("GET", "/security/realm?externalId=" + type, null).ok().get(0);
        assertEquals("h1", found.at("/properties/0/value").asText());
        app.call("PUT", "/security/realm/" + type, Map.of("type", type,
            "properties", List.of(Map.of("key", "hostName", "value", "h2")))).ok();
        assertEquals("h2", app.call("GET", "/security/realm/" + type + "?dataFilters=properties", null).ok()
            .at("/properties/0/value").asText());
        // PATCH adds portNumber next to the existing hostName rather than replacing the list, so
        // both values come back. The Set comparison ignores their order.
        app.call("PATCH", "/security/realm/" + type, Map.of("properties", List.of(Map.of("key", "portNumber", "value", "389")))).ok();
        assertEquals(Set.of("h2", "389"), Set.copyOf(app.call("GET", "/security/realm/" + type + "?dataFilters=properties", null)
            .ok().get("properties").findValuesAsText("value")));
        assertEquals(204, app.call("DELETE", "/security/realm/" + type, null).status);
        app.call("GET", "/security/realm/" + type, null).fails(404, "MYST1010");
    }

    @Test
    void rolesSearchedAndActivated() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "role" + UUID.randomUUID().toString().substring(0, 8);
        String env = "ENV" + name;
        String id = app.call("POST", "/security/roles", Map.of("name", name, "type", "WORKSPACE", "status", "ACTIVE",
            "privileges", List.of("USER.VIEW"), "environments", List.of(Map.of("id", env)))).ok().get("id").asText();
        assertEquals(name, app.call("GET", "/security/roles/" + id, null).ok().get("name").asText());
        assertTrue(search(app, "roleType=WORKSPACE").contains(id));
        assertFalse(search(app, "roleType=SYSTEM").contains(id));
        assertTrue(search(app, "environmentId=" + env).contains(id));
        // The privilege "USER.VIEW" matches resourceType USER and, with an actionType, VIEW but
        // not EDIT.
        assertTrue(search(app, "resourceType=USER").contains(id));
        assertTrue(search(app, "resourceType=USER&actionType=VIEW").contains(id));
        assertFalse(search(app, "resourceType=USER&actionType=EDIT").contains(id));
        assertEquals(204, app.call("POST", "/security/roles/" + id + "/deactivate", null).status);
        assertTrue(search(app, "status=INACTIVE").contains(id));
        assertEquals(204, app.call("POST", "/security/roles/" + id + "/activate", null).status);
        assertTrue(search(app, "status=ACTIVE").contains(id));
        app.call("GET", "/security/roles/none" + name, null).fails(404, "MYST1010");
    }

    /**
     * findValuesAsText gathers every "id" field at any depth, so the list also holds nested ids
     * such as those of the environments.
     */
    private static List<String> search(WebApplication app, String query) throws Exception {
        return app.call("GET", "/security/roles?" + query, null).ok().findValuesAsText("id");
    }
}
