/*
 * Starts an IntegrationCloudStub on a free port, serving the files scanned from
 * target/oic-artifacts, and points HttpsURLConnection at its SSL context. It checks the discovery
 * connectivity call with a right password, a wrong one, and the third-generation fields. Then it
 * checks that an unknown instance fails to synchronise and is not listed. Next opaasInstance makes
 * a recorded instance whose global variables point at the stub; its artifacts are discovered,
 * synchronised and listed. The stub is stopped in finally whatever fails.
 */
package com.tortara.fusioncloud.jobs.release.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.stubs.integration.IntegrationCloudStub;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.Test;

class ArtifactIntrospectionJobTest {

    private static final String PATH = "/release-management/artifacts/discovery";

    @Test
    void connectivityToTheIntegrationCloudAndManualSynchronisation() throws Exception {
        WebApplication app = WebApplication.shared();
        int port = WebApplication.freePort();
        IntegrationCloudStub cloud = new IntegrationCloudStub("oic", "secret");
        cloud.start(port);
        // the folder fc.oic.artifacts.filepath names in the conf folder of the job tests
        cloud.scan(new File("target/oic-artifacts"));
        // The default SSL socket factory is JVM-wide, so every later HttpsURLConnection in this
        // JVM uses the stub's context; the finally block does not reset it.
        HttpsURLConnection.setDefaultSSLSocketFactory(IntegrationCloudStub.sslContext(false).getSocketFactory());
        try {
            // The endpoint is given the password encrypted, while the stub was started with the
            // plain secret, so the server must decrypt it before the match.
            String password = new Encrypt().encrypt("secret");
            String host = "localhost:" + port;
            assertTrue(app.call("POST", PATH, Map.of("serviceConsole", host, "userName", "oic", "password", password))
                    .ok().asBoolean());
            // A wrong password answers false in a successful response, not an error status.
            assertFalse(app.call("POST", PATH, Map.of("serviceConsole", host, "userName", "oic", "password",
                    new Encrypt().encrypt("wrong"))).ok().asBoolean());
            // the third generation takes a token from the identity domain first
            assertTrue(app.call("POST", PATH, Map.of("serviceConsole", host, "idcsConsole", host, "serviceName", "oic1",
                    "serviceType", "autonomous-integration-cloud-gen3", "scope", "urn:oic", "userName", "oic",
                    "password", password)).ok().asBoolean());

            String instance = "none" + System.nanoTime();
            // An instance id that does not exist answers FAIL, and it must not show up in the
            // discovery list.
            assertEquals("FAIL", app.call("POST", PATH + "/" + instance, null).ok().asText());
            assertFalse(app.call("GET", PATH, null).ok().findValuesAsText("id").contains(instance));

            // an integration cloud instance: its host in the global variables, its user in the provider's data bag
            try (ReleaseData data = new ReleaseData()) {
                // From here on, instance holds the recorded instance's id in place of the made-up
                // one.
                instance = opaasInstance(app, host);
                JsonNode found = app.call("GET", PATH + "/" + instance, null).ok();
                // The discovered items must carry type OIC; they are sent back unchanged as the
                // artifacts to synchronise.
                assertEquals("OIC", found.at("/items/0/type").asText());
                // mkdirs creates the target folder before synchronising and just answers false if
                // the folder already exists.
                new File("target/oic-artifacts/artifacts/opaas").mkdirs();
                assertEquals("SUCCESS", app.call("POST", PATH + "/" + instance + "/synchronize",
                        Map.of("artifacts", found.get("items"), "syncNewArtifacts", true)).ok().asText());
                assertTrue(app.call("GET", PATH, null).ok().findValuesAsText("id").contains(instance));
                // HELLO must be the code of the first synchronised artifact read back for the
                // instance.
                assertEquals("HELLO", app.call("GET", PATH + "/" + instance, null).ok().at("/synchronizedArtifacts/0/code")
                        .asText());
                // Once synchronised, the same POST that gave FAIL for the unknown instance answers
                // SUCCESS.
                assertEquals("SUCCESS", app.call("POST", PATH + "/" + instance, null).ok().asText());
            }
        } finally {
            cloud.stop();
        }
    }

    /** A recorded (existing) instance of a model on an integration cloud provider; answers its id. */
    private static String opaasInstance(WebApplication app, String host) throws Exception {
        // The order matters: a blueprint version must be committed before a model can use it, and
        // the model commit comes before the PROVISION action.
        String name = "oic" + System.nanoTime();
        String blueprint = app.call("POST", "/platform/blueprints", Map.of("name", name, "flavour", "FMW")).ok().get("id")
                .asText();
        // The global variables hold opaas.host, set to the stub's host and port.
        app.call("PUT", "/platform/blueprints/" + blueprint + "/versions/1.0", """
            {"serviceTemplate":{"nodeTemplates":{"rxr.def.Custom-1":{"id":"rxr.def.Custom-1","name":"Custom-1",
             "type":"rxr.def.Custom","properties":{"param[opaas.host].value":{"_value":"%s"}}}}}}""".formatted(host)).ok();
        app.call("POST", "/platform/blueprints/" + blueprint + "/versions/1.0/commit", "first").ok();
        // The provider's data bag holds the opaas user and password that match the stub's account.
        String provider = app.call("POST", "/metadata/infrastructure-providers", """
            {"name":"%s","type":"PRE_EXISTING","flavour":"OPAAS","regions":[{"id":"r1","name":"r1"}],"dataBag":
             {"properties":[{"name":"opaas.user","value":"oic"},{"name":"opaas.password","value":"secret"}]}}"""
                .formatted(name)).ok().get("id").asText();
        JsonNode model = app.call("POST", "/platform/models", """
            {"name":"%s","environmentType":{"id":"DEV"},"blueprint":{"id":"%s"},"infrastructureProviderSelection":
             {"id":"%s","type":"PRE_EXISTING","flavour":"OPAAS"},"currentVersion":{"versionNumber":"1.0-1","latest":true,
             "blueprintVersion":{"versionNumber":"1.0"},"serviceTemplate":{"nodeTemplates":{}}}}"""
                .formatted(name, blueprint, provider)).ok();
        app.call("POST", "/platform/models/" + model.get("id").asText() + "/versions/1.0-1/commit", "first").ok();
        // The instance id comes from the model's creation answer, not from a later read.
        String instance = model.at("/currentInstance/id").asText();
        app.call("POST", "/platform/instances/" + instance + "/actions", Map.of("type", "PROVISION", "isExisting", true))
                .ok();
        // The instance state is polled at most 60 times, 500 ms apart (about 30 seconds); the id
        // is returned even if CREATE_COMPLETED never comes, and the caller's checks then fail.
        for (int i = 0; i < 60 && !app.call("GET", "/platform/instances/" + instance, null).ok().get("lifecycleState")
                .asText().equals("CREATE_COMPLETED"); i++) {
            Thread.sleep(500);
        }
        return instance;
    }
}
