package com.tortara.fusioncloud.jobs.release.artifact;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

/**
 * What the release jobs need first: an active continuous delivery profile (artifact versions and CI builds take the
 * first one; the profile this made is retired on close, as only one may be active) and a component type of its own.
 */
public class ReleaseData implements AutoCloseable {

    public static final String COMPONENT_TYPE = "JOBS_JAR";
    private static final String PROFILES = "/metadata/continuous-delivery-profiles";

    public final WebApplication app;
    public final String profileId;
    private final boolean profileMade;

    public ReleaseData() throws Exception {
        app = WebApplication.shared();
        JsonNode profiles = app.call("GET", PROFILES, null).ok();
        profileMade = profiles.isEmpty();
        profileId = profileMade ? app.call("POST", PROFILES, """
            {"name":"cdp-release-%s","status":"ACTIVE","ciServer":{"type":"JENKINS","url":"http://localhost:8089/"},
             "binaryRepository":{"type":"NEXUS","url":"http://localhost:8081/nexus"},
             "versionControlSystem":{"type":"GIT","url":"http://localhost/x.git"}}""".formatted(System.nanoTime()))
                .ok().get("id").asText() : profiles.at("/0/id").asText();
        if (app.call("GET", "/metadata/artifact-metadata-catalog/" + COMPONENT_TYPE, null).status != 200) {
            app.call("POST", "/metadata/artifact-metadata-catalog", """
                {"type":"%s","label":"Jobs jar","defaultPackaging":"jar",
                 "metadata":[{"myst-cli-property-name":"repo.type","pom-keys":["artifact.repository.type"]}]}"""
                    .formatted(COMPONENT_TYPE)).ok();
        }
    }

    /**
     * A build registered by a CI server: the artifact and its version are made on first sight. Answers the artifact
     * id.
     */
    public String build(String artifactId, String version, String buildNumber) throws Exception {
        return register(artifactId, version, buildNumber).ok().at("/component/id").asText();
    }

    public WebApplication.Response register(String artifactId, String version, String buildNumber) throws Exception {
        return app.call("PUT", "/release-management/artifacts/-/versions/" + version + "/builds/" + buildNumber, """
            {"component":{"name":"%s","componentType":"%s","binaryVersion":"%s.%s",
             "mavenModel":{"groupId":"jobs.release","artifactId":"%s"}},
             "buildNumber":"%s","scmState":{"url":"http://localhost/x.git/%s"},"status":"SUCCESS",
             "metadata":{"artifact.repository.type":"jar"}}"""
                .formatted(artifactId, COMPONENT_TYPE, version, buildNumber, artifactId, buildNumber, artifactId));
    }

    @Override
    public void close() throws Exception {
        if (profileMade) {
            app.call("DELETE", PROFILES + "/" + profileId, null);
        }
    }
}
