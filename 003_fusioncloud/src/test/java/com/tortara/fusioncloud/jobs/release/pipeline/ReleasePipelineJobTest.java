/*
 * Drives release pipelines end to end against the shared WebApplication. The static pipeline()
 * overloads build the fixtures: blueprint() makes a committed GENERIC blueprint, a model of it
 * gets version 1.0-1 committed, and its current instance hosts the single stream stage of an
 * inactive pipeline with one stream and one stage, which is read back before being returned. Tests
 * activate that pipeline and watch its deployment through streamStage(), next(), last() and
 * waitFor(), which read the dashboard and, in waitFor(), poll because revisions and actions land
 * in the background. ApprovalMailJobTest and ReleaseEntityJobTest reuse pipeline(), blueprint()
 * and next().
 */
package com.tortara.fusioncloud.jobs.release.pipeline;

import static com.tortara.fusioncloud.jobs.release.pipeline.ReleaseEntityJobTest.name;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;
import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.jobs.platform.Platforms;
import com.tortara.fusioncloud.jobs.release.artifact.ReleaseData;
import com.tortara.fusioncloud.stubs.jenkins.JenkinsStub;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/**
 * Release pipelines on a platform blueprint and model of their own: one stream, one DEV stage, one stream stage on the
 * model's instance.
 */
class ReleasePipelineJobTest {

    private static final String PIPELINES = "/release-management/release-pipelines/";
    private static final String CDP = "/metadata/continuous-delivery-profiles";

    @Test
    void pipelineCrudSearchDashboardAndActivation() throws Exception {
        WebApplication app = WebApplication.shared();
        // A null approver role gives a manual DEV stage that needs no approval.
        JsonNode pipeline = pipeline(name("rp"), null, List.of());
        String id = pipeline.get("id").asText();
        String renamed = name("rp");
        ObjectNode read = (ObjectNode) app.call("GET", PIPELINES + id, null).ok();
        // A pipeline is stored INACTIVE until activated.
        assertEquals("INACTIVE", read.get("status").asText());
        // The whole read document is sent back with only the name changed, so the PUT gets every
        // field it answered with.
        read.put("name", renamed);
        assertEquals(renamed, app.call("PUT", PIPELINES + id, read).ok().get("name").asText());
        // The random name matches this pipeline alone, so the filtered page of up to 5 holds one
        // record.
        WebApplication.Response page = app.call("GET", PIPELINES + "?limit=5&offset=0&name=" + renamed, null);
        assertEquals(id, page.ok().at("/0/id").asText());
        // The paging total sits in the full answer's meta, outside the list that ok() returns.
        assertEquals(1, page.json.at("/meta/totalRecords").asInt());

        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        assertEquals("ACTIVE", app.call("GET", PIPELINES + id + "/dashboard", null).ok().get("status").asText());
        assertEquals("READY", next(id).get("deploymentStatus").asText());
        // Force-scheduling is accepted while active; the same call after deactivation is refused
        // with 400.
        assertEquals(204, app.call("POST", PIPELINES + id + "/force-schedule-execution", null).status);
        assertEquals(204, app.call("POST", PIPELINES + id + "/deactivate", null).status);
        app.call("POST", PIPELINES + id + "/force-schedule-execution", null).fails(400, "MYST4006");

        // a pipeline without streams and stages cannot be activated
        String empty = app.call("POST", PIPELINES, Map.of("name", name("rp"))).ok().get("id").asText();
        app.call("POST", PIPELINES + empty + "/activate", null).fails(400, "MYST1014");

        // A hard delete makes the pipeline unreadable, answering 404.
        assertEquals(204, app.call("DELETE", PIPELINES + id + "?hardDelete=true", null).status);
        app.call("GET", PIPELINES + id, null).fails(404, "MYST1010");
    }

