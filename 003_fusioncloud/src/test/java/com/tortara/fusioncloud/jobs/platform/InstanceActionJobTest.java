/*
 * Runs platform instance actions end to end through the shared application. Each test uses the
 * Platforms helpers to create a blueprint and a model, then takes the model's current instance.
 * Actions are posted to the instance's actions path, and Platforms.finished returns the action
 * node whose status is checked. The first test runs seven actions on one instance, and its paging
 * check depends on that count. The second test skips a waiting patch and then terminates the
 * instance. The third builds a template with a compute node whose SSH port is closed and aborts
 * the provision while it retries.
 */
package com.tortara.fusioncloud.jobs.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class InstanceActionJobTest {

    @Test
    void theOrchestratorRunsEachActionThroughItsWorkflow() throws Exception {
        WebApplication app = WebApplication.shared();
        String instance = Platforms.model(app, Platforms.blueprint(app)).at("/currentInstance/id").asText();
        String actions = "/platform/instances/" + instance + "/actions";
        // The provision names model version 1.0-1; its id is kept for the log, paging and abort
        // checks below.
        String provision = app.call("POST", actions, "{\"type\":\"PROVISION\",\"platformModelVersionNo\":\"1.0-1\"}")
                .ok().get("id").asText();
        assertEquals("SUCCESS", Platforms.finished(app, instance, provision).get("status").asText());
        assertEquals("CREATE_COMPLETED", app.call("GET", "/platform/instances/" + instance, null).ok()
                .get("lifecycleState").asText());
        String log = app.call("GET", actions + "/" + provision + "/execution-log", null).ok().asText();
        // The log must report the action on 0 compute nodes and end with COMPLETED; the whole log
        // is passed as the failure message.
        assertTrue(log.contains("Action PROVISION on 0 compute node(s)") && log.endsWith("COMPLETED"), log);
        // the agent's final state is written to the platform data bag
        assertTrue(app.call("GET", "/platform/instances/" + instance + "/platform-data-bag", null).ok().toString()
                .contains("{\"name\":\"core.domain.name\",\"value\":\"base_domain\""));
        // an update, a patch, the basic operations and a custom action run in order
        for (String action : new String[] { "{\"type\":\"UPDATE\",\"platformModelVersionNo\":\"1.0-1\"}", "{\"type\":\"PATCH\"}",
            "{\"type\":\"START\"}", "{\"type\":\"STOP\",\"gracefulShutdown\":true}",
            "{\"type\":\"RESTART\",\"gracefulShutdown\":true}", "{\"type\":\"CUSTOM_ACTION\","
                + "\"mystCommand\":\"ping\"}" }) {
            // Each action is posted and must reach SUCCESS before the next one is posted, so the
            // actions run one after another; the action JSON is the failure message.
            String id = app.call("POST", actions, action).ok().get("id").asText();
            assertEquals("SUCCESS", Platforms.finished(app, instance, id).get("status").asText(), action);
        }
        // The page is read from .json without ok(); limit=2 caps the data array at two entries.
        JsonNode page = app.call("GET", actions + "?limit=2", null).json;
        assertEquals(2, page.get("data").size());
        // totalRecords is 7: the provision plus the six actions in the loop, so adding an action
        // to the loop changes this count.
        assertEquals(7, page.at("/meta/totalRecords").asInt());
        // Aborting the provision, which has already finished, fails with 409.
        app.call("POST", actions + "/" + provision + "/abort", null).fails(409, "MYST3500");
        // A custom command that holds a shell separator is refused with 400.
        app.call("POST", actions, "{\"type\":\"CUSTOM_ACTION\",\"mystCommand\":\"ls; rm -rf /\"}").fails(400, "MYST1013");
    }

    @Test
    void aPendingActionIsSkippedAndTerminateEndsTheInstance() throws Exception {
        WebApplication app = WebApplication.shared();
        String instance = Platforms.model(app, Platforms.blueprint(app)).at("/currentInstance/id").asText();
        String actions = "/platform/instances/" + instance + "/actions";
        // a patch waits until the instance is created; skipped, it never runs
        String patch = app.call("POST", actions, "{\"type\":\"PATCH\"}").ok().get("id").asText();
        // Skip answers 204, and the patch then reads as SKIPPED.
        assertEquals(204, app.call("POST", actions + "/" + patch + "/skip", null).status);
        assertEquals("SKIPPED", app.call("GET", actions + "/" + patch, null).ok().get("status").asText());
        // Unlike the first test, this provision names no model version.
        String provision = app.call("POST", actions, "{\"type\":\"PROVISION\"}").ok().get("id").asText();
        assertEquals("SUCCESS", Platforms.finished(app, instance, provision).get("status").asText());
        String terminate = app.call("POST", actions, "{\"type\":\"TERMINATE\"}").ok().get("id").asText();
        assertEquals("SUCCESS", Platforms.finished(app, instance, terminate).get("status").asText());
        // A successful terminate leaves the instance in DELETE_COMPLETED.
        assertEquals("DELETE_COMPLETED", app.call("GET", "/platform/instances/" + instance, null).ok()
                .get("lifecycleState").asText());
    }

    @Test
    void anAbortEndsTheConnectivityRetriesOfAFirstProvision() throws Exception {
        WebApplication app = WebApplication.shared();
        // the SSH check is on and the new node's port is closed: a first provision retries it for up to 600 s
        String template = Platforms.TEMPLATE.replace("false", "true");
        // Drops the last two characters, the closing braces of nodeTemplates and of the template.
        // It then appends a compute group limited to one node, and node-1 on localhost at a free
        // port, and closes both braces again.
        template = template.substring(0, template.length() - 2) + ",\"cg\":{\"id\":\"cg\",\"name\":\"cg\",\"type\":"
                + "\"rxr.infra.ComputeGroup\",\"properties\":{\"computeCountLimits.max\":{\"_value\":\"1\"},"
                + "\"agentCredential.userName\":{\"_value\":\"u\"},\"agentCredential.password\":{\"_value\":\"p\"}}},"
                + "\"node-1\":{\"id\":\"node-1\",\"name\":\"cg - 01\",\"type\":\"rxr.infra.Compute\",\"properties\":{"
                + "\"group\":{\"_value\":\"cg\"},\"host.hostName\":{\"_value\":\"localhost\"},\"host.sshPort\":{\"_value\":\""
                + WebApplication.freePort() + "\"}}}}}";
        // An on-demand provider, with a name made unique by Platforms.unique, is created so that
        // the model can use it.
        String provider = app.call("POST", "/metadata/infrastructure-providers", "{\"name\":\"" + Platforms.unique("ip")
                + "\",\"type\":\"ON_DEMAND\",\"flavour\":\"AWS\",\"credentials\":{\"accessKeyId\":\"k\",\"secretKey\":"
                + "\"s\"},\"regions\":[{\"id\":\"r1\",\"name\":\"r1\"}]}").ok().get("id").asText();
        String instance = Platforms.model(app, Platforms.blueprint(app, template), "{\"id\":\"" + provider
                + "\",\"type\":\"ON_DEMAND\",\"flavour\":\"AWS\",\"spot\":false}").at("/currentInstance/id").asText();
        String actions = "/platform/instances/" + instance + "/actions";
        String provision = app.call("POST", actions, "{\"type\":\"PROVISION\"}").ok().get("id").asText();
        String log = "";
        // Polls the log every 500 ms, up to 60 times (about 30 s), until the connectivity check
        // for node-1 has started.
        for (int i = 0; i < 60 && !log.contains("Checking connectivity for the compute node - node-1"); i++) {
            Thread.sleep(500);
            log = app.call("GET", actions + "/" + provision + "/execution-log", null).body;
        }
        Thread.sleep(1000); // past the first try, into the wait before the next
        // The action must still be running when the abort is sent.
        assertEquals("IN_PROGRESS", app.call("GET", actions + "/" + provision, null).ok().get("status").asText());
        assertEquals(204, app.call("POST", actions + "/" + provision + "/abort", null).status);
        // the interrupt ends the wait between tries; the failed check fails the action
        assertEquals("FAILURE", Platforms.finished(app, instance, provision).get("status").asText());
        log = app.call("GET", actions + "/" + provision + "/execution-log", null).ok().asText();
        // The failure log carries the code shown and the interrupt as its cause.
        assertTrue(log.contains("MYST3502") && log.contains("Caused by: java.lang.InterruptedException"), log);
        // a terminate ends the on-demand nodes even though the action does not ask for it on failure
        String terminate = app.call("POST", actions, "{\"type\":\"TERMINATE\"}").ok().get("id").asText();
        assertEquals("SUCCESS", Platforms.finished(app, instance, terminate).get("status").asText());
        log = app.call("GET", actions + "/" + terminate + "/execution-log", null).ok().asText();
        // The terminate log shows that the compute nodes are ended.
        assertTrue(log.contains("Terminating all the compute nodes now"), log);
    }
}
