/*
 * Creates an application blueprint with version 1.0, then a model of that version whose
 * global-variables node template sets the db.url parameter to the unique name. It checks that the
 * name shows up in the app-model CSV, then reads, replaces and patches the model's environment
 * type. Deleting the model here is soft: it stays readable with status INACTIVE, and only an
 * unknown id answers 404.
 */
package com.tortara.fusioncloud.jobs.release.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.jobs.release.artifact.ReleaseData;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationModelJobTest {

    private static final String PATH = "/release-management/application-models";

    @Test
    void modelOfABlueprintVersionCreatedReadUpdatedAndDeleted() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String name = "am" + System.nanoTime();
            String blueprint = app.call("POST", "/release-management/application-blueprints",
                    "{\"name\":\"" + name + "\",\"currentVersion\":{\"version\":\"1.0\"}}").ok().get("id").asText();
            // The text block is filled with the blueprint id and the unique name, so that value
            // marks this model's row in the CSV.
            String id = app.call("POST", PATH, """
                {"abpVersion":{"id":"%s","version":"1.0"},"environmentType":{"id":"DEV"},
                 "serviceTemplate":{"nodeTemplates":{"rxr.def.Custom-1":{"name":"Global Variables","type":"rxr.def.Custom",
                 "properties":{"param[db.url].value":{"_value":"%s"}}}}}}""".formatted(blueprint, name)).ok().get("id")
                    .asText();
            // the app-model CSV: property key and value of each model's node template properties
            HttpResponse<String> csv = app.send("GET", "/api/v1/release-management/release-pipelines/app-model-csv", null,
                    null, app.getToken(), app.getPassphrase());
            // send takes the full /api/v1 path and the token and passphrase explicitly, and
            // returns the raw response, since the body here is CSV and not JSON.
            assertEquals("text/csv", csv.headers().firstValue("Content-Type").orElse(""));
            // The whole body is passed as the failure message, so a missing url row shows what the
            // CSV held.
            assertTrue(csv.body().contains("url," + name + "\n"), csv.body());

            ObjectNode model = (ObjectNode) app.call("GET", PATH + "/" + id, null).ok();
            // The read resolves abpVersion to the blueprint's name, although the model was created
            // with only the id and version.
            assertEquals(name, model.at("/abpVersion/name").asText());
            // set replaces the whole environmentType object with one built from the map by the
            // shared mapper.
            model.set("environmentType", WebApplication.MAPPER.valueToTree(Map.of("id", "TEST")));
            assertEquals("TEST", app.call("PUT", PATH + "/" + id, model).ok().at("/environmentType/id").asText());
            // PATCH sends only the nested environment type, moving it from TEST to PROD.
            assertEquals("PROD", app.call("PATCH", PATH + "/" + id, Map.of("environmentType", Map.of("id", "PROD"))).ok()
                    .at("/environmentType/id").asText());

            assertEquals(204, app.call("DELETE", PATH + "/" + id, null).status);
            assertEquals("INACTIVE", app.call("GET", PATH + "/" + id, null).ok().get("status").asText());
            // A made-up id keeps the 404 check apart from the soft-deleted model above.
            app.call("GET", PATH + "/none" + name, null).fails(404, "MYST1010");
        }
    }
}
