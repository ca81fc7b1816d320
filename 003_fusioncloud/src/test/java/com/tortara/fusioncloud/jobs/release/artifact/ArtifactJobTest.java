/*
 * Four tests of the artifact endpoints, each inside a ReleaseData that supplies the application, a
 * continuous delivery profile and build registration. They cover create, duplicate rejection,
 * search, update and the version lifecycle; discovery from a pom written into the profile's CI
 * workspace; builds registered as if by the CI server; and a search run as a workspace user, whose
 * role grants ARTIFACT.VIEW, that sees only that workspace's artifact.
 */
package com.tortara.fusioncloud.jobs.release.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ArtifactJobTest {

    private static final String PATH = "/release-management/artifacts";

    @Test
    void artifactWithVersionsCreatedSearchedUpdatedAndDeleted() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String name = "art" + System.nanoTime();
            // The same body is posted twice below, so the second post must be refused as a
            // duplicate with 400 and MYST1013.
            String artifact = """
                {"name":"%s","componentType":"%s","mavenModel":{"groupId":"jobs.release","artifactId":"%s",
                 "packaging":"jar"},"initialVersion":{"userVersion":"1.0"}}""".formatted(name, ReleaseData.COMPONENT_TYPE, name);
            String id = app.call("POST", PATH, artifact).ok().get("id").asText();
            app.call("POST", PATH, artifact).fails(400, "MYST1013");
            JsonNode page = app.call("GET", PATH + "?limit=5&offset=0&artifactName=" + name, null).ok();
            assertEquals(id, page.at("/0/id").asText());
            // Here the raw json is read instead of ok(), because the paging total sits in its meta
            // block beside the data list.
            assertEquals(1, app.call("GET", PATH + "?artifactName=" + name, null).json.at("/meta/totalRecords").asInt());
            ObjectNode read = (ObjectNode) app.call("GET", PATH + "/" + id, null).ok();
            read.put("description", "updated");
            assertEquals("updated", app.call("PUT", PATH + "/" + id, read).ok().get("description").asText());
            // A PUT with an empty body on a version that does not exist yet creates version 2.0.
            assertEquals("2.0", app.call("PUT", PATH + "/" + id + "/versions/2.0", Map.of()).ok().get("userVersion")
                    .asText());
            assertEquals("ACTIVE", app.call("GET", PATH + "/" + id + "/versions/2.0", null).ok().get("status").asText());
            assertEquals(204, app.call("DELETE", PATH + "/" + id + "/versions/2.0", null).status);
            // After the delete, reading version 2.0 answers 204 with no body rather than 404.
            assertEquals(204, app.call("GET", PATH + "/" + id + "/versions/2.0", null).status);
            // dataFilters=versions adds the versions to the read, and only 1.0 may remain.
            assertEquals(List.of("1.0"), app.call("GET", PATH + "/" + id + "?dataFilters=versions", null).ok()
                    .findValuesAsText("userVersion"));
            assertEquals(204, app.call("DELETE", PATH + "/" + id, null).status);
            app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
        }
    }

    @Test
    void discoveredFromThePomOfTheProfileWorkspace() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String profile = app.call("GET", "/metadata/continuous-delivery-profiles/" + data.profileId, null).ok()
                    .get("name").asText();
            // the CI server's workspace of the profile, where the code looks for it
            String folder = "svc" + System.nanoTime();
            // The pom names sca-parent as parent and version 1.2, and discovery must answer
            // componentType ofmw-composite with initial version 1.2.
            Path pom = Path.of("/root/.jenkins/workspace", profile, folder, "pom.xml");
            Files.createDirectories(pom.getParent());
            Files.writeString(pom, "<project><parent><artifactId>sca-parent</artifactId></parent><groupId>jobs.release"
                    + "</groupId><artifactId>" + folder + "</artifactId><version>1.2</version><name>Svc</name></project>");
            try {
                JsonNode artifact = app.call("POST", PATH + "/discover?cdpExternalId=" + data.profileId
                        + "&relativeSourceControlEndpoint=" + folder, null).ok();
                assertEquals(folder, artifact.at("/mavenModel/artifactId").asText());
                assertEquals("ofmw-composite", artifact.get("componentType").asText());
                assertEquals("1.2", artifact.at("/initialVersion/userVersion").asText());
                // Discovery for a folder with no pom must fail with 400 and MYST4118.
                app.call("POST", PATH + "/discover?cdpExternalId=" + data.profileId + "&relativeSourceControlEndpoint="
                        + folder + "x", null).fails(400, "MYST4118");
            } finally {
                // The pom is deleted before its folder, because Files.delete refuses a directory
                // that is not empty.
                Files.delete(pom);
                Files.delete(pom.getParent());
            }
        }
    }

    @Test
    void buildsRegisteredByTheCiServerAndRead() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String name = "ci" + System.nanoTime();
            // Build 7 of version 1.0 is registered through ReleaseData.
            String id = data.build(name, "1.0", "7");
            JsonNode build = app.call("GET", PATH + "/" + id + "/versions/1.0/builds/7", null).ok();
            // buildSequence counts this version's builds, so it is 1 although the build number is
            // 7; binaryVersion joins the two, giving 1.0 + . + 7 = 1.0.7.
            assertEquals(1, build.get("buildSequence").asInt());
            assertEquals("1.0.7", build.get("binaryVersion").asText());
            assertEquals("jar", app.call("GET", PATH + "/" + id + "/versions/1.0", null).ok()
                    .at("/latestBuild/metadata/artifact.repository.type").asText());
            // The hierarchy keys its artifacts by id, so the artifact's own id must be one of the
            // keys.
            assertTrue(app.call("GET", PATH + "/" + id + "/versions/1.0/hierarchy", null).ok().at("/artifacts")
                    .has(id));
            // Registering the same build number again must be refused with 409 and MYST1011.
            data.register(name, "1.0", "7").fails(409, "MYST1011");
        }
    }

    @Test
    void searchedByAWorkspaceUserInTheirWorkspacesOnly() throws Exception {
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String name = "wsu" + System.nanoTime();
            String workspace = app.call("POST", "/administration/workspaces", Map.of("name", name, "status", "ACTIVE"))
                    .ok().get("id").asText();
            String role = app.call("POST", "/security/roles", Map.of("name", name, "type", "WORKSPACE", "status",
                    "ACTIVE", "privileges", List.of("ARTIFACT.VIEW"))).ok().get("id").asText();
            JsonNode created = app.createUser(name);
            String user = created.get("id").asText();
            String users = "/administration/workspaces/" + workspace + "/users";
            // Adding the user to the workspace without any role must fail with 500 and MYST1001;
            // the same call with the role must succeed.
            app.call("PUT", users, List.of(Map.of("id", user))).fails(500, "MYST1001");
            app.call("PUT", users, List.of(Map.of("id", user, "roles", List.of(Map.of("id", role))))).ok();
            // The fourth placeholder adds the workspaces field for the first artifact and is empty
            // for the second.
            String artifact = """
                {"name":"%s","componentType":"%s","mavenModel":{"groupId":"jobs.release","artifactId":"%s"},
                 "initialVersion":{"userVersion":"1.0"}%s}""";
            String id = app.call("POST", PATH, artifact.formatted(name, ReleaseData.COMPONENT_TYPE, name,
                    ",\"workspaces\":[{\"id\":\"" + workspace + "\"}]")).ok().get("id").asText();
            app.call("POST", PATH, artifact.formatted(name + "x", ReleaseData.COMPONENT_TYPE, name + "x", "")).ok();
            // The artifactName filter matches both name and name plus x, so the administrator sees
            // 2.
            assertEquals(2, app.call("GET", PATH + "?artifactName=" + name, null).ok().size());

            JsonNode login = app.login(created.get("userName").asText(), "pw-1");
            // The call is sent with the new user's own access token and passphrase from the login,
            // not the administrator's.
            HttpResponse<String> page = app.send("GET", "/api/v1" + PATH + "?limit=5&offset=0&artifactName=" + name,
                    null, null, login.at("/tokenDetails/access_token").asText(), login.at("/passphrase").asText());
            JsonNode listed = WebApplication.MAPPER.readTree(page.body());
            // The user sees only the artifact in their workspace: 1 of the 2, both in the data
            // list and in the meta total.
            assertEquals(1, listed.get("data").size(), page.body());
            assertEquals(id, listed.at("/data/0/id").asText());
            assertEquals(1, listed.at("/meta/totalRecords").asInt());
        }
    }
}
