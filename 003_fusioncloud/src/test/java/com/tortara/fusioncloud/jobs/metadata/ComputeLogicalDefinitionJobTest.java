/*
 * Moves one compute logical definition, named with nanoTime, through create, search by status,
 * full update, patch and hard delete. The searches look for the id in the raw response body
 * instead of parsing it.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class ComputeLogicalDefinitionJobTest {

    private static final String PATH = "/metadata/compute-logical-definitions";

    @Test
    void createSearchByStatusUpdatePatchAndDelete() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "cld-" + System.nanoTime();
        String id = app.call("POST", PATH, """
            {"name":"%s","osType":"linux","osVersion":"8","status":"ACTIVE"}""".formatted(name)).ok().path("id").asText();
        // The ACTIVE search must find the id and the INACTIVE search must not, so the status
        // filter really narrows the list.
        assertTrue(app.call("GET", PATH + "?status=ACTIVE", null).body.contains(id));
        assertFalse(app.call("GET", PATH + "?status=INACTIVE", null).body.contains(id));
        // The PUT omits osVersion and sets status INACTIVE, after which the id shows up in the
        // INACTIVE search.
        app.call("PUT", PATH + "/" + id, "{\"name\":\"" + name + "\",\"osType\":\"linux\",\"status\":\"INACTIVE\"}").ok();
        assertTrue(app.call("GET", PATH + "?status=INACTIVE", null).body.contains(id));
        app.call("PATCH", PATH + "/" + id, "{\"osVersion\":\"9\"}").ok();
        assertEquals("9", app.call("GET", PATH + "/" + id, null).ok().path("osVersion").asText());
        // hardDelete=true is requested, and the read after it must fail with 404 and MYST1010.
        assertEquals(204, app.call("DELETE", PATH + "/" + id + "?hardDelete=true", null).status);
        app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
    }
}
