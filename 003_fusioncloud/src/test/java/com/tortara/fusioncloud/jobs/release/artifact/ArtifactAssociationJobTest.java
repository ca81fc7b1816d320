/*
 * Builds versions 1.0 and 2.0 of one artifact and version 1.0 of a second one, and puts both 1.0
 * versions into one blueprint version. The test then moves the first artifact's association from
 * its 1.0 to its 2.0, dissociates 2.0 so that only the second artifact stays in the blueprint, and
 * expects the dissociation and the deletion of that second artifact to be refused.
 */
package com.tortara.fusioncloud.jobs.release.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class ArtifactAssociationJobTest {

    private static final String PATH = "/release-management/artifacts/";

    @Test
    void versionMovedInItsBlueprintsThenDissociated() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String name = "assoc" + System.nanoTime();
            String moved = data.build(name, "1.0", "1");
            // Only its side effect matters: version 2.0 with build 1 is added to the same
            // artifact, which the later calls reach through the id held in moved.
            data.build(name, "2.0", "1");
            // The k suffix makes a second, separate artifact.
            String kept = data.build(name + "k", "1.0", "1");
            String blueprint = app.call("POST", "/release-management/application-blueprints", """
                {"name":"%s","currentVersion":{"version":"1.0","artifacts":[{"id":"%s","userVersion":"1.0"},
                 {"id":"%s","userVersion":"1.0"}]}}""".formatted(name, moved, kept)).ok().get("id").asText();
            String versions = "/release-management/application-blueprints/" + blueprint + "/versions/1.0";
            assertEquals(blueprint, app.call("GET", PATH + moved + "/versions/1.0/application-blueprints", null).ok()
                    .at("/0/id").asText());

            // Putting the blueprint version on 2.0 moves the association, so 1.0 then lists no
            // blueprint and 2.0 lists one.
            assertEquals(204, app.call("PUT", PATH + moved + "/versions/2.0/application-blueprints",
                    "[{\"id\":\"" + blueprint + "\",\"version\":\"1.0\"}]").status);
            assertEquals(0, app.call("GET", PATH + moved + "/versions/1.0/application-blueprints", null).ok().size());
            assertEquals(1, app.call("GET", PATH + moved + "/versions/2.0/application-blueprints", null).ok().size());

            // Dissociating 2.0 takes the moved artifact out of the blueprint version, leaving only
            // the kept one.
            assertEquals(204, app.call("DELETE", PATH + moved + "/versions/2.0/dissociate-artifacts", null).status);
            JsonNode artifacts = app.call("GET", versions, null).ok().get("artifacts");
            assertEquals(1, artifacts.size());
            assertEquals(kept, artifacts.at("/0/id").asText());
            // For the kept artifact, the dissociation must fail with 400 and MYST4107, and
            // deleting the artifact must fail with 400 and MYST4118.
            app.call("DELETE", PATH + kept + "/versions/1.0/dissociate-artifacts", null).fails(400, "MYST4107");
            app.call("DELETE", PATH + kept, null).fails(400, "MYST4118");
        }
    }
}
