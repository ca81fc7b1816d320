/*
 * Drives a blueprint through its versions and revisions over HTTP. It starts from
 * Platforms.blueprintWithoutVersion and adds version 1.0 with Platforms.putAndCommitVersion, which
 * also adds a revision at each later call. A second version is created and hard-deleted, and then
 * the blueprint itself is deleted. The other test reads the sample service template.
 */
package com.tortara.fusioncloud.jobs.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class PlatformBlueprintJobTest {

    @Test
    void versionsRevisionsCommitAndReleaseTags() throws Exception {
        WebApplication app = WebApplication.shared();
        String id = Platforms.blueprintWithoutVersion(app);
        // a blueprint without a version reads back without a current version, and the list shows it
        assertFalse(app.call("GET", "/platform/blueprints/" + id, null).ok().hasNonNull("currentVersion"));
        assertTrue(app.call("GET", "/platform/blueprints", null).ok().findValuesAsText("id").contains(id));
        String version = "/platform/blueprints/" + id + "/versions/1.0";
        Platforms.putAndCommitVersion(app, id, Platforms.TEMPLATE);
        assertEquals("1.0", app.call("GET", "/platform/blueprints/" + id, null).ok().at("/currentVersion/versionNumber").asText());
        assertEquals("notes", app.call("PATCH", version, "{\"versionNotes\":\"notes\"}").ok().get("versionNotes").asText());
        assertEquals("admin.server", app.call("GET", version, null).ok()
                .at("/serviceTemplate/nodeTemplates/AdminServer/properties/mystId/_value").asText());
        // The commit body is the plain-text comment, which is read back as comments on the
        // revision at index 0.
        app.call("POST", version + "/commit", "second").ok();
        JsonNode revisions = app.call("GET", version + "/revisions", null).ok();
        assertEquals("second", revisions.get(0).get("comments").asText());
        // deleting a middle revision keeps the latest one
        Platforms.putAndCommitVersion(app, id, Platforms.TEMPLATE);
        Platforms.putAndCommitVersion(app, id, Platforms.TEMPLATE);
        // %5B and %5D are the encoded brackets, so the path names revision 1.0[pr2].
        assertEquals(204, app.call("DELETE", "/platform/blueprints/" + id + "/versions/1.0%5Bpr2%5D", null).status);
        assertEquals(3, app.call("GET", version + "/revisions", null).ok().get(0).get("revisionNumber").asInt());
        assertEquals(0, app.call("GET", version + "/release-tags", null).ok().size());
        // a second version, cascaded to the blueprint's models
        app.call("POST", "/platform/blueprints/" + id + "/versions/2.0?createPlatformModelVersions=true",
                "{\"serviceTemplate\":" + Platforms.TEMPLATE + "}").ok();
        // hardDelete=true removes version 2.0 outright.
        assertEquals(204, app.call("DELETE", "/platform/blueprints/" + id + "/versions/2.0?hardDelete=true", null).status);
        // 1-0 names no version, so the update fails with 404.
        app.call("PUT", "/platform/blueprints/" + id + "/versions/1-0", "{}").fails(404, "MYST1010");
        assertEquals(204, app.call("DELETE", "/platform/blueprints/" + id, null).status);
    }

    @Test
    void serviceTemplateSampleIsEnriched() throws Exception {
        // The sample template comes back with AdminServer's mystId filled in, the same value that
        // the version read above shows.
        assertEquals("admin.server", WebApplication.shared().call("GET", "/platform/blueprints/service-template", null).ok()
                .at("/nodeTemplates/AdminServer/properties/mystId/_value").asText());
    }
}
