/*
 * Covers instance introspection and the reading of action output through the shared application.
 * The second test provisions a fresh instance and reads its execution log by the id the action
 * reports. It then runs a dry-run update and fetches the configuration that update would write,
 * both through the API and by a plain download whose path carries a one-time key.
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

class IntrospectionJobTest {

    @Test
    void introspectAnExistingDomainThroughTheWeblogicStandIn() throws Exception {
        WebApplication app = WebApplication.shared();
        String provider = Platforms.provider(app);
        // the stand-in reads no domain: the answer holds no templates
        assertEquals(0, app.call("POST", "/platform/introspect", "{\"infrastructureProvider\":{\"id\":\"" + provider
                + "\"},\"adminHost\":{\"id\":\"h1\"},\"domainHome\":\"/u01/domains/base_domain\"}").ok().size());
    }

    @Test
    void executionLogAndRawContentOfActions() throws Exception {
        WebApplication app = WebApplication.shared();
        String instance = Platforms.model(app, Platforms.blueprint(app)).at("/currentInstance/id").asText();
        String actions = "/platform/instances/" + instance + "/actions";
        JsonNode action = app.call("POST", actions, "{\"type\":\"PROVISION\"}").ok();
        Platforms.finished(app, instance, action.get("id").asText());
        // The posted action's executionLogId names its log, which ends in COMPLETED once the
        // action has finished.
        assertTrue(app.call("GET", "/platform/execution-log/" + action.get("executionLogId").asText(), null).ok()
                .get("executionLog").asText().endsWith("COMPLETED"));
        // a dry-run update records what it would write: the action report, then the download by a one-time key
        String update = app.call("POST", actions, "{\"type\":\"UPDATE\",\"platformModelVersionNo\":\"1.0-1\","
                + "\"dryRun\":true}").ok().get("id").asText();
        // The finished dry-run action carries futureConfigurationId, the id of the recorded
        // content.
        String content = Platforms.finished(app, instance, update).get("futureConfigurationId").asText();
        assertTrue(app.call("GET", "/platform/raw-content/" + content, null).ok().toString().contains("core.domain.name"));
        String key = app.call("GET", "/platform/raw-content/auth-key/" + content, null).ok().asText();
        // The download sends no token or passphrase header: the key in its path is the only
        // credential, and the /api/v1 prefix is added by hand to app.getBase.
        HttpRequest download = HttpRequest.newBuilder(URI.create(app.getBase() + "/api/v1/platform/raw-content/" + content
                + "/" + key)).build();
        assertTrue(HttpClient.newHttpClient().send(download, HttpResponse.BodyHandlers.ofString()).body()
                .contains("core.domain.name=base_domain\n"));
        // Sending the same request again fails with 401, so each key works only once.
        assertEquals(401, HttpClient.newHttpClient().send(download, HttpResponse.BodyHandlers.ofString()).statusCode());
    }
}
