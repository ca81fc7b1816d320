/*
 * Exercises a platform instance over HTTP against the shared application, using one fresh
 * blueprint and model per test. The first test lists release tags and instances, sets a data bag
 * property that the property registry must know, commits it and exports it. The second test
 * provisions the instance and then reads its runtime state and its topology image by a one-time
 * key. It also runs a bulk restart and forces the lifecycle state.
 */
package com.tortara.fusioncloud.jobs.platform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PlatformInstanceJobTest {

    @Test
    void searchDataBagAndExport() throws Exception {
        WebApplication app = WebApplication.shared();
        String blueprint = Platforms.blueprint(app);
        JsonNode model = Platforms.model(app, blueprint);
        String instance = "/platform/instances/" + model.at("/currentInstance/id").asText();
        // a blueprint version's release tags with the properties resolved against this instance's data bag
        assertEquals(0, app.call("GET", "/platform/blueprints/" + blueprint + "/versions/1.0/release-tag-details?platformInstanceId="
                + model.at("/currentInstance/id").asText(), null).ok().get("releaseTags").size());
        // Listing by modelId returns only the model's current instance.
        assertEquals(1, app.call("GET", "/platform/instances?modelId=" + model.get("id").asText(), null).ok().size());
        // a data bag property must be known to the property registry
        String property = Platforms.unique("plat.url");
        // The new property is added to the first registry, because the data bag accepts only names
        // that a registry knows.
        String registry = app.call("GET", "/metadata/property-registries", null).ok().get(0).get("id").asText();
        app.call("PATCH", "/metadata/property-registries/" + registry, "{\"properties\":[{\"name\":\"" + property + "\"}]}").ok();
        // Patching the data bag answers 204 with no body, so the status is checked instead of
        // ok().
        assertEquals(204, app.call("PATCH", instance + "/data-bag", "{\"properties\":[{\"name\":\"" + property
                + "\",\"value\":\"http://x\"}]}").status);
        assertEquals("http://x", app.call("GET", instance + "/data-bag", null).ok().at("/properties/0/value").asText());
        assertEquals(204, app.call("POST", instance + "/data-bag/commit", null).status);
        // After the commit, the entry filtered by LAST_COMMITTED comes from revision 1.
        assertEquals(1, app.call("GET", instance + "/data-bag-entries?filterBy=LAST_COMMITTED", null).ok().get(0)
                .get("fromRevision").asInt());
        assertEquals(property + ",http://x\n", app.call("GET", instance + "/export-databag", null).body);
        // Before any provision, the platform data bag answers 204.
        assertEquals(204, app.call("GET", instance + "/platform-data-bag", null).status);
        app.call("GET", "/platform/instances/nope", null).fails(404, "MYST1010");
    }

    @Test
    void runtimeStateTopologyAndBulkAction() throws Exception {
        WebApplication app = WebApplication.shared();
        String id = Platforms.model(app, Platforms.blueprint(app)).at("/currentInstance/id").asText();
        String instance = "/platform/instances/" + id;
        // before provisioning, the connectivity check has no configuration to check
        app.call("GET", instance + "/runtime", null).fails(500, "MYST3503");
        String provision = app.call("POST", instance + "/actions", "{\"type\":\"PROVISION\"}").ok().get("id").asText();
        assertEquals("SUCCESS", Platforms.finished(app, id, provision).get("status").asText());
        // After the provision, the runtime check finds the node reachable.
        assertEquals("REACHABLE", app.call("GET", instance + "/runtime", null).ok().get("nodeConnectivityState").asText());
        // the topology image: a one-time key, then the PNG that dot draws
        String key = app.call("GET", "/platform/instances/auth-key/" + id, null).ok().asText();
        // This request bypasses call, so /api/v1 is added by hand, and the key in the path is the
        // only credential sent.
        HttpRequest topology = HttpRequest.newBuilder(URI.create(app.getBase() + "/api/v1" + instance + "/topology/" + key))
                .build();
        HttpResponse<byte[]> image = HttpClient.newHttpClient().send(topology, HttpResponse.BodyHandlers.ofByteArray());
        // The first four bytes must be the start of the PNG signature: 0x89, then the letters P, N
        // and G.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(image.body(), 4));
        // Sending the same request again fails with 401, so the key works only once.
        assertEquals(401, HttpClient.newHttpClient().send(topology, HttpResponse.BodyHandlers.ofByteArray()).statusCode());
        assertEquals(0, app.call("GET", instance + "/artifacts?limit=5", null).ok().size());
        assertEquals(0, app.call("GET", instance + "/myst-custom-actions", null).ok().size());
        // Sets the provisioned version to revision 1 of both the blueprint and the model.
        app.call("POST", instance + "/override-provisioned-version", "{\"blueprintRevisionNumber\":1,\"modelRevisionNumber\":1}").ok();
        JsonNode bulk = app.call("POST", "/platform/instances/bulk-action", "{\"platformInstanceIds\":[\"" + id
                + "\"],\"instanceAction\":{\"type\":\"RESTART\",\"gracefulShutdown\":true}}").ok();
        // bulk-action answers with an array of actions, one per instance id, and the first one is
        // the restart that must succeed.
        assertEquals("SUCCESS", Platforms.finished(app, id, bulk.get(0).get("id").asText()).get("status").asText());
        // override-state sets the lifecycle state directly, without running any action.
        app.call("POST", instance + "/override-state", "{\"lifecycleState\":\"CREATE_FAILED\"}").ok();
        assertTrue(app.call("GET", instance, null).ok().get("lifecycleState").asText().equals("CREATE_FAILED"));
    }
}
