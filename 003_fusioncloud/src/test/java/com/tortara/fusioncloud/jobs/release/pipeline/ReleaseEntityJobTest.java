/*
 * Exercises the release-management REST resources through the shared WebApplication. Pipeline
 * groups, stream types and templates go through crud(), which creates one resource, reads it,
 * updates it, finds it in the list and deletes it; actions and streams, whose updates need further
 * fields, are driven step by step. Names come from name(), which appends a random eight-character
 * suffix so that tests and repeated runs seldom meet the same name; the pipeline tests use it by
 * static import. Each test also sends one request that fails and checks its status and error code.
 */
package com.tortara.fusioncloud.jobs.release.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Release pipeline groups, stream types, actions, templates and streams: create, read, update, list, delete.
 */
class ReleaseEntityJobTest {

    private static final String BASE = "/release-management/";

    @Test
    void pipelineGroup() throws Exception {
        // The update map carries a new random name, so crud's read-after-update sees a real
        // change.
        crud("release-pipeline-groups", Map.of("name", name("g"), "description", "d"), Map.of("name", name("g")));
        // the name is checked before anything is stored
        WebApplication.shared().call("POST", BASE + "release-pipeline-groups", Map.of("description", "d")).fails(500, "MYST1001");
    }

    @Test
    void streamType() throws Exception {
        crud("stream-types", Map.of("name", name("t")), Map.of("name", name("t")));
        // An empty body fails the same way as a group without a name.
        WebApplication.shared().call("POST", BASE + "stream-types", Map.of()).fails(500, "MYST1001");
    }

    @Test
    void action() throws Exception {
        WebApplication app = WebApplication.shared();
        String id = app.call("POST", BASE + "actions", Map.of("name", name("a"), "type", "HTTP_CALLOUT", "params",
                List.of(Map.of("name", "HTTP_ENDPOINT", "value", "http://localhost:1/")))).ok().get("id").asText();
        // The PUT answer's first parameter is the newly sent request type, not the endpoint
        // created before.
        assertEquals("GET", app.call("PUT", BASE + "actions/" + id, Map.of("name", "a", "type", "HTTP_CALLOUT", "params",
                List.of(Map.of("name", "HTTP_REQUEST_TYPE", "value", "GET")))).ok().at("/params/0/value").asText());
        assertEquals("a", app.call("GET", BASE + "actions/" + id, null).ok().get("name").asText());
        assertTrue(app.call("GET", BASE + "actions", null).ok().findValuesAsText("id").contains(id));
        // A random id that was never created answers 404.
        app.call("GET", BASE + "actions/" + name("x"), null).fails(404, "MYST1010");
    }

    @Test
    void pipelineTemplate() throws Exception {
        Map<String, Object> stage = Map.of("name", "DEV", "promotionOrder", 1, "environmentType", Map.of("id", "DEV"),
                "promotionRule", Map.of("scheme", "MANUAL"));
        // The update drops the one stage by sending an empty list.
        String id = crud("release-pipeline-templates", Map.of("name", name("t"), "stages", List.of(stage)),
                Map.of("name", name("t"), "stages", List.of()));
        WebApplication app = WebApplication.shared();
        // After crud's plain DELETE the hard delete is still accepted, and only then is the
        // template checked as gone.
        assertEquals(204, app.call("DELETE", BASE + "release-pipeline-templates/" + id + "?hardDelete=true", null).status);
        app.call("GET", BASE + "release-pipeline-templates/" + id, null).fails(404, "MYST1010");
    }

    @Test
    void stream() throws Exception {
        WebApplication app = WebApplication.shared();
        String blueprint = ReleasePipelineJobTest.blueprint(name("pb"));
        // Points the stream at version 1.0 of a blueprint that blueprint() committed once.
        Map<String, Object> platform = Map.of("behaviour", "UPDATE", "pbVersion", Map.of("id", blueprint, "versionNumber", "1.0"));
        String id = app.call("POST", BASE + "streams", Map.of("name", name("s"), "streamOrder", 1, "platform", platform)).ok()
                .get("id").asText();
        // That single commit is why the latest committed revision number reads back as 1.
        assertEquals(1, app.call("GET", BASE + "streams/" + id, null).ok().at("/platform/pbVersion/latestCommittedRevisionNumber").asInt());
        assertTrue(app.call("GET", BASE + "streams", null).ok().findValuesAsText("id").contains(id));
        assertEquals(204, app.call("DELETE", BASE + "streams/" + id + "?hardDelete=true", null).status);
        // a stream is updated within its pipeline, which is deactivated and activated again around the change
        JsonNode pipeline = ReleasePipelineJobTest.pipeline(name("rp"), null, List.of());
        // In the read-back pipeline, streamRef holds the stream's id, which the PUT below uses
        // directly.
        String stream = pipeline.at("/streamStages/0/streamRef").asText();
        Map<String, Object> renamed = Map.of("name", "renamed", "streamOrder", 1, "platform", Map.of("behaviour", "UPDATE",
                "pbVersion", Map.of("id", pipeline.at("/streams/" + stream + "/platform/pbVersion/id").asText(), "versionNumber", "1.0")));
        assertEquals("renamed", app.call("PUT", BASE + "streams/" + stream, renamed).ok().get("name").asText());
        // The pipeline the stream belongs to reads back ACTIVE once the update has been answered.
        assertEquals("ACTIVE", app.call("GET", BASE + "release-pipelines/" + pipeline.get("id").asText(), null).ok().get("status").asText());
        // a stream without a behaviour is refused by the database
        app.call("POST", BASE + "streams", Map.of("name", name("s"))).fails(409, "MYST1012");
    }

    /**
     * Creates, reads, updates, lists and deletes one resource; answers its id.
     */
    private static String crud(String path, Map<String, Object> created, Map<String, Object> updated) throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode made = app.call("POST", BASE + path, created).ok();
        String id = made.get("id").asText();
        // The read compares against the created name, before any update.
        assertEquals(created.get("name"), app.call("GET", BASE + path + "/" + id, null).ok().get("name").asText());
        assertEquals(updated.get("name"), app.call("PUT", BASE + path + "/" + id, updated).ok().get("name").asText());
        // The list is searched by the updated name, proving the PUT was stored, not just echoed.
        assertTrue(app.call("GET", BASE + path, null).ok().findValuesAsText("name").contains(updated.get("name")));
        // The delete answers 204 with no body; the id is still returned for callers that go on
        // with it.
        assertEquals(204, app.call("DELETE", BASE + path + "/" + id, null).status);
        return id;
    }

    static String name(String prefix) {
        // The first eight characters of a random UUID, giving names such as "g-1a2b3c4d".
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }
}
