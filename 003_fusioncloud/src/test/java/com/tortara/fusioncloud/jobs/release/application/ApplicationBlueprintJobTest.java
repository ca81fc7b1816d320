/*
 * Drives the application blueprint endpoints through a ReleaseData, which supplies the application
 * and registers artifact builds; try-with-resources closes it at the end of each test. The first
 * test covers create, name search, PUT, PATCH, versions and revisions, clone, pipeline lookup and
 * delete. The second registers a second build of an artifact version the blueprint holds and polls
 * until the server has made revision 2 from it.
 */
package com.tortara.fusioncloud.jobs.release.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.jobs.release.artifact.ReleaseData;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationBlueprintJobTest {

    private static final String PATH = "/release-management/application-blueprints";

    @Test
    void blueprintWithVersionsAndRevisions() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            // The nanoTime suffix makes the name distinct, so the name filter further down finds
            // only this blueprint at index 0.
            String name = "abp" + System.nanoTime();
            // data.build answers the id of the artifact whose version 1.0 now has build 1; that
            // build number is read back from revision 1 further down.
            String artifact = data.build(name, "1.0", "1");
            String artifacts = "[{\"id\":\"" + artifact + "\",\"userVersion\":\"1.0\"}]";
            // The blueprint is created with version 1.0 already holding the artifact at
            // userVersion 1.0, which is what yields revision 1.
            String id = app.call("POST", PATH, "{\"name\":\"" + name + "\",\"currentVersion\":{\"version\":\"1.0\","
                    + "\"artifacts\":" + artifacts + "}}").ok().get("id").asText();
            assertEquals(id, app.call("GET", PATH + "?limit=5&offset=0&name=" + name, null).ok().at("/0/id").asText());
            // The full read is cast to ObjectNode so one field can be changed and the whole
            // document sent back by PUT.
            ObjectNode blueprint = (ObjectNode) app.call("GET", PATH + "/" + id, null).ok();
            blueprint.put("description", "updated");
            assertEquals("updated", app.call("PUT", PATH + "/" + id, blueprint).ok().get("description").asText());
            // PATCH sends only the description, and the answer must show it replacing the value
            // the PUT set.
            assertEquals("patched", app.call("PATCH", PATH + "/" + id, Map.of("description", "patched")).ok()
                    .get("description").asText());

            JsonNode version = app.call("GET", PATH + "/" + id + "/versions/1.0", null).ok();
            assertEquals(1, version.get("latestRevisionNumber").asInt());
            assertEquals("1", app.call("GET", PATH + "/" + id + "/versions/1.0/revisions/1", null).ok()
                    .at("/artifacts/0/buildNumber").asText());
            // Version 2.0 is created empty; the PUT that follows adds the same artifact to it and
            // deletes none.
            assertEquals(201, app.call("POST", PATH + "/" + id + "/versions", Map.of("version", "2.0")).status);
            app.call("PUT", PATH + "/" + id + "/versions/2.0", "{\"applicationBlueprintVersion\":{},"
                    + "\"artifactsToUpdate\":" + artifacts + ",\"artifactsToDelete\":[]}").ok();
            // The page of version 2.0 is read with limit 1 and page 1, so the single artifact must
            // be the first entry.
            assertEquals(artifact, app.call("GET", PATH + "/" + id + "/versions/2.0?limit=1&pageNumber=1&name=" + name,
                    null).ok().at("/artifacts/0/id").asText());
            // The page-data update with empty lists must still answer version 2.0.
            assertEquals("2.0", app.call("PUT", PATH + "/" + id + "/versions/2.0/page-data/1/1", "{\"applicationBlueprintVersion\""
                    + ":{},\"artifactsToUpdate\":[],\"artifactsToDelete\":[]}").ok().get("version").asText());
            // Cloning 2.0 into 3.0 with an empty body must carry the artifact over.
            assertEquals(artifact, app.call("PUT", PATH + "/" + id + "/versions/3.0/clone-version/2.0", Map.of()).ok()
                    .at("/artifacts/0/id").asText());
            // findValuesAsText collects every field named version anywhere in the answer, so this
            // exact list also means no nested field of that name appears.
            assertEquals(List.of("1.0", "2.0", "3.0"), app.call("GET", PATH + "/" + id + "/versions", null).ok()
                    .findValuesAsText("version"));
            assertEquals(204, app.call("DELETE", PATH + "/" + id + "/versions/3.0", null).status);
            // No release pipeline uses the blueprint, so the list is empty before it is deleted.
            assertEquals(0, app.call("GET", PATH + "/" + id + "/release-pipelines", null).ok().size());

            assertEquals(204, app.call("DELETE", PATH + "/" + id, null).status);
            app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
        }
    }

    @Test
    void aBuildOfAnAssociatedArtifactVersionMakesANewRevision() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            // A separate name prefix keeps this blueprint and its artifact apart from those of the
            // other test.
            String name = "abpci" + System.nanoTime();
            String artifact = data.build(name, "1.0", "1");
            String id = app.call("POST", PATH, "{\"name\":\"" + name + "\",\"currentVersion\":{\"version\":\"1.0\","
                    + "\"artifacts\":[{\"id\":\"" + artifact + "\",\"userVersion\":\"1.0\"}]}}").ok().get("id").asText();
            // A second build of the same version 1.0 is registered, with build number 2.
            data.build(name, "1.0", "2");
            // the ARTIFACT.REVISION_CREATED event is handled on the release pipeline executor
            long end = System.currentTimeMillis() + 30000;
            // The loop stops when the latest revision reaches 2 or when 30 seconds pass, whichever
            // comes first; running out of time does not fail here, and the read of revision 2
            // below reports it instead.
            while (app.call("GET", PATH + "/" + id + "/versions/1.0", null).ok().get("latestRevisionNumber").asInt() < 2
                    && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertEquals("2", app.call("GET", PATH + "/" + id + "/versions/1.0/revisions/2", null).ok()
                    .at("/artifacts/0/buildNumber").asText());
        }
    }
}
