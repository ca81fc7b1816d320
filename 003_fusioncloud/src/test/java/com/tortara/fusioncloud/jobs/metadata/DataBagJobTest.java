/*
 * Creates a data bag with one property and reads it back through the properties data filter. It
 * then sets latestRevision by PUT, patches the description, and checks the 404 for an unknown id.
 * A second bag is created so the list must hold both ids; that bag is then deleted and reported
 * missing.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.List;

import org.junit.jupiter.api.Test;

class DataBagJobTest {

    private static final String PATH = "/metadata/data-bags";

    @Test
    void createReadUpdateAndPatch() throws Exception {
        WebApplication app = WebApplication.shared();
        String id = app.call("POST", PATH, """
            {"name":"bag-%s","properties":[{"name":"a","value":"1"}]}""".formatted(System.nanoTime())).ok()
                .path("id").asText();
        JsonNode bag = app.call("GET", PATH + "/" + id + "?dataFilters=properties", null).ok();
        assertEquals("1", bag.at("/properties/0/value").asText());
        // The PUT body holds only latestRevision 3, and the response echoes 3.
        assertEquals(3, app.call("PUT", PATH + "/" + id, "{\"latestRevision\":3}").ok().path("latestRevision").asInt());
        app.call("PATCH", PATH + "/" + id, "{\"description\":\"patched\"}").ok();
        assertEquals("patched", app.call("GET", PATH + "/" + id, null).ok().path("description").asText());
        app.call("GET", PATH + "/unknown-bag", null).fails(404, "MYST1010");
        String other = app.call("POST", PATH, "{\"name\":\"bag-other\"}").ok().path("id").asText();
        // findValuesAsText collects every id field in the list response, so containsAll passes
        // whatever other bags the list holds.
        assertTrue(app.call("GET", PATH, null).ok().findValuesAsText("id").containsAll(List.of(id, other)));
        assertEquals(204, app.call("DELETE", PATH + "/" + other, null).status);
        // A plain DELETE is enough here for the read to fail with 404 and MYST1010.
        app.call("GET", PATH + "/" + other, null).fails(404, "MYST1010");
    }
}
