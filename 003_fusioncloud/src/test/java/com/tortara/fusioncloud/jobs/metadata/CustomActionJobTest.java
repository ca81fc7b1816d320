/*
 * Follows one Jython custom action through its versions and revisions. It is created with version
 * 1.0 and a first revision, then found by name and by paged search. It gets version 1.1 and a
 * second revision there, is renamed and retyped with PUT, patched, and hard deleted. Each step
 * reads the result back over HTTP and compares JSON fields.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class CustomActionJobTest {

    private static final String PATH = "/metadata/myst-custom-actions";

    @Test
    void actionWithVersionsAndRevisions() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "act-" + System.nanoTime();
        String id = app.call("POST", PATH, """
            {"name":"%s","type":"JYTHON_ACTION","status":"ACTIVE",
             "latestVersion":{"version":"1.0","latestRevision":{"content":"print 1"}}}""".formatted(name)).ok()
                .path("id").asText();
        String action = PATH + "/" + id;
        assertTrue(app.call("GET", PATH + "/names", null).body.contains(name));
        // Limit 5 and offset 0, filtered by the action type and the unique name, narrow the page
        // to this one action, so meta/totalRecords must be 1.
        WebApplication.Response page = app.call("GET", PATH + "?limit=5&offset=0&actionType=JYTHON_ACTION&actionName="
                + name, null);
        assertEquals(id, page.ok().at("/0/id").asText());
        assertEquals(1, page.json.at("/meta/totalRecords").asInt());
        assertEquals(name, app.call("GET", action, null).ok().path("name").asText());
        // a new version starts with the latest content of the version before it
        JsonNode version = app.call("POST", action + "/versions", "{\"version\":\"1.1\"}").ok();
        assertEquals("print 1", version.at("/latestRevision/content").asText());
        // The action now has two versions, 1.0 and 1.1.
        assertEquals(2, app.call("GET", action + "/versions", null).ok().size());
        assertEquals("1.1", app.call("GET", action + "/versions/1.1", null).ok().path("version").asText());
        JsonNode revision = app.call("POST", action + "/versions/1.1/revisions", "{\"content\":\"print 2\"}").ok();
        // The revision posted to 1.1 gets number 2, because the version already started with the
        // copied first revision.
        assertEquals(2, revision.path("revisionNumber").asInt());
        // The first entry of the revisions list is the newest revision, print 2.
        assertEquals("print 2", app.call("GET", action + "/versions/1.1/revisions", null).ok().at("/0/content").asText());
        app.call("PUT", action, "{\"name\":\"" + name + "b\",\"type\":\"WLST_ACTION\",\"status\":\"ACTIVE\"}").ok();
        assertEquals("WLST_ACTION", app.call("GET", action, null).ok().path("type").asText());
        // a patch keeps the fields it does not name
        app.call("PATCH", action, "{\"description\":\"d\"}").ok();
        assertEquals("WLST_ACTION", app.call("GET", action, null).ok().path("type").asText());
        // Adding a version to an action id that doesn't exist fails with 500 and MYST1001, not
        // 404.
        app.call("POST", PATH + "/unknown-action/versions", "{\"version\":\"1\"}").fails(500, "MYST1001");
        assertEquals(204, app.call("DELETE", action + "?hardDelete=true", null).status);
        // After the hard delete, reading the action answers 204.
        assertEquals(204, app.call("GET", action, null).status);
    }
}
