/*
 * Exercises a platform model over HTTP against the shared application, starting from a fresh
 * blueprint and the model that Platforms.model creates with a current instance. Version 1.0-1 is
 * replaced with a template whose compute node names the provider's host h1, then patched,
 * committed and trimmed of a middle revision. The test then reads the CLI model, as text for the
 * version and as JSON for the model. The other test checks that spot pricing echoes the given
 * price.
 */
package com.tortara.fusioncloud.jobs.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class PlatformModelJobTest {

    @Test
    void modelWithInstanceVersionsCommitAndCliModel() throws Exception {
        WebApplication app = WebApplication.shared();
        String blueprint = Platforms.blueprint(app);
        JsonNode model = Platforms.model(app, blueprint);
        String id = model.get("id").asText();
        assertTrue(model.at("/currentInstance/id").isTextual());
        // Filtering models by blueprint id and version 1.0 must find this model first.
        assertEquals(id, app.call("GET", "/platform/models?blueprintId=" + blueprint + "&blueprintVersion=1.0", null).ok()
                .get(0).get("id").asText());
        String version = "/platform/models/" + id + "/versions/1.0-1";
        // a node of a compute group that names the provider's host h1 by id
        String template = "{\"serviceTemplate\":{\"type\":\"PLATFORM_MODEL\",\"nodeTemplates\":{"
                + "\"AdminServer\":{\"id\":\"AdminServer\",\"name\":\"AdminServer\",\"type\":\"rxr.wls.AdminServer\","
                + "\"properties\":{\"listenPort\":{\"_value\":\"7002\"}}},\"cg\":{\"id\":\"cg\",\"name\":\"cg\",\"type\":"
                + "\"rxr.infra.ComputeGroup\",\"properties\":{\"name\":{\"_value\":\"cg\"}}},\"node-1\":{\"id\":\"node-1\","
                + "\"name\":\"cg - 01\",\"type\":\"rxr.infra.Compute\",\"properties\":{\"group\":{\"_value\":\"cg\"},"
                + "\"host.id\":{\"_value\":\"h1\"}}}}}}";
        JsonNode upserted = app.call("PUT", version, template).ok();
        assertEquals("7002", upserted.at("/serviceTemplate/nodeTemplates/AdminServer/properties/listenPort/_value").asText());
        // The host id h1 is filled out from the provider's host, so the hostName localhost is
        // found under host/hostName/_meta rather than under the flat host.id key the template
        // sent.
        assertEquals("localhost", upserted.at("/serviceTemplate/nodeTemplates/node-1/properties/host/hostName/_meta/_value")
                .asText());
        // the group is no compute node of its own
        assertEquals(1, upserted.at("/serviceTemplate/nodeTemplates").findValues("type").stream()
                .filter(type -> type.asText().equals("rxr.infra.Compute")).count());
        assertEquals("n", app.call("PATCH", version, "{\"versionNotes\":\"n\"}").ok().get("versionNotes").asText());
        app.call("POST", version + "/commit", "second").ok();
        // After one commit, with the comment second, the version has 2 revisions.
        assertEquals(2, app.call("GET", version + "/revisions", null).ok().size());
        // deleting a middle revision keeps the latest one
        app.call("PUT", version, template).ok();
        app.call("POST", version + "/commit", "third").ok();
        // %5B and %5D are the encoded brackets, so the path names revision 1.0-1[pm2].
        assertEquals(204, app.call("DELETE", "/platform/models/" + id + "/versions/1.0-1%5Bpm2%5D", null).status);
        assertEquals("third", app.call("GET", version + "/revisions", null).ok().get(0).get("comments").asText());
        // the CLI model: as text for a version, as JSON for the model
        String text = app.call("GET", version + "/cli-model", null).body;
        assertTrue(text.contains("core.domain.server[admin.server].listen-port=7002"), text);
        // The node's host comes from h1, and ssh-port 22 appears even though the template sets no
        // port.
        assertTrue(text.contains("core.node[node-1].host=localhost") && text.contains("core.node[node-1].ssh-port=22"), text);
        // Sent directly so that Accept can ask for JSON, so the bearer token and the passphrase
        // header are added by hand from the app's getters.
        HttpResponse<String> json = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(app.getBase()
                + "/api/v1/platform/models/" + id + "/cli-model")).header("Accept", "application/json")
                .header("Authorization", "Bearer " + app.getToken()).header("MystStudioPassphrase", app.getPassphrase())
                .build(), HttpResponse.BodyHandlers.ofString());
        // The JSON answer holds flat keys under data, so core.domain.name is a single pointer
        // segment.
        assertEquals("base_domain", WebApplication.MAPPER.readTree(json.body()).at("/data/core.domain.name").asText());
        // Version 9.9-1 does not exist, so reading it fails with 404.
        app.call("GET", "/platform/models/" + id + "/versions/9.9-1", null).fails(404, "MYST1010");
        assertEquals(204, app.call("DELETE", "/platform/models/" + id + "/dissociate-stages-from-release-pipelines", null).status);
    }

    @Test
    void spotPricingThroughTheAwsStandIn() throws Exception {
        // One region and instance type with a spot price is posted, and the first entry returns
        // that price unchanged.
        JsonNode prices = WebApplication.shared().call("POST", "/platform/models/check-spot-pricing",
                "[{\"region\":\"us-east-1\",\"instanceType\":\"t2.micro\",\"spotPrice\":\"0.0035\"}]").ok();
        assertEquals("0.0035", prices.get(0).get("spotPrice").asText());
    }
}
