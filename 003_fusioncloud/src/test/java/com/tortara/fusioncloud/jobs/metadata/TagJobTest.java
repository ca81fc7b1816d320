/*
 * Takes a tag key through create, read, full update, patch, soft delete and hard delete over HTTP
 * against the shared application, after first creating the tag context the key belongs to. The
 * context name carries System.nanoTime, so the list checks, which search the raw body for that
 * name, only match this run's entries. The key takes the same name, and later variants append a
 * letter to it.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class TagJobTest {

    /**
     * Tag contexts are only created and listed: their other operations are refused by the persistence layer.
     */
    @Test
    void tagContextAndTagKeyCreatedReadUpdatedPatchedAndDeleted() throws Exception {
        WebApplication app = WebApplication.shared();
        String context = "ctx-" + System.nanoTime();
        String contextId = app.call("POST", "/metadata/tag-contexts", "{\"name\":\"" + context + "\"}").ok().path("id")
                .asText();
        assertTrue(app.call("GET", "/metadata/tag-contexts", null).body.contains(context));
        String key = "/metadata/tag-keys/" + app.call("POST", "/metadata/tag-keys", """
            {"name":"%s","status":"ACTIVE","userValuesAllowed":true,"contexts":[{"id":"%s"}],"values":[{"value":"v1"}]}"""
                .formatted(context, contextId)).ok().path("id").asText();
        // a key in a context that does not exist is refused, and the keys stay readable
        app.call("POST", "/metadata/tag-keys", "{\"name\":\"" + context + "x\",\"contexts\":[{\"id\":\"none\"}],\"values\":[]}")
                .fails(409, "MYST1012");
        assertTrue(app.call("GET", "/metadata/tag-keys", null).body.contains(context));
        // The key is read with its context expanded, so the context's name is found under
        // /contexts/0/name.
        assertEquals(context, app.call("GET", key, null).ok().at("/contexts/0/name").asText());
        assertEquals("v1", app.call("GET", key, null).ok().at("/values/0/value").asText());
        // PUT renames the key by appending b; the reads above saw the original name.
        app.call("PUT", key, "{\"name\":\"" + context + "b\",\"status\":\"ACTIVE\"}").ok();
        app.call("PATCH", key, "{\"description\":\"patched\"}").ok();
        assertEquals("patched", app.call("GET", key, null).ok().path("description").asText());
        // A plain DELETE only retires the key, which still reads back as RETIRED; hardDelete=true
        // removes it, so a later read fails with 404.
        assertEquals(204, app.call("DELETE", key, null).status);
        assertEquals("RETIRED", app.call("GET", key, null).ok().path("status").asText());
        assertEquals(204, app.call("DELETE", key + "?hardDelete=true", null).status);
        app.call("GET", key, null).fails(404, "MYST1010");
    }
}
