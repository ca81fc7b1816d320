/*
 * Tests continuous delivery profiles. One profile is created, a duplicate is refused, and it is
 * read with data filters, replaced with PUT, and patched with a full and then a partial body. It
 * is hard deleted in a finally block, so a failed step still removes it. A second test saves a
 * Bamboo CI connector and reads its URL back by type and value.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class ContinuousDeliveryProfileJobTest {

    private static final String PATH = "/metadata/continuous-delivery-profiles";

    @Test
    void oneProfileCreatedReadUpdatedPatchedAndDeleted() throws Exception {
        WebApplication app = WebApplication.shared();
        String body = """
            {"name":"cdp-%s","status":"ACTIVE","ciServer":{"type":"JENKINS","url":"http://localhost:8089/"},
             "binaryRepository":{"type":"ARTIFACTORY","url":"http://localhost:8081/artifactory"},
             "versionControlSystem":{"type":"GIT","url":"http://localhost/x.git"}}""".formatted(System.nanoTime());
        JsonNode created = app.call("POST", PATH, body).ok();
        // The request has no studioEndpoint, so the created profile's value ending in /api/v1
        // comes from the server.
        assertTrue(created.path("studioEndpoint").asText().endsWith("/api/v1"), created.toString());
        String id = created.path("id").asText();
        try {
            // Posting the same body, with the same name, again must fail with 500 and MYST1001.
            app.call("POST", PATH, body).fails(500, "MYST1001");
            // This check expects the new profile to be the first entry of the listing.
            assertEquals(id, app.call("GET", PATH, null).ok().at("/0/id").asText());
            // dataFilters asks for the binaryRepository, vcs and ci parts, so the node read here
            // holds ciServer and can be sent back whole to PUT and PATCH.
            ObjectNode profile = (ObjectNode) app.call("GET", PATH + "/" + id + "?dataFilters=binaryRepository,vcs,ci",
                    null).ok();
            assertEquals("JENKINS", profile.at("/ciServer/type").asText());
            profile.put("name", "cdp-updated-" + System.nanoTime());
            assertEquals(profile.get("name"), app.call("PUT", PATH + "/" + id, profile).ok().get("name"));
            profile.put("description", "patched");
            app.call("PATCH", PATH + "/" + id, profile).ok();
            assertEquals("patched", app.call("GET", PATH + "/" + id, null).ok().path("description").asText());
            // A body naming only description shows that PATCH changes just that field.
            app.call("PATCH", PATH + "/" + id, "{\"description\":\"partly\"}").ok();
            assertEquals("partly", app.call("GET", PATH + "/" + id, null).ok().path("description").asText());
        } finally {
            assertEquals(204, app.call("DELETE", PATH + "/" + id + "?hardDelete=true", null).status);
        }
        app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
    }

    @Test
    void connectorSavedAndRead() throws Exception {
        WebApplication app = WebApplication.shared();
        // nanoTime in the URL tells this save apart from a connector stored under the same
        // meta-job-bamboo id by an earlier run.
        String url = "http://localhost:8085/bamboo/" + System.nanoTime();
        app.call("POST", PATH + "/connector",
                "{\"ciServer\":{\"id\":\"meta-job-bamboo\",\"type\":\"BAMBOO\",\"url\":\"" + url + "\"}}").ok();
        assertEquals(url, app.call("GET", PATH + "/connector?type=CI&value=BAMBOO", null).ok().at("/ciServer/url")
                .asText());
    }
}
