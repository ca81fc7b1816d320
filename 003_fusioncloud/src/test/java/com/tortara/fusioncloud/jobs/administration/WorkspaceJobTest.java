/*
 * Tests the workspace and user-settings endpoints. A workspace with a random name is created,
 * listed, patched, given a user with a role and an empty resource list, then deleted. Separately,
 * a user setting is stored and read, and lookups for an unknown user and an unknown resource name
 * are checked.
 */
package com.tortara.fusioncloud.jobs.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class WorkspaceJobTest {

    @Test
    void workspacesWithUsersAndResources() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "ws" + UUID.randomUUID();
        String id = app.call("POST", "/administration/workspaces", Map.of("name", name, "status", "ACTIVE")).ok()
            .get("id").asText();
        assertTrue(app.call("GET", "/administration/workspaces", null).ok().findValuesAsText("name").contains(name));
        assertEquals("d", app.call("PATCH", "/administration/workspaces/" + id, Map.of("description", "d")).ok()
            .get("description").asText());
        // Putting the user list gives INTERNAL-admin the SYSTEM_ADMINISTRATOR role in this
        // workspace. The GET after it searches every id field in the response for that user.
        app.call("PUT", "/administration/workspaces/" + id + "/users", List.of(Map.of("id", "INTERNAL-admin",
            "roles", List.of(Map.of("id", "SYSTEM_ADMINISTRATOR"))))).ok();
        assertTrue(app.call("GET", "/administration/workspaces/" + id + "/users", null).ok().findValuesAsText("id")
            .contains("INTERNAL-admin"));
        // An empty list replaces the workspace's resources, so the GET below returns an array of
        // size 0.
        app.call("PUT", "/administration/workspaces/" + id + "/resources", List.of()).ok();
        assertEquals(0, app.call("GET", "/administration/workspaces/" + id + "/resources", null).ok().size());
        assertEquals(204, app.call("DELETE", "/administration/workspaces/" + id, null).status);
        // The 404 lookup uses a name prefixed with none that was never created, not the id just
        // deleted.
        app.call("GET", "/administration/workspaces/none" + name, null).fails(404, "MYST1010");
    }

    @Test
    void userSettingsAndResourceSearch() throws Exception {
        WebApplication app = WebApplication.shared();
        String key = "setting" + UUID.randomUUID();
        assertEquals(204, app.call("PUT", "/administration/user-settings/INTERNAL-admin/settings", Map.of(key, "on")).status);
        assertEquals("on", app.call("GET", "/administration/user-settings/INTERNAL-admin/settings", null).ok().get(key).asText());
        // Reading settings for a user that doesn't exist is expected to fail with status 500 and
        // code MYST1001, not 404.
        app.call("GET", "/administration/user-settings/none" + key + "/settings", null).fails(500, "MYST1001");
        assertTrue(app.call("GET", "/administration/resources?resourceType=WORKSPACE&resourceName=none" + key, null).ok()
            .isEmpty());
    }
}
