/*
 * Checks the metadata read endpoints of the shared running application through its call helper.
 * The studio metadata must carry a non-empty version and the on_premise flavour, and each catalog
 * must answer with content. The dictionaries must hold three JSON-object texts and must accept a
 * reload that answers 204.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class MetadataCatalogJobTest {

    @Test
    void studioMetadata() throws Exception {
        JsonNode data = WebApplication.shared().call("GET", "/metadata/fc-metadata", null).ok();
        assertFalse(data.path("version").asText().isEmpty());
        assertEquals("on_premise", data.path("flavour").asText());
    }

    @Test
    void catalogs() throws Exception {
        WebApplication app = WebApplication.shared();
        assertTrue(app.call("GET", "/metadata/product-catalog", null).ok().path("products").size() > 0);
        assertTrue(app.call("GET", "/metadata/os-catalog", null).ok().path("operatingSystems").size() > 0);
        // Only the DATA_BAG entry of the resource catalog is checked, and the pointer must reach
        // an object, not a missing node.
        assertTrue(app.call("GET", "/metadata/resource-catalog", null).ok().at("/resources/DATA_BAG").isObject());
    }

    @Test
    void dictionariesAndReload() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode data = app.call("GET", "/metadata/dictionaries", null).ok();
        for (String id : new String[] { "on-premise", "legacy", "generic" }) {
            // Each dictionary comes back as JSON text, not as a parsed node, so only its opening
            // brace is checked; the id is passed as the failure message.
            assertTrue(data.path(id).asText().startsWith("{"), id);
        }
        assertEquals(204, app.call("POST", "/metadata/dictionaries/reload", null).status);
    }
}
