/*
 * Runs the platform template endpoints in one pass on the shared application: it creates a
 * template from Platforms.TEMPLATE, reads it with and without computed values, renames it,
 * hard-deletes it, and then expects the read to fail. A plain read must carry a computed mystId on
 * AdminServer, while suppressComputed=true must drop that property altogether.
 */
package com.tortara.fusioncloud.jobs.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class PlatformTemplateJobTest {

    @Test
    void createReadWithAndWithoutComputationUpdateDelete() throws Exception {
        WebApplication app = WebApplication.shared();
        // The name gets a random eight-character UUID suffix from Platforms.unique, so runs
        // against the shared application create templates with distinct names.
        String id = app.call("POST", "/platform/templates", "{\"name\":\"" + Platforms.unique("pt")
                + "\",\"serviceTemplate\":" + Platforms.TEMPLATE + "}").ok().get("id").asText();
        // computed: the admin server gets its mystId
        assertEquals("admin.server", app.call("GET", "/platform/templates/" + id, null).ok()
                .at("/serviceTemplate/nodeTemplates/AdminServer/properties/mystId/_value").asText());
        // isMissingNode is true only when the mystId key is absent, so an empty or null mystId
        // would fail this check.
        assertTrue(app.call("GET", "/platform/templates/" + id + "?suppressComputed=true", null).ok()
                .at("/serviceTemplate/nodeTemplates/AdminServer/properties/mystId").isMissingNode());
        assertEquals("renamed", app.call("PUT", "/platform/templates/" + id, "{\"name\":\"renamed\",\"serviceTemplate\":"
                + Platforms.TEMPLATE + "}").ok().get("name").asText());
        assertEquals(204, app.call("DELETE", "/platform/templates/" + id + "?hardDelete=true", null).status);
        // After the hard delete, the read must answer 404 with code MYST1010.
        app.call("GET", "/platform/templates/" + id, null).fails(404, "MYST1010");
    }
}
