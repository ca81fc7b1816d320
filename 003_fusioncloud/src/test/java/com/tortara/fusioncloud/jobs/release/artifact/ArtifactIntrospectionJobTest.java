package com.tortara.fusioncloud.jobs.release.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        HttpsURLConnection.setDefaultSSLSocketFactory(IntegrationCloudStub.sslContext(false).getSocketFactory());
        try {
            String password = new Encrypt().encrypt("secret");
            String host = "localhost:" + port;
            assertTrue(app.call("POST", PATH, Map.of("serviceConsole", host, "userName", "oic", "password", password))
                    .ok().asBoolean());
            assertFalse(app.call("POST", PATH, Map.of("serviceConsole", host, "userName", "oic", "password",
                    new Encrypt().encrypt("wrong"))).ok().asBoolean());
            // the third generation takes a token from the identity domain first
            assertTrue(app.call("POST", PATH, Map.of("serviceConsole", host, "idcsConsole", host, "serviceName", "oic1",
                    "serviceType", "autonomous-integration-cloud-gen3", "scope", "urn:oic", "userName", "oic",
                    "password", password)).ok().asBoolean());

            String instance = "none" + System.nanoTime();
            assertEquals("FAIL", app.call("POST", PATH + "/" + instance, null).ok().asText());
            assertFalse(app.call("GET", PATH, null).ok().findValuesAsText("id").contains(instance));
        } finally {
            cloud.stop();
        }
    }
}
