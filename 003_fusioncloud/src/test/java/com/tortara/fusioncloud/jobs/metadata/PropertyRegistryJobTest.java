/*
 * Exercises the property registries over HTTP against the shared application. Two tests work on
 * the first registry the paged property search returns and add properties whose names carry
 * System.nanoTime, so repeated runs against the same running application do not collide. The third
 * test creates, replaces and deletes a registry of its own. A property is deleted through a path
 * that names the registry and the property id, and that also passes the property name as a query
 * parameter.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

/**
 * The registry seeded at start is the one the code works on; a second one is kept beside it.
 */
class PropertyRegistryJobTest {

    /**
     * Base path for every call below: registries, their properties and the property search all sit
     * under it.
     */
    private static final String PATH = "/metadata/property-registries";

    @Test
    void propertiesAddedSearchedAndDeleted() throws Exception {
        WebApplication app = WebApplication.shared();
        // The search answers with an array of registries, so /0/id is the first registry's id; the
        // test patches that registry rather than making one.
        String registry = app.call("GET", PATH + "/properties?limit=1&offset=0", null).ok().at("/0/id").asText();
        String name = "metaProp" + System.nanoTime();
        app.call("PATCH", PATH + "/" + registry, "{\"properties\":[{\"name\":\"" + name + "\",\"defaultValue\":\"x\"}]}")
                .ok();
        WebApplication.Response page = app.call("GET", PATH + "/properties?limit=5&offset=0&name=" + name, null);
        JsonNode property = page.ok().at("/0/properties/0");
        assertEquals("x", property.path("defaultValue").asText());
        // page.json is read after ok() on the same response; a totalRecords of 1 shows that the
        // name filter matched only the new property.
        assertEquals(1, page.json.at("/meta/totalRecords").asInt());
        // The lower-cased copy differs only in letter case and is still refused with 409, so two
        // names that differ only in case clash.
        app.call("PATCH", PATH + "/" + registry, "{\"properties\":[{\"name\":\"" + name.toLowerCase() + "\"}]}")
                .fails(409, "MYST1011");
        // A name holding a space is refused with 400.
        app.call("PATCH", PATH + "/" + registry, "{\"properties\":[{\"name\":\"a b\"}]}").fails(400, "MYST1017");
        // No artifact uses the new property yet, so its artifact list is empty.
        assertEquals(0, app.call("GET", PATH + "/" + registry + "/properties/" + name + "/artifacts", null).ok().size());
        String delete = PATH + "/properties/" + registry + "/delete/" + property.path("id").asText() + "?propertyName="
                + name;
        assertEquals(204, app.call("DELETE", delete, null).status);
        // After the delete, the registry found by the name filter has an empty properties list.
        assertEquals(0, app.call("GET", PATH + "/properties?limit=5&offset=0&name=" + name, null).ok()
                .at("/0/properties").size());
    }

    @Test
    void secondRegistryCreatedReplacedAndDeleted() throws Exception {
        WebApplication app = WebApplication.shared();
        String id = app.call("POST", PATH, "{\"name\":\"second\",\"properties\":[{\"name\":\"p1\"},{\"name\":\"p2\"}]}")
                .ok().path("id").asText();
        // PUT replaces the whole property list: p1 is dropped and p2 gains a default value, as the
        // three reads below show.
        app.call("PUT", PATH + "/" + id, "{\"name\":\"second\",\"properties\":[{\"name\":\"p2\",\"defaultValue\":\"2\"}]}").ok();
        JsonNode properties = app.call("GET", PATH + "/" + id, null).ok().get("properties");
        assertEquals(1, properties.size());
        assertEquals("p2", properties.at("/0/name").asText());
        assertEquals("2", properties.at("/0/defaultValue").asText());
        assertEquals(204, app.call("DELETE", PATH + "/" + id, null).status);
        // Once the registry is deleted, reading it fails with 404 and the code shown.
        app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
    }

    @Test
    void propertyUsedByAnArtifactIsKept() throws Exception {
        WebApplication app = WebApplication.shared();
        String registry = app.call("GET", PATH + "/properties?limit=1&offset=0", null).ok().at("/0/id").asText();
        String name = "metaUsed" + System.nanoTime();
        app.call("PATCH", PATH + "/" + registry, "{\"properties\":[{\"name\":\"" + name + "\"}]}").ok();
        String propertyId = app.call("GET", PATH + "/properties?limit=5&offset=0&name=" + name, null).ok()
                .at("/0/properties/0/id").asText();
        // a build registration needs an active continuous delivery profile
        String profile = app.call("GET", "/metadata/continuous-delivery-profiles", null).ok().at("/0/id").asText(null);
        // A profile is created only when none exists, and only in that case does profile stay
        // non-null so that the finally block removes it; an existing profile is not touched, so
        // its id is dropped.
        if (profile == null) {
            profile = app.call("POST", "/metadata/continuous-delivery-profiles", """
                {"name":"cdp-%s","status":"ACTIVE","ciServer":{"type":"JENKINS","url":"http://localhost:8089/"},
                 "binaryRepository":{"type":"ARTIFACTORY","url":"http://localhost/r"},
                 "versionControlSystem":{"type":"GIT","url":"http://localhost/x.git"}}"""
                    .formatted(name)).ok().path("id").asText();
        } else {
            profile = null;
        }
        try {
            // Registers build 1 of artifact x, version 1.0, whose customProperties names the new
            // property, which makes the property used; %1$s reuses the single format argument as
            // the component name and as the artifactId.
            app.call("PUT", "/release-management/artifacts/x/versions/1.0/builds/1", """
                {"buildNumber":"1","status":"SUCCESS","scmState":{"url":"http://localhost/x.git"},"customProperties":["%s"],
                 "metadata":{"packaging":"jar"},"component":{"name":"%1$s","componentType":"java-jar",
                 "binaryVersion":"1.0","mavenModel":{"groupId":"meta.jobs","artifactId":"%1$s"}}}""".formatted(name)).ok();
            // The property's artifact list now names the component registered above.
            assertEquals(name, app.call("GET", PATH + "/" + registry + "/properties/" + name + "/artifacts", null).ok()
                    .at("/0/name").asText());
            // Deleting a property in use fails with 500 and the code shown, so the property is
            // kept.
            app.call("DELETE", PATH + "/properties/" + registry + "/delete/" + propertyId + "?propertyName=" + name, null)
                    .fails(500, "MYST3205");
        } finally {
            if (profile != null) {
                // its artifact version keeps it, so it is retired rather than removed
                assertEquals(204, app.call("DELETE", "/metadata/continuous-delivery-profiles/" + profile, null).status);
            }
        }
    }
}
