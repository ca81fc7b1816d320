/*
 * Round-trips a custom artifact type through the metadata catalog. The built-in java-jar label is
 * checked first. A new type is then posted, read, found in the listing, refused a second time with
 * 400 and MYST4008, and deleted.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class ArtifactTypeJobTest {

    private static final String PATH = "/metadata/artifact-metadata-catalog";

    @Test
    void listReadCreateAndDeleteCustomType() throws Exception {
        WebApplication app = WebApplication.shared();
        assertEquals("JAR library", app.call("GET", PATH, null).ok().at("/java-jar/label").asText());
        // Base 36 of System.nanoTime keeps the type name short and different from names left by
        // earlier runs.
        String type = "meta-" + Long.toString(System.nanoTime(), 36);
        String body = """
            {"type":"%s","label":"Meta type","deployment.type":"custom","defaultPackaging":"zip",
             "metadata":[{"myst-cli-property-name":"p","pom-keys":["p"]}]}""".formatted(type);
        assertEquals(201, app.call("POST", PATH, body).status);
        assertEquals("zip", app.call("GET", PATH + "/" + type, null).ok().path("defaultPackaging").asText());
        assertTrue(app.call("GET", PATH, null).ok().has(type));
        app.call("POST", PATH, body).fails(400, "MYST4008");
        assertEquals(204, app.call("DELETE", PATH + "/" + type, null).status);
        // After the delete, the single-type GET is expected to answer 204 rather than return the
        // entry.
        assertEquals(204, app.call("GET", PATH + "/" + type, null).status);
    }
}