    @Test
    void deploymentApprovalScheduleRejectAndDeploy() throws Exception {
        WebApplication app = WebApplication.shared();
        // The approver role makes the first deployment wait for approval instead of being READY.
        JsonNode pipeline = pipeline(name("rp"), "SYSTEM_ADMINISTRATOR", List.of());
        String id = pipeline.get("id").asText();
        String streamStage = pipeline.at("/streamStages/0/id").asText();
        String at = PIPELINES + id + "/stream-stages/" + streamStage;
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        JsonNode deployment = next(id);
        assertEquals("WAITING_APPROVAL", deployment.get("deploymentStatus").asText());
        String deploy = PIPELINES + id + "/deployments/" + deployment.get("id").asText();
        // Stream revision 1 and stage revision 1 are the first of each, created when the pipeline
        // was activated.
        String revisions = "?streamRevisionNo=1&intermediateStageRevisionNo=1";

        // only a READY deployment can be scheduled
        WebApplication.Response notReady = app.call("POST", deploy + "/schedule" + revisions + "&scheduledDateTime=1", null);
        // Scheduling is refused while the deployment waits for approval, with 409 and the message
        // checked below.
        notReady.fails(409, "MYST4007");
        assertTrue(notReady.body.contains("The deployment is not READY"), notReady.body);
        // Approval by a named user moves the deployment to READY, which every following call
        // relies on.
        assertEquals(204, app.call("POST", deploy + "/approve" + revisions + "&approvedUser=alice", null).status);
        assertEquals("READY", next(id).get("deploymentStatus").asText());

        // Reads for the READY revision: the revision pair, the READY stream revision numbers (just
        // 1), the stage list and the stage by id.
        assertEquals(streamStage, app.call("GET", at + "/revisions" + revisions, null).ok().at("/streamStage/id").asText());
        assertEquals(1, app.call("GET", at + "/stream-revisions?deploymentStatus=READY", null).ok().get(0).asInt());
        String stage = app.call("GET", at + "/stages", null).ok().at("/0/id").asText();
        assertEquals("DEV", app.call("GET", PIPELINES + id + "/stage/" + stage, null).ok().get("name").asText());
        // Nothing has been deployed yet, so the deployed details and the artifact report are both
        // empty.
        assertEquals(0, app.call("GET", at + "/1/deployed-details/admin", null).ok().size());
        assertEquals(0, app.call("GET", PIPELINES + id + "/artifact-report?stageId=" + stage, null).ok().size());
        assertTrue(app.call("POST", deploy + "/validate", null).ok().isObject());
        // Validation can be narrowed to one named check through the query parameter.
        app.call("POST", deploy + "/validate?validationsToBePerformed=ABP_ARTIFACT_BUILD_CONFLICT", null).ok();

        // One hour ahead in epoch milliseconds; the dashboard answers exactly that value back.
        long later = System.currentTimeMillis() + 3600_000;
        assertEquals(204, app.call("POST", deploy + "/schedule" + revisions + "&scheduledDateTime=" + later, null).status);
        assertEquals(later, next(id).get("scheduledDateTime").asLong());
        // Scheduling again without scheduledDateTime clears the time that was set.
        assertEquals(204, app.call("POST", deploy + "/schedule" + revisions, null).status);
        assertFalse(next(id).hasNonNull("scheduledDateTime"));

        // The rejection reason is sent as a JSON string body.
        assertEquals(204, app.call("POST", deploy + "/reject" + revisions, "\"not now\"").status);
        assertEquals("CANCELLED", next(id).get("deploymentStatus").asText());
        // deploying a cancelled deployment deploys its revisions anew: the instance is provisioned first
        assertEquals(204, app.call("POST", deploy + "/deploy" + revisions + "&deployedUser=admin", null).status);
        // Waits until the instance's platform action has an end time, then checks that it
        // provisioned.
        JsonNode deployed = waitFor(id, d -> d.path("platformAction").hasNonNull("endDateTime"));
        assertEquals("PROVISION", deployed.at("/platformAction/type").asText());
        // the instance's past actions taken for this stage of the pipeline
        assertTrue(app.call("GET", PIPELINES + id + "/instances/" + pipeline.at("/streamStages/0/platformInstance/id").asText()
                + "/actions?context=THIS&streamStageId=" + streamStage, null).ok().findValuesAsText("id")
                .contains(deployed.at("/platformAction/id").asText()));
    }

