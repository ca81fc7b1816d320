/*
 * Drives one configuration property through its lifecycle over HTTP. A key is patched in, read
 * back, removed with a DELETE that lists keys in its body, and the configuration is reloaded.
 * After that the key must be absent from the properties.
 */
package com.tortara.fusioncloud.jobs.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ConfigurationJobTest {

    @Test
    void propertiesPatchedReadRemovedAndReloaded() throws Exception {
        WebApplication app = WebApplication.shared();
        // The random UUID keeps this key apart from any property left behind by an earlier run on
        // the shared application.
        String key = "jobs.test." + UUID.randomUUID();
        assertEquals(204, app.call("PATCH", "/administration/configuration/properties", Map.of(key, "v1")).status);
        assertEquals("v1", app.call("GET", "/administration/configuration/properties", null).ok().get(key).asText());
        assertEquals(204, app.call("DELETE", "/administration/configuration/properties", List.of(key)).status);
        assertEquals(204, app.call("POST", "/administration/configuration/reload", Map.of()).status);
        assertFalse(app.call("GET", "/administration/configuration/properties", null).ok().has(key));
        // After the reload the existing fc.security.enabled property still reads false, so the
        // reload leaves other properties in place.
        assertEquals("false", app.call("GET", "/administration/configuration/properties", null).ok()
            .get("fc.security.enabled").asText());
    }
}
