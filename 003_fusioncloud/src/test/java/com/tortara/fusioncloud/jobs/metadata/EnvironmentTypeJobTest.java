/*
 * Runs one environment type through create, list, read, PUT, PATCH and a bulk PUT of the
 * collection. It then shows that a plain delete leaves a type readable as INACTIVE, while
 * hardDelete removes it. Names carry nanoTime so runs stay apart.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class EnvironmentTypeJobTest {

    private static final String PATH = "/metadata/environment-types";

    @Test
    void createListReadUpdatePatchSaveAllAndDelete() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "UAT-" + System.nanoTime();
        String id = app.call("POST", PATH, "{\"name\":\"" + name + "\",\"order\":9,\"status\":\"ACTIVE\"}").ok()
                .path("id").asText();
        assertTrue(app.call("GET", PATH, null).body.contains(id));
        assertEquals(name, app.call("GET", PATH + "/" + id, null).ok().path("name").asText());
        app.call("PUT", PATH + "/" + id, "{\"name\":\"" + name + "b\",\"order\":8,\"status\":\"ACTIVE\"}").ok();
        app.call("PATCH", PATH + "/" + id, "{\"description\":\"patched\"}").ok();
        JsonNode read = app.call("GET", PATH + "/" + id, null).ok();
        assertEquals(name + "b", read.path("name").asText());
        assertEquals("patched", read.path("description").asText());
        // The bulk PUT sends a list. The entry with the existing id renames that type to the c
        // name, and the entry without an id adds a new type, whose id comes back second in the
        // answer.
        JsonNode all = app.call("PUT", PATH, "[{\"id\":\"" + id + "\",\"name\":\"" + name + "c\",\"status\":\"ACTIVE\"},"
                + "{\"name\":\"" + name + "d\",\"status\":\"ACTIVE\"}]").ok();
        assertEquals(id, all.at("/0/id").asText());
        assertEquals(name + "c", app.call("GET", PATH + "/" + id, null).ok().path("name").asText());
        String added = all.at("/1/id").asText();
        // A DELETE without hardDelete answers 204, yet the type stays readable with status
        // INACTIVE.
        assertEquals(204, app.call("DELETE", PATH + "/" + added, null).status);
        assertEquals("INACTIVE", app.call("GET", PATH + "/" + added, null).ok().path("status").asText());
        // Both the original and the added type are hard deleted, so no types from this run remain.
        for (String each : new String[] { id, added }) {
            assertEquals(204, app.call("DELETE", PATH + "/" + each + "?hardDelete=true", null).status);
        }
        app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
    }
}