    @Test
    void fourEyesPrinciple() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode pipeline = pipeline(name("rp"), "SYSTEM_ADMINISTRATOR", List.of());
        String id = pipeline.get("id").asText();
        String at = PIPELINES + id + "/stream-stages/" + pipeline.at("/streamStages/0/id").asText();
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        String deploy = PIPELINES + id + "/deployments/" + next(id).get("id").asText();
        // A second pipeline whose stage is PROD and has no approver role, used for the refusal
        // checked below.
        JsonNode production = pipeline(name("rp"), "PROD", null, List.of());
        String prod = PIPELINES + production.get("id").asText() + "/stream-stages/" + production.at("/streamStages/0/id").asText();
        // turning four eyes off leaves no environment a production one, so PROD is made one again first
        ObjectNode prodType = (ObjectNode) app.call("GET", "/metadata/environment-types/PROD", null).ok();
        app.call("PUT", "/metadata/environment-types/PROD", prodType.put("productionEnvironment", true)).ok();
        try {
            // Enabled inside try so the finally block turns four eyes off even when an assertion
            // fails, keeping other tests unaffected.
            app.call("PUT", PIPELINES + "four-eyes-principle", "true");
            assertTrue(app.call("GET", PIPELINES + "four-eyes-principle", null).ok().asBoolean());
            // a production stage needs an approver role
            app.call("GET", prod + "/1/approved-details/alice", null).fails(400, "MYST4109");
            // The approval is recorded under the approving user, which the approved details then
            // answer.
            app.call("POST", deploy + "/approve?streamRevisionNo=1&intermediateStageRevisionNo=1&approvedUser=alice", null);
            assertEquals("alice", app.call("GET", at + "/1/approved-details/alice", null).ok().at("/0/approvedUser").asText());
        } finally {
            app.call("PUT", PIPELINES + "four-eyes-principle", "false");
        }
        // without four eyes nothing is looked up
        assertEquals(0, app.call("GET", at + "/1/approved-details/alice", null).ok().size());
    }

    @Test
    void postDeploymentCiJobAndHttpCalloutTriggeredAndCancelled() throws Exception {
        WebApplication app = WebApplication.shared();
        // arrived signals that the callout has reached the hook; release holds the handler until
        // the test lets it answer.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/hook", exchange -> {
            arrived.countDown();
            try {
                // The handler blocks up to 30 s, so the callout is still under way when the
                // cancellation is sent.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The length 6 is the byte count of "hooked", which is written next.
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("hooked".getBytes());
            exchange.close();
        });
        server.start();
        String job = name("post");
        int jenkins = WebApplication.freePort();
        JenkinsStub.main(new String[] {String.valueOf(jenkins), job});
        // post-deployment jobs run on the Jenkins server of the (one) delivery profile
        String profile = app.call("POST", CDP, Map.of("name", name("cdp"), "status", "ACTIVE", "ciServer", Map.of("type", "JENKINS",
                "url", "http://localhost:" + jenkins + "/", "username", "admin", "password", "ci"), "binaryRepository",
                Map.of("type", "NEXUS", "url", "http://localhost:1/"), "versionControlSystem", Map.of("type", "GIT", "url",
                "http://localhost:1/x.git"))).ok().get("id").asText();
        // Everything from here on sits in try so the finally block stops the server and
        // hard-deletes the profile, leaving no extra profile to later tests.
        try {
            Map<String, Object> ciJob = Map.of("name", job, "type", "CI_JOB", "params", List.of(Map.of("name", "TARGET", "value", "dev")));
            Map<String, Object> hook = Map.of("name", name("hook"), "type", "HTTP_CALLOUT", "params", List.of(Map.of("name",
                    "HTTP_ENDPOINT", "value", "http://localhost:" + server.getAddress().getPort() + "/hook")));
            // Both actions run in the POST phase, CI job first (order 1) and callout second (order
            // 2).
            JsonNode pipeline = pipeline(name("rp"), null, List.of(Map.of("action", ciJob, "phase", "POST", "order", 1, "enabled", true),
                    Map.of("action", hook, "phase", "POST", "order", 2, "enabled", true)));
            String id = pipeline.get("id").asText();
            assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
            String deploy = PIPELINES + id + "/deployments/" + next(id).get("id").asText();

            assertEquals(204, app.call("POST", deploy + "/trigger-post-deployment-job?streamStageId="
                    + pipeline.at("/streamStages/0/id").asText(), null).status);
            // Once the hook has been reached, the CI job has finished and the callout is blocked,
            // which is the state the cancel below is checked against.
            assertTrue(arrived.await(30, TimeUnit.SECONDS));
            assertEquals(204, app.call("POST", deploy + "/cancel-post-deployment-job", null).status);
            JsonNode cancelled = last(id);
            // Cancelling leaves the finished CI job at SUCCESS, its log showing the TARGET
            // parameter, and marks the blocked callout ABORTED.
            assertEquals("SUCCESS", execution(cancelled, "CI_JOB").get("status").asText());
            assertTrue(execution(cancelled, "CI_JOB").get("executionLog").asText().contains("Parameter TARGET=dev"));
            assertEquals("ABORTED", execution(cancelled, "HTTP_CALLOUT").get("status").asText());
            // Unblocks the handler so the callout can complete and record the answer.
            release.countDown();
            // the call under way still ends and records its answer
            JsonNode done = waitFor(id, d -> "SUCCESS".equals(execution(d, "HTTP_CALLOUT").path("status").asText()));
            assertTrue(execution(done, "HTTP_CALLOUT").get("executionLog").asText().contains("hooked"));
            assertEquals("COMPLETED", done.get("deploymentStatus").asText());
        } finally {
            // Counting down again is harmless once the count is zero, and frees the handler if the
            // test failed before it was released.
            release.countDown();
            server.stop(0);
            app.call("DELETE", CDP + "/" + profile + "?hardDelete=true", null);
        }
    }

    /**
     * Picks the first post-action execution whose action has the given type; path() yields an
     * empty node when the list is absent, so the loop simply ends and the AssertionError names the
     * deployment.
     */
    private static JsonNode execution(JsonNode deployment, String actionType) {
        for (JsonNode execution : deployment.path("postActionExecutions")) {
            if (actionType.equals(execution.at("/streamStageAction/type").asText())) {
                return execution;
            }
        }
        throw new AssertionError("no " + actionType + " in " + deployment);
    }

    @Test
    void deployedToAProvisionedInstanceAndPublishChecked() throws Exception {
        WebApplication app = WebApplication.shared();
        // an FMW domain on a pre-existing host, without the connectivity check, which the stand-in agent provisions
        String blueprint = Platforms.blueprint(app);
        String provider = Platforms.provider(app);
        JsonNode pipeline = pipeline(name("rp"), blueprint, Map.of("infrastructureProviderSelection", Map.of("id", provider, "type",
                "PRE_EXISTING", "flavour", "AWS")), "DEV", null, List.of());
        String id = pipeline.get("id").asText();
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        String deploy = PIPELINES + id + "/deployments/" + next(id).get("id").asText();
        // No approver role, so the first deployment can be deployed straight away.
        assertEquals(204, app.call("POST", deploy + "/deploy?streamRevisionNo=1&intermediateStageRevisionNo=1", null).status);
        JsonNode deployed = waitFor(id, d -> "COMPLETED".equals(d.path("deploymentStatus").asText()));
        assertEquals("SUCCESS", deployed.at("/platformAction/status").asText());

        // a new blueprint revision brings a new deployment, which cannot be published before it is deployed
        app.call("PUT", "/platform/blueprints/" + blueprint + "/versions/1.0", "{\"serviceTemplate\":"
                + Platforms.TEMPLATE.replace("7001", "7002") + "}").ok();
        app.call("POST", "/platform/blueprints/" + blueprint + "/versions/1.0/commit", "\"second\"").ok();
        // The second deployment is found by its stream revision number 2 rather than by position.
        String second = waitFor(id, d -> d.at("/streamRevision/revisionNumber").asInt() == 2).get("id").asText();
        // Publishing a deployment that was never deployed is refused with 400.
        app.call("POST", PIPELINES + id + "/deployments/" + second + "/publish", Map.of("name", name("tag"))).fails(400, "MYST1013");
        // the deployed one is published as a release tag of the blueprint version (a stream without applications)
        String tag = name("tag");
        assertEquals(204, app.call("POST", deploy + "/publish", Map.of("name", tag)).status);
        assertTrue(app.call("GET", "/platform/blueprints/" + blueprint + "/versions/1.0/release-tags", null).ok()
                .findValuesAsText("name").contains(tag));
        // the second deployment is of another blueprint revision: it conflicts with the tag, named in the message
        assertTrue(app.call("POST", PIPELINES + id + "/deployments/" + second + "/validate?validationsToBePerformed="
                + "CONFLICT_WITH_RELEASE_TAG", null).ok().at("/failures/0/errorMessage").asText().endsWith("[" + tag + "]"));
    }

    @Test
    void streamModelReadSavedAndCommitted() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode pipeline = pipeline(name("rp"), null, List.of());
        String id = pipeline.get("id").asText();
        // The stream model endpoints are addressed by the data bag of the stream stage's instance.
        String dataBag = app.call("GET", "/platform/instances/" + pipeline.at("/streamStages/0/platformInstance/id").asText(), null)
                .ok().get("applicationDataBagRef").asText();
        String at = PIPELINES + id + "/stream-stages/" + pipeline.at("/streamStages/0/id").asText();
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        // The model is read for stream revision 1 of the stage's stream, then a property is saved
        // and committed on the same data bag.
        assertTrue(app.call("GET", at + "/stream-model?dataBagId=" + dataBag + "&streamRevisionNumber=1&streamId="
                + pipeline.at("/streamStages/0/streamRef").asText(), null).ok().has("properties"));
        assertEquals(204, app.call("PATCH", at + "/save-stream-model?dataBagId=" + dataBag,
                Map.of("properties", List.of(Map.of("name", "app.url", "value", "http://localhost/")))).status);
        assertEquals(204, app.call("POST", at + "/commit-stream-model?dataBagId=" + dataBag, null).status);
    }

    @Test
    void blueprintAndModelRevisionsReachTheDeploymentOnTheirOwn() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode pipeline = pipeline(name("rp"), null, List.of());
        String id = pipeline.get("id").asText();
        // The read-back streams are keyed by stream id, so streamRef finds the stream and its
        // blueprint.
        String blueprint = pipeline.at("/streams/" + pipeline.at("/streamStages/0/streamRef").asText() + "/platform/pbVersion/id").asText();
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        assertEquals(1, next(id).at("/streamRevision/revisionNumber").asInt());
        app.call("PUT", "/platform/blueprints/" + blueprint + "/versions/1.0", Map.of("versionNumber", "1.0", "serviceTemplate",
                Map.of("nodeTemplates", Map.of("n1", Map.of("type", "rxr.def.Custom-1"))))).ok();
        app.call("POST", "/platform/blueprints/" + blueprint + "/versions/1.0/commit", "\"second\"").ok();
        // The blueprint commit reaches the deployment without any call on the pipeline, hence the
        // polling.
        JsonNode deployment = waitFor(id, d -> d.at("/streamRevision/revisionNumber").asInt() == 2);
        assertEquals("READY", deployment.get("deploymentStatus").asText());
        // a model revision gives the stage a new revision
        String model = pipeline.at("/streamStages/0/platformInstance/model/id").asText();
        app.call("PUT", "/platform/models/" + model + "/versions/1.0-1", Map.of("versionNumber", "1.0-1", "blueprintVersion",
                Map.of("versionNumber", "1.0"), "serviceTemplate", Map.of("nodeTemplates", Map.of("n1", Map.of("type",
                "rxr.def.Custom-1"))))).ok();
        app.call("POST", "/platform/models/" + model + "/versions/1.0-1/commit", "\"second\"").ok();
        // The model commit raises the stage's intermediate revision to 2 and leaves the stream
        // revision alone.
        waitFor(id, d -> d.at("/stageRevision/intermediateRevisionNumber").asInt() == 2);
    }

    @Test
    void aBuildReachesTheDeploymentThroughTheStreamsApplicationBlueprint() throws Exception {
        // ReleaseData provides a delivery profile and component type; try-with-resources retires a
        // profile it made itself.
        try (ReleaseData data = new ReleaseData()) {
            WebApplication app = data.app;
            String name = name("abp");
            // Registers build 1 of version 1.0, which creates the artifact and answers its id for
            // the application blueprint.
            String artifact = data.build(name, "1.0", "1");
            String abp = app.call("POST", "/release-management/application-blueprints", Map.of("name", name, "currentVersion",
                    Map.of("version", "1.0", "artifacts", List.of(Map.of("id", artifact, "userVersion", "1.0"))))).ok()
                    .get("id").asText();
            JsonNode pipeline = pipeline(name("rp"), null, List.of());
            String id = pipeline.get("id").asText();
            // the stream's applications and an application's blueprint version are written unwrapped
            ObjectNode read = (ObjectNode) app.call("GET", PIPELINES + id, null).ok();
            ((ObjectNode) read.get("streams").get(pipeline.at("/streamStages/0/streamRef").asText())).putArray("applications")
                    .addObject().put("enabled", true).put("sequence", 1).putObject("abpVersion").put("id", abp).put("version", "1.0");
            // The edited full document is sent back before activation, so the first stream
            // revision already carries the application.
            app.call("PUT", PIPELINES + id, read).ok();
            assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
            assertEquals(1, next(id).at("/streamRevision/revisionNumber").asInt());
            // a new build revises the application blueprint, which revises the stream
            data.build(name, "1.0", "2");
            waitFor(id, d -> d.at("/streamRevision/revisionNumber").asInt() == 2);
            // The revision at stream revision 2 refers to revision 2 of the application blueprint.
            assertEquals(2, app.call("GET", PIPELINES + id + "/stream-stages/" + pipeline.at("/streamStages/0/id").asText()
                    + "/revisions?streamRevisionNo=2&intermediateStageRevisionNo=1", null).ok().at("/applications/0/abpRevisionNumber").asInt());
        }
    }

    @Test
    void scheduledDeploymentIsPickedUpByThePolling() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode pipeline = pipeline(name("rp"), null, List.of());
        String id = pipeline.get("id").asText();
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        String deployment = next(id).get("id").asText();
        // Scheduled one second ahead, so the background polling starts it shortly after.
        assertEquals(204, app.call("POST", PIPELINES + id + "/deployments/" + deployment + "/schedule?streamRevisionNo=1"
                + "&intermediateStageRevisionNo=1&scheduledDateTime=" + (System.currentTimeMillis() + 1000), null).status);
        // Waits until a platform action has an id, i.e. the deployment has been started.
        JsonNode deployed = waitFor(id, d -> d.path("platformAction").has("id"));
        // The deployment taken up is the one that was scheduled, and it has left READY.
        assertEquals(deployment, deployed.get("id").asText());
        assertNotEquals("READY", deployed.get("deploymentStatus").asText());
    }

    @Test
    void streamsSharingAnOrderAndAStreamWithoutStreamStagesKeepTheirDeployments() throws Exception {
        WebApplication app = WebApplication.shared();
        ObjectNode read = (ObjectNode) pipeline(name("rp"), null, List.of());
        String id = read.get("id").asText();
        // The streams object holds one stream here, so its first element is the pipeline's only
        // stream.
        JsonNode first = read.get("streams").elements().next();
        // a second stream of the same order, on the instance of another model
        JsonNode instance = pipeline(name("rp"), null, List.of()).at("/streamStages/0/platformInstance");
        ObjectNode second = first.deepCopy();
        ((ObjectNode) read.get("streams")).set("b", second.put("name", name("s")).remove(List.of("id")));
        ((ArrayNode) read.get("streamStages")).addPOJO(Map.of("streamRef", "b",
                "stageRef", read.at("/streamStages/0/stageRef").asText(), "enabled", true, "platformInstance",
                Map.of("id", instance.get("id").asText()), "platform", Map.of("behaviour", "UPDATE"), "actions", List.of()));
        app.call("PUT", PIPELINES + id, read).ok();
        assertEquals(204, app.call("POST", PIPELINES + id + "/activate", null).status);
        // Each of the two stream stages keeps a READY next deployment despite the shared order.
        JsonNode dashboard = app.call("POST", PIPELINES + id + "/dashboard", null).ok();
        assertEquals("READY", dashboard.at("/streamStages/0/nextDeployment/deploymentStatus").asText());
        assertEquals("READY", dashboard.at("/streamStages/1/nextDeployment/deploymentStatus").asText());

        // a stream added to the active pipeline before its stream stages
        ObjectNode active = (ObjectNode) app.call("GET", PIPELINES + id, null).ok();
        ObjectNode third = first.deepCopy();
        ((ObjectNode) active.get("streams")).set("c", third.put("name", name("s")).put("streamOrder", 2).remove(List.of("id")));
        app.call("PUT", PIPELINES + id, active).ok();
        assertEquals("READY", app.call("POST", PIPELINES + id + "/dashboard", null).ok().at("/streamStages/1/nextDeployment/deploymentStatus").asText());
    }

    /**
     * A GENERIC platform blueprint with version 1.0 committed; answers its id.
     */
    static String blueprint(String name) throws Exception {
        WebApplication app = WebApplication.shared();
        String id = app.call("POST", "/platform/blueprints", Map.of("name", name, "flavour", "GENERIC")).ok().get("id").asText();
        // An empty node template map is enough for the version to be committed.
        app.call("PUT", "/platform/blueprints/" + id + "/versions/1.0", Map.of("versionNumber", "1.0", "serviceTemplate",
                Map.of("nodeTemplates", Map.of()))).ok();
        // The commit message is sent as a JSON string body.
        app.call("POST", "/platform/blueprints/" + id + "/versions/1.0/commit", "\"first\"").ok();
        return id;
    }

    /**
     * An inactive pipeline whose one stream stage runs on the instance of a new model (version 1.0-1 committed) of a new
     * blueprint; its DEV stage asks for approval by the given role, if any.
     */
    static JsonNode pipeline(String name, String approverRole, List<Map<String, Object>> actions) throws Exception {
        // The stage is DEV unless another environment is asked for.
        return pipeline(name, "DEV", approverRole, actions);
    }

    static JsonNode pipeline(String name, String environment, String approverRole, List<Map<String, Object>> actions)
            throws Exception {
        // Each pipeline gets a new blueprint named after it, so fixtures do not share blueprints.
        return pipeline(name, blueprint("pb-" + name), Map.of(), environment, approverRole, actions);
    }

    /**
     * As above, on a given blueprint, its model having the given further fields.
     */
    static JsonNode pipeline(String name, String blueprint, Map<String, Object> modelFields, String environment, String approverRole,
            List<Map<String, Object>> actions) throws Exception {
        WebApplication app = WebApplication.shared();
        // Copying first lets callers pass immutable maps; putAll after the copy means the fixed
        // fields win over caller keys of the same name, while keys such as
        // infrastructureProviderSelection pass through.
        Map<String, Object> fields = new HashMap<>(modelFields);
        fields.putAll(Map.of("name", "pm-" + name, "blueprint", Map.of("id", blueprint), "environmentType", Map.of("id", "DEV"),
                "currentVersion", Map.of("versionNumber", "1.0-1", "latest", true, "blueprintVersion", Map.of("versionNumber", "1.0"),
                "serviceTemplate", Map.of("nodeTemplates", Map.of()))));
        // The model is created with its current version, and the answer carries the current
        // instance the stream stage runs on.
        JsonNode model = app.call("POST", "/platform/models", fields).ok();
        app.call("POST", "/platform/models/" + model.get("id").asText() + "/versions/1.0-1/commit", "\"first\"").ok();
        // Without a role the promotion rule is plain MANUAL; with one it adds the approver role,
        // which makes deployments wait for approval.
        Map<String, Object> rule = approverRole == null ? Map.of("scheme", "MANUAL")
                : Map.of("scheme", "MANUAL", "approverRole", approverRole);
        // The stream and stage are keyed "s" and "d", the local refs the stream stage uses; the
        // stage's environment type id equals its name.
        String id = app.call("POST", PIPELINES, Map.of("name", name,
                "streams", Map.of("s", Map.of("name", "s-" + name, "streamOrder", 1, "platform", Map.of("behaviour", "UPDATE",
                        "pbVersion", Map.of("id", blueprint, "versionNumber", "1.0")))),
                "stages", Map.of("d", Map.of("name", environment, "promotionOrder", 1, "environmentType", Map.of("id", environment),
                        "promotionRule", rule)),
                "streamStages", List.of(Map.of("streamRef", "s", "stageRef", "d", "enabled", true, "platformInstance",
                        Map.of("id", model.at("/currentInstance/id").asText()), "platform", Map.of("behaviour", "UPDATE"),
                        "actions", actions)))).ok().get("id").asText();
        // read back: the stream stage refers to its stream and stage by their ids
        return app.call("GET", PIPELINES + id, null).ok();
    }

    /**
     * The stream stage of a pipeline as its dashboard shows it after a status update.
     */
    static JsonNode streamStage(String pipelineId) throws Exception {
        // The dashboard is asked with POST, and the first stream stage is the only one in most
        // fixtures here.
        return WebApplication.shared().call("POST", PIPELINES + pipelineId + "/dashboard", null).ok().at("/streamStages/0");
    }

    static JsonNode next(String pipelineId) throws Exception {
        return streamStage(pipelineId).get("nextDeployment");
    }

    static JsonNode last(String pipelineId) throws Exception {
        return streamStage(pipelineId).get("lastDeployment");
    }

    /**
     * Waits up to 30 s for the latest deployment (next, else last) to match.
     */
    static JsonNode waitFor(String pipelineId, Predicate<JsonNode> condition) throws Exception {
        // Polls 60 times with 500 ms pauses, about 30 s; the next deployment is preferred and the
        // last is used once no next one exists.
        JsonNode deployment = null;
        for (int i = 0; i < 60; i++) {
            JsonNode streamStage = streamStage(pipelineId);
            deployment = streamStage.hasNonNull("nextDeployment") ? streamStage.get("nextDeployment") : streamStage.get("lastDeployment");
            // deployment is null when the stream stage has neither, and then the condition is not
            // tested.
            if (deployment != null && condition.test(deployment)) {
                return deployment;
            }
            Thread.sleep(500);
        }
        // The failure names the last deployment seen, or null if none ever appeared.
        throw new AssertionError("no such deployment: " + deployment);
    }
}
