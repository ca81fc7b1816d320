/*
 * Exercises the preference endpoints of the shared application. User and global preferences are
 * stored and read back by name. A preference record is created, read by id, updated, deleted and
 * then reported missing. The database maintenance settings are switched on and then restored.
 * Names carry a random UUID so repeated runs don't collide.
 */
package com.tortara.fusioncloud.jobs.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PreferenceJobTest {

    @Test
    void userAndGlobalPreferences() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "pref" + UUID.randomUUID();
        app.call("POST", "/administration/preferences/user-preferences", Map.of("userId", "INTERNAL-admin", "name", name,
            "value", "dark")).ok();
        assertEquals("dark", app.call("GET", "/administration/preferences/user-preferences?name=" + name
            + "&userId=INTERNAL-admin", null).ok().asText());
        app.call("POST", "/administration/preferences/global-preferences", Map.of("name", name, "value", "g")).ok();
        assertEquals("g", app.call("GET", "/administration/preferences/global-preferences?name=" + name, null).ok()
            .get("value").asText());
        // The user preference is read again after a global one of the same name was set, to show
        // they are stored apart and the user value is not overwritten.
        assertEquals("dark", app.call("GET", "/administration/preferences/user-preferences?name=" + name
            + "&userId=INTERNAL-admin", null).ok().asText());

        JsonNode pref = app.call("POST", "/administration/preferences", Map.of("userId", "INTERNAL-admin", "name", name + "-c",
            "value", "1")).ok();
        // The server assigns this id, and it is the handle for the query, the PUT, the DELETE and
        // the final 404 check.
        String id = pref.get("id").asText();
        assertEquals("1", app.call("GET", "/administration/preferences?id=" + id, null).ok().get(0).get("value").asText());
        assertEquals("2", app.call("PUT", "/administration/preferences/" + id, Map.of("userId", "INTERNAL-admin",
            "name", name + "-c", "value", "2")).ok().get("value").asText());
        // The delete takes a JSON list of objects holding ids in its body, not an id in the path.
        assertEquals(204, app.call("DELETE", "/administration/preferences", List.of(Map.of("id", id))).status);
        app.call("GET", "/administration/preferences/" + id, null).fails(404, "MYST1010");
    }

    /**
     * With maintenance on, the scheduled run (every two seconds in the jobs' conf folder) runs the maintenance
     * scripts; a retain period of a hundred years purges nothing of the other tests.
     */
    @Test
    void databaseMaintenancePreferences() throws Exception {
        WebApplication app = WebApplication.shared();
        assertEquals(204, app.call("POST", "/administration/preferences/database-maintenance-preferences",
            Map.of("performDatabaseMaintenance", true, "retainDays", 36500, "maxDbRows", 10)).status);
        try {
            JsonNode prefs = app.call("GET", "/administration/preferences/database-maintenance-preferences", null).ok();
            assertTrue(prefs.get("performDatabaseMaintenance").asBoolean());
            assertEquals(36500, prefs.get("retainDays").asInt());
            // Sleeping 3000 ms outlasts the two-second schedule, so at least one maintenance run
            // happens while maintenance is on.
            Thread.sleep(3000);
        } finally {
            // The finally block turns maintenance off again, with retainDays 200 and maxDbRows
            // 1000, even if an assertion failed. Later tests on the shared application then don't
            // run with maintenance active.
            app.call("POST", "/administration/preferences/database-maintenance-preferences",
                Map.of("performDatabaseMaintenance", false, "retainDays", 200, "maxDbRows", 1000));
        }
    }
}
