package com.tortara.fusioncloud.jobs.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.util.UUID;

/**
 * The data the platform job tests share: an FMW blueprint whose template turns the SSH check off, a pre-existing AWS
 * provider with a host, and a model (with its instance) on both.
 */
public final class Platforms {

    /** A domain with its admin server, and the global variables that switch the connectivity check off. */
    public static final String TEMPLATE = "{\"nodeTemplates\":{"
            + "\"base_domain\":{\"id\":\"base_domain\",\"name\":\"base_domain\",\"type\":\"rxr.wls.Domain\","
            + "\"properties\":{\"name\":{\"_value\":\"base_domain\"}}},"
            + "\"AdminServer\":{\"id\":\"AdminServer\",\"name\":\"AdminServer\",\"type\":\"rxr.wls.AdminServer\","
            + "\"properties\":{\"name\":{\"_value\":\"AdminServer\"},\"listenPort\":{\"_value\":\"7001\"}}},"
            + "\"rxr.def.Custom-1\":{\"id\":\"rxr.def.Custom-1\",\"name\":\"Custom-1\",\"type\":\"rxr.def.Custom\","
            + "\"properties\":{\"param[validation.ssh].value\":{\"_value\":\"false\"}}}}}";

    private Platforms() {
    }

    static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A blueprint with version 1.0 committed once; answers its id. */
    public static String blueprint(WebApplication app) throws Exception {
        return blueprint(app, TEMPLATE);
    }

    static String blueprint(WebApplication app, String template) throws Exception {
        String id = blueprintWithoutVersion(app);
        putAndCommitVersion(app, id, template);
        return id;
    }

    /** A new FMW blueprint that has no version yet; answers its id. */
    static String blueprintWithoutVersion(WebApplication app) throws Exception {
        return app.call("POST", "/platform/blueprints", "{\"name\":\"" + unique("pb") + "\",\"flavour\":\"FMW\"}")
                .ok().get("id").asText();
    }

    /** Puts version 1.0 of the blueprint with the template and commits it once. */
    static void putAndCommitVersion(WebApplication app, String id, String template) throws Exception {
        app.call("PUT", "/platform/blueprints/" + id + "/versions/1.0", "{\"serviceTemplate\":" + template + "}").ok();
        app.call("POST", "/platform/blueprints/" + id + "/versions/1.0/commit", "first").ok();
    }

    /** A pre-existing AWS provider with one region holding the host h1 (localhost); answers its id. */
    public static String provider(WebApplication app) throws Exception {
        String definition = app.call("POST", "/metadata/compute-logical-definitions", "{\"name\":\"" + unique("cld")
                + "\",\"osType\":\"LINUX\"}").ok().get("id").asText();
        return app.call("POST", "/metadata/infrastructure-providers", "{\"name\":\"" + unique("ip")
                + "\",\"type\":\"PRE_EXISTING\",\"flavour\":\"AWS\",\"credentials\":{\"accessKeyId\":\"k\",\"secretKey\":\"s\"},"
                + "\"regions\":[{\"id\":\"r1\",\"name\":\"r1\",\"sshConnectionCredentials\":[{\"id\":\"c1\",\"type\":\"MYST_USER\","
                + "\"userName\":\"u\",\"password\":\"p\"}],\"hosts\":[{\"id\":\"h1\",\"hostName\":\"localhost\",\"sshPort\":22,"
                + "\"configureAgentCredential\":false,\"environments\":[{\"id\":\"DEV\"}],\"agentCredential\":{\"id\":\"c1\"},"
                + "\"computeLogicalDefinition\":{\"id\":\"" + definition + "\"}}]}]}").ok().get("id").asText();
    }

    /** A model of the blueprint on a new provider, version 1.0-1 committed once; answers the model. */
    static JsonNode model(WebApplication app, String blueprintId) throws Exception {
        return model(app, blueprintId, "{\"id\":\"" + provider(app)
                + "\",\"type\":\"PRE_EXISTING\",\"flavour\":\"AWS\"}");
    }

    /** A model of the blueprint on the given provider selection, version 1.0-1 committed once. */
    static JsonNode model(WebApplication app, String blueprintId, String selection) throws Exception {
        JsonNode model = app.call("POST", "/platform/models", "{\"name\":\"" + unique("pm")
                + "\",\"environmentType\":{\"id\":\"DEV\"},\"blueprint\":{\"id\":\"" + blueprintId
                + "\"},\"infrastructureProviderSelection\":" + selection + ",\"currentVersion\":{\"versionNumber\":\"1.0-1\","
                + "\"latest\":true,\"blueprintVersion\":{\"versionNumber\":\"1.0\"},\"serviceTemplate\":{\"nodeTemplates\":{}}}}")
                .ok();
        app.call("POST", "/platform/models/" + model.get("id").asText() + "/versions/1.0-1/commit", "first").ok();
        return model;
    }

    /** Waits for the orchestrator to finish an action; answers the action. */
    static JsonNode finished(WebApplication app, String instanceId, String actionId) throws Exception {
        for (int i = 0; i < 60; i++) {
            JsonNode action = app.call("GET", "/platform/instances/" + instanceId + "/actions/" + actionId, null).ok();
            String status = action.get("status").asText();
            if (!status.equals("PENDING") && !status.equals("IN_PROGRESS")) {
                return action;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("action " + actionId + " did not finish");
    }
}
