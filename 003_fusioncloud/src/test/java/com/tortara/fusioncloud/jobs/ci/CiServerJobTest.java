/*
 * Checks that continuous delivery profiles and artifact versions reach a CI server, using the
 * JenkinsStub that jenkins() starts on the port of the endpoint in the conf folder. The test posts
 * a profile and reads the plugin configuration back from that server over plain HTTP through get.
 * It then registers two versions of a new artifact bound to the profile and checks the created
 * job's config.xml. Last, it deletes the artifact and shows that a profile pointing at an
 * unreachable server is refused.
 */
package com.tortara.fusioncloud.jobs.ci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.stubs.jenkins.JenkinsStub;

import java.io.FileReader;
import java.io.Reader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The CI server jobs, against the Jenkins stand-in started at the conf folder's embedded Jenkins endpoint (run apart
 * with catalina-base-jobs-ci, which turns the CI server calls on).
 */
class CiServerJobTest {

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * started is read and set only inside the synchronized jenkins(), so JenkinsStub.main runs at
     * most once per JVM even when tests call it together.
     */
    private static boolean started;

    @Test
    void profileConfiguresServerAndArtifactVersionRegistersItsJob() throws Exception {
        WebApplication app = WebApplication.shared();
        String jenkins = jenkins();
        // Eight characters of a UUID tag every name, URL and username, so what the server stores
        // can be matched to this run.
        String unique = UUID.randomUUID().toString().substring(0, 8);

        String cdp = app.call("POST", "/metadata/continuous-delivery-profiles", profile("ci-" + unique, jenkins,
                unique)).ok().get("id").asText();
        String configuration = get(jenkins + "plugin/fc-myst-studio-jenkins-plugin-light/api/json");
        // The plugin configuration must hold the binary repository URL and the VCS username from
        // the profile. The configuration text is the failure message.
        assertTrue(configuration.contains("http://localhost:1/repo-" + unique)
                && configuration.contains("\"git-" + unique + "\""), configuration);

        String artifact = app.call("POST", "/release-management/artifacts", Map.of("name", "ci-" + unique,
                "status", "ACTIVE", "componentType", "MODULE", "mavenModel", Map.of("groupId", "ci", "artifactId",
                unique))).ok().get("id").asText();
        // the job is made by the first version; a second one and the delete find it there
        for (String version : List.of("1.0", "2.0")) {
            app.call("PUT", "/release-management/artifacts/" + artifact + "/versions/" + version, Map.of("userVersion",
                    version, "status", "ACTIVE", "scmRelativeUrl", "/app", "continuousDeliveryProfile", Map.of("id", cdp))).ok();
        }
        // The job's config.xml holds the binary repository username dep-unique, which ties the job
        // to this profile.
        assertTrue(get(jenkins + "job/ci-" + unique + "/config.xml").contains("dep-" + unique));
        assertEquals(204, app.call("DELETE", "/release-management/artifacts/" + artifact, null).status);

        // an unreachable CI server: the profile is not kept
        app.call("POST", "/metadata/continuous-delivery-profiles", profile("ci-x" + unique, "http://localhost:1/",
                unique)).fails(500, "MYST3203");
    }

    /**
     * Builds the profile request body. Only ciServer varies between calls. The repository and VCS
     * point at localhost port 1 and carry the unique tag.
     */
    private static Map<String, Object> profile(String name, String ciServer, String unique) {
        return Map.of("name", name,
                "ciServer", Map.of("type", "JENKINS", "url", ciServer, "username", "admin", "password", "ci"),
                "binaryRepository", Map.of("type", "ARTIFACTORY", "url", "http://localhost:1/repo-" + unique,
                        "username", "dep-" + unique, "password", "bin", "serverId", "repo"),
                "versionControlSystem", Map.of("type", "GIT", "url", "http://localhost:1/app.git",
                        "username", "git-" + unique, "password", "vcs"));
    }

    /**
     * The stand-in at the embedded Jenkins endpoint of the conf folder, started on first use.
     */
    static synchronized String jenkins() throws Exception {
        Properties settings = new Properties();
        // The properties file is read again on every call; only the stub start is guarded by
        // started.
        try (Reader reader = new FileReader(System.getProperty("catalina.base")
                + "/conf/fusioncloud/fc-configuration.properties")) {
            settings.load(reader);
        }
        // The endpoint must be an absolute URL with an explicit port, because URI.getPort returns
        // -1 otherwise and the stub would receive -1 as its port argument.
        String endpoint = settings.getProperty("fc.release.embedded.jenkins.endpoint");
        if (!started) {
            JenkinsStub.main(new String[] {String.valueOf(URI.create(endpoint).getPort())});
            started = true;
        }
        return endpoint;
    }

    private static String get(String url) throws Exception {
        // Fails the test on any status other than 200, naming the URL, and returns the body as
        // text.
        HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), url);
        return response.body();
    }
}
