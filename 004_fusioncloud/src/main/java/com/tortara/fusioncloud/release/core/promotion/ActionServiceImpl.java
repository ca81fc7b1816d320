/*
 * Runs one post-deployment action for a stream stage and records its outcome. Public entry hands
 * the action to a private dispatcher, which picks a CI job run or an HTTP callout by action type.
 * Both paths can use a JSON context built by constructJsonPayload from the pipeline, stage,
 * stream, platform instance, deployed applications and artifacts. For HTTP callouts that context
 * can instead fill ${path} placeholders in a payload template. The CI path judges success from a
 * marker text in the job log and the HTTP path from a 2xx status; both then set the execution's
 * status and save its log through the release pipeline service.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.tortara.fusioncloud.ci.model.CIJobPayload;
import com.tortara.fusioncloud.ci.provider.jenkins.driver.JenkinsHttpClient;
import com.tortara.fusioncloud.ci.spi.CIServerJobService;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.legacy.mapping.MappingHelper;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.artifact.model.ScmState;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.core.ApplicationBlueprintService;
import com.tortara.fusioncloud.release.persistence.ActionPersistenceService;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.ActionParameter;
import com.tortara.fusioncloud.release.pipeline.ActionType;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActionServiceImpl extends BasicCrudBusinessServiceImpl<Action, ActionPersistenceService> implements ActionService {

    private final static String OUI_INVENTORY_LOC = "oui.inventory.loc";

    // myst agent configuration
    private final static String MYST_AGENT_WORKSPACE_BASE="myst.agent.workspace.base";
    private final static String MYST_AGENT_HOME="myst.agent.home";
    private final static String INTERNAL_MYST_STUDIO_ENABLED="internal.myst-studio-enabled";
    private static final Logger logger = LoggerFactory.getLogger(ActionServiceImpl.class);
    /**
     * Marker text searched for in a CI job log. Its presence is the only way
     * deriveStatusUsingExecutionLog returns SUCCESS, and the mock-mode log includes it so skipped
     * jobs count as successful.
     */
    private static final String SUCCESS_RESLUT = "Finished: SUCCESS";
    /**
     * Decrypts the stored CI server password and the HTTP security header just before each use;
     * held by this service instance and reused across calls.
     */
    private Encrypt ENCRYPTOR = new Encrypt();

    /**
     * Copies fields from pipeline model objects into the nested CIJobPayload parts; each
     * map(source, target) call fills an already existing target object in place.
     */
    @Autowired
    private Mapper dozerMapper;

    /**
     * Supplies the first active "ci" profile, whose server details and invokeJob are used by CI
     * job actions.
     */
    @Autowired
    private ContinuousDeliveryProfileService cdpService;

    /**
     * Persists the final status and log of every action execution that reaches its end.
     */
    @Autowired(required = true)
    private ReleasePipelineService releasePipelineService;

    /**
     * Reloads a blueprint version by parent id and version so its artifact list can be walked.
     */
    @Autowired(required = true)
    private ApplicationBlueprintService applicationBlueprintService;

    /**
     * Reloads the target platform instance with its model and configuration so fully computed
     * properties can be put into the payload.
     */
    @Autowired(required = true)
    private PlatformInstanceService platformInstanceService;

    /**
     * Orders applications by ascending sequence number, e.g. sequences 3, 1, 2 come out as 1, 2,
     * 3; natural Integer ordering throws NullPointerException when a sequence is null.
     */
    private Ordering<AppInfo> abpOrder = Ordering.natural().onResultOf(new Function<AppInfo, Integer>() {

        @Override
        public Integer apply(AppInfo from) {
            return from.getSequence();
        }
    });

    /**
     * Returns the same execution object it was given; the action run changes that object's status
     * and saves its log as a side effect.
     */
    @Override
    public StreamStageActionExecution executeStreamStageAction(ReleasePipeline releasePipeline, StreamStage streamStage,
                                                               StreamStageDeployment lastSucessfulStreamStageDeployment, StreamStageActionExecution actionExecution,
                                                               List<ApplicationBlueprintRevision> deployedApplicationBlueprintRevisions,
                                                               List<ArtifactBuild> deployedArtifacts,
                                                               boolean hasPlatformInstanceChange) {
        // With no execution or no attached action there is nothing to run, so the input is
        // returned with its status untouched.
        if (actionExecution == null || actionExecution.getStreamStageAction() == null) return actionExecution;
        Action action = actionExecution.getStreamStageAction();
        executeStreamStageAction(releasePipeline, streamStage, lastSucessfulStreamStageDeployment, action,actionExecution,
                deployedApplicationBlueprintRevisions, deployedArtifacts, hasPlatformInstanceChange);
        return actionExecution;
    }

    /**
     * Action types other than CI_JOB and HTTP_CALLOUT match neither branch, so the execution's
     * status is not changed and no log is saved.
     */
    private void executeStreamStageAction(ReleasePipeline releasePipeline, StreamStage streamStage,
                                          StreamStageDeployment lastSucessfulStreamStageDeployment, Action action,
                                          StreamStageActionExecution actionExecutionStreamStageActionExecution,
                                          List<ApplicationBlueprintRevision> deployedApplicationBlueprintRevisions,
                                          List<ArtifactBuild> deployedArtifacts, boolean hasPlatformInstanceChange) {
        if (ActionType.CI_JOB.equals(action.getType())) {
            // Post deployment CI job invocation logic
            executeStreamStageCIJobAction(releasePipeline, streamStage, lastSucessfulStreamStageDeployment, action, actionExecutionStreamStageActionExecution,
                    deployedApplicationBlueprintRevisions, deployedArtifacts, hasPlatformInstanceChange);
        } else if ( ActionType.HTTP_CALLOUT.equals(action.getType())) {
          executeStreamStageHttpCalloutAction(releasePipeline, streamStage,
              lastSucessfulStreamStageDeployment,
                action,
                actionExecutionStreamStageActionExecution,
                deployedApplicationBlueprintRevisions,
                deployedArtifacts,
                hasPlatformInstanceChange);
        }
    }

  /**
   * Executes a post-deployment HTTP callout action.
   * This implementation supports template-based substitution for the payload.
   *
   * @param releasePipeline The release pipeline.
   * @param streamStage The stream stage.
   * @param lastSucessfulStreamStageDeployment The last successful deployment.
   * @param action The action containing the configuration.
   * @param actionExecution The execution record to update.
   * @param deployedApplicationBlueprintRevisions Deployed blueprints.
   * @param deployedArtifacts Deployed artifacts.
   * @param hasPlatformInstanceChange Flag for platform changes.
   */
  private void executeStreamStageHttpCalloutAction(final ReleasePipeline releasePipeline, final StreamStage streamStage,
      final StreamStageDeployment lastSucessfulStreamStageDeployment, final Action action,
      final StreamStageActionExecution actionExecution,
      final List<ApplicationBlueprintRevision> deployedApplicationBlueprintRevisions,
      final List<ArtifactBuild> deployedArtifacts, final boolean hasPlatformInstanceChange) {

    // Returns before anything is logged or saved, so the execution keeps whatever status it
    // already had.
    if (action == null) {
      return;
    }

    logger.info("Invoking post deployment http callout action: {}", action.getName());

    // Retrieve all action parameters
    final ActionParameter endpointParam = action.getParam("HTTP_ENDPOINT");
    // A missing endpoint parameter yields null here, which the blank check below turns into a
    // recorded failure.
    final String endpoint = endpointParam != null ? endpointParam.getValue() : null;
    final ActionParameter requestTypeParam = action.getParam("HTTP_REQUEST_TYPE");
    // POST is used when the parameter is absent; a present but unrecognised value also ends up as
    // POST in the request selection below.
    final String requestType = requestTypeParam != null ? requestTypeParam.getValue() : "POST";
    final ActionParameter securityHeaderParam = action.getParam("HTTP_SECURITY_HEADER");
    // Not final because the stored value is replaced by its decrypted form just before the header
    // is added.
    String securityHeader = securityHeaderParam != null ? securityHeaderParam.getValue() : null;
    final ActionParameter payloadTemplateParam = action.getParam("HTTP_PAYLOAD");
    final String payloadTemplate = payloadTemplateParam != null ? payloadTemplateParam.getValue() : null;

    // Validate that the mandatory endpoint parameter is present.
    if (StringUtils.isBlank(endpoint)) {
      // Failure is recorded both on the in-memory execution and in the saved log, and no request
      // is built.
      final String errorMsg = "Endpoint is not configured for http callout action: " + action.getName();
      logger.error(errorMsg);
      actionExecution.setStatus(BuildStatus.FAILURE);
      releasePipelineService.saveStreamStageActionExecutionLog(actionExecution.getId(), BuildStatus.FAILURE, errorMsg);
      return;
    }

    // Payload choice: a non-blank template is filled from the context; otherwise the whole context
    // is sent if either inclusion flag is set; otherwise an empty JSON object is sent.
    final String jsonPayload;
    if (StringUtils.isNotBlank(payloadTemplate)) {
      // If a payload template is provided, construct the full context and then substitute.
      final String contextAsJson = constructJsonPayload(releasePipeline, streamStage, lastSucessfulStreamStageDeployment, deployedApplicationBlueprintRevisions, deployedArtifacts, action);
      // If substitution throws, parseJsonTemplateWithContext returns the raw template, so it is
      // sent with its placeholders unchanged.
      jsonPayload = parseJsonTemplateWithContext(payloadTemplate, contextAsJson);
    } else if (action.isIncludePlatformInstanceProperties() || action.isIncludeStreamModelProperties()) {
      // If context inclusion is enabled but no template is provided, send the full context.
      jsonPayload = constructJsonPayload(releasePipeline, streamStage, lastSucessfulStreamStageDeployment, deployedApplicationBlueprintRevisions, deployedArtifacts, action);
    } else {
      // Otherwise, send an empty JSON object.
      jsonPayload = "{}";
    }

    // These defaults hold until a response is read or an exception replaces them; both are saved
    // together after the try block.
    String executionLog = "";
    BuildStatus buildStatus = BuildStatus.FAILURE;

    // A new client is built and closed for each callout, so no connections are reused between
    // executions.
    try (final CloseableHttpClient client = HttpClientBuilder.create().build()) {
      // The entity is built for every request type but attached only to POST and PUT, so GET and
      // DELETE send no body.
      final StringEntity entity = new StringEntity(jsonPayload, "UTF-8");
      final HttpUriRequest httpRequest;

      // Create the correct HTTP request based on the specified type.
      if ("POST".equalsIgnoreCase(requestType)) {
        final HttpPost post = new HttpPost(endpoint);
        post.setEntity(entity);
        httpRequest = post;
      } else if ("GET".equalsIgnoreCase(requestType)) {
        httpRequest = new HttpGet(endpoint);
      } else if ("PUT".equalsIgnoreCase(requestType)) {
        final HttpPut put = new HttpPut(endpoint);
        put.setEntity(entity);
        httpRequest = put;
      } else if ("DELETE".equalsIgnoreCase(requestType)) {
        httpRequest = new HttpDelete(endpoint);
      } else {
        // Default to POST if the request type is unrecognized.
        logger.warn("Unsupported request type '{}' for action '{}'. Defaulting to POST.", requestType, action.getName());
        final HttpPost post = new HttpPost(endpoint);
        post.setEntity(entity);
        httpRequest = post;
      }

      // Add security header if present.
      if (StringUtils.isNotBlank(securityHeader)) {
        // The decrypted value must look like "Name: value"; splitting with limit 2 keeps later
        // colons in the value, e.g. "Authorization: Basic a:b" gives the name "Authorization" and
        // the value "Basic a:b".
        securityHeader = ENCRYPTOR.decrypt(securityHeader);
        final String[] parts = securityHeader.split(":", 2);
        // A decrypted value without a colon adds no header, but the request is still sent.
        if (parts.length == 2) {
          httpRequest.setHeader(parts[0].trim(), parts[1].trim());
        } else {
          logger.warn("Invalid security header format for action: {}", action.getName());
        }
      }

      // Ensure content type is set for relevant request types.
      if (httpRequest instanceof HttpPost || httpRequest instanceof HttpPut) {
        // Set after the security header, so setHeader here replaces any Content-Type that header
        // supplied.
        httpRequest.setHeader("Content-Type", "application/json");
      }

      // Execute the request.
      try (final CloseableHttpResponse response = client.execute(httpRequest)) {
        final int statusCode = response.getStatusLine().getStatusCode();
        final HttpEntity responseEntity = response.getEntity();
        // The body is read fully into memory; a response with no entity gives an empty body.
        final String responseBody = responseEntity != null ? EntityUtils.toString(responseEntity) : "";

        // Log text is the status line number followed by a blank line and the body, e.g. "Status
        // Code: 404" then the error page.
        executionLog = "Status Code: " + statusCode + "\n\n" + responseBody;
        System.out.println(executionLog);

        // Only 200 to 299 count as success, e.g. a final 201 succeeds while 404 or 500 fail.
        if (statusCode >= 200 && statusCode < 300) {
          buildStatus = BuildStatus.SUCCESS;
        } else {
          buildStatus = BuildStatus.FAILURE;
        }
      }

    } catch (Exception e) {
      // Any exception in building, decrypting, sending or reading lands here, and the stack trace
      // becomes the saved log.
      logger.error("Post deployment http callout execution failed for action: {}", action.getName(), e);
      executionLog = ExceptionUtils.getStackTrace(e);
      buildStatus = BuildStatus.FAILURE;
    }

    // Reached on every path after the endpoint check, so each callout that got past it saves
    // exactly one status and log.
    actionExecution.setStatus(buildStatus);
    releasePipelineService.saveStreamStageActionExecutionLog(actionExecution.getId(), buildStatus, executionLog);
  }

  /**
   * Takes a JSON template string and a context JSON string and substitutes placeholders 
   * using dot/bracket notation (e.g., ${prop} or ${obj.list[0]}).
   * It also supports serializing a node's value to a JSON string literal using the
   * ${prop#toString} syntax.
   *
   * @param payloadTemplate The template string with ${...} placeholders.
   * @param contextAsJson The full context object serialized as a JSON string.
   * @return The substituted JSON string, or the raw template on failure.
   */
  protected String parseJsonTemplateWithContext(final String payloadTemplate, final String contextAsJson) {
    String jsonPayload;
    try {
      // A new mapper is created per call; it both parses the context and serializes replacement
      // values.
      final ObjectMapper mapper = new ObjectMapper();
      // A context that is not valid JSON throws here and falls through to the raw-template
      // fallback.
      final JsonNode contextNode = mapper.readTree(contextAsJson);

      // Create a map of all possible paths to their corresponding JsonNode.
      final Map<String, JsonNode> replacementMap = new HashMap<>();
      // Flattens every node into dot/bracket paths, e.g. {"a":{"b":[{"c":1}]}} yields keys a, a.b,
      // a.b[0] and a.b[0].c, with containers and leaves both present.
      collectPathsForReplacement("", contextNode, replacementMap);

      String finalPayload = payloadTemplate;
      // Sort paths by length, longest first, to handle nested properties correctly.
      final List<String> sortedKeys = new ArrayList<>(replacementMap.keySet());
      // Longest paths are tried first; keys of equal length keep the HashMap's order, and the
      // subtraction cannot overflow because lengths are non-negative.
      sortedKeys.sort((k1, k2) -> k2.length() - k1.length());

      for (final String key : sortedKeys) {
        if (key.isEmpty()) continue; // Skip the root object itself.

        final JsonNode valueNode = replacementMap.get(key);
        final String placeholder = "${" + key + "}";
        // The #toString form is handled only for container nodes; for a value node it matches none
        // of the cases below and stays in the output unchanged.
        final String stringifyPlaceholder = "${" + key + "#toString}";

        // Case 1: Handle the ${prop#toString} syntax for container nodes.
        if (finalPayload.contains(stringifyPlaceholder) && valueNode.isContainerNode()) {
          // First, serialize the node to its raw JSON string representation.
          String valueAsJson = mapper.writeValueAsString(valueNode);
          // To insert it as a valid string literal, we must serialize that string again.
          String jsonStringLiteral = mapper.writeValueAsString(valueAsJson);
          // Replace the placeholder, including the quotes around it, with the final literal.
          finalPayload = StringUtils.replace(finalPayload, "\"" + stringifyPlaceholder + "\"", jsonStringLiteral);
        }
        // Case 2: Handle container nodes (objects/arrays) without the special syntax.
        if (valueNode.isContainerNode()) {
          // For containers only the quoted form is replaced, quotes included, e.g. "x": "${a.b}"
          // becomes "x": [{"c":1}]; an unquoted ${a.b} is left as it is.
          String quotedPlaceholder = "\"" + placeholder + "\"";
          if (finalPayload.contains(quotedPlaceholder)) {
            String valueAsJson = mapper.writeValueAsString(valueNode);
            finalPayload = StringUtils.replace(finalPayload, quotedPlaceholder, valueAsJson);
          }
        }
        // Case 3: Handle simple value nodes (strings, numbers, etc.).
        else if (valueNode.isValueNode()) {
          // For primitive values, the placeholder is just replaced by the value itself.
          // Text values are JSON-escaped so they stay valid inside a quoted string.
          String valueStr = valueNode.asText();
          // Text is written as a JSON string and its outer quotes removed, so a value He said "hi"
          // becomes He said \"hi\" and stays valid inside an existing quoted string.
          if (valueNode.isTextual()) {
            String quotedValue = mapper.writeValueAsString(valueStr);
            valueStr = quotedValue.substring(1, quotedValue.length() - 1);
          }
          // Every occurrence is replaced, quoted or not; numbers and booleans go in via asText,
          // e.g. 42 becomes 42, and a JSON null becomes the word null.
          finalPayload = StringUtils.replace(finalPayload, placeholder, valueStr);
        }
      }
      // Placeholders whose path is not in the context are left in the output as written.
      jsonPayload = finalPayload;
      logger.info("Performed substitution on payload template.");
    } catch (Exception e) {
      logger.error("Failed to perform substitution on payload template. Using raw template.", e);
      // Any failure, including a serialization error midway, discards the partial result and
      // returns the template untouched.
      jsonPayload = payloadTemplate; // Fallback to the raw template.
    }
    return jsonPayload;
  }

  /**
   * Recursively traverses a JsonNode and adds its full path and corresponding node
   * to a destination map. The path is built using dot and bracket notation, consistent
   * with placeholders in the payload template.
   *
   * @param prefix The current path prefix (e.g., "obj" or "obj.list").
   * @param jsonNode The current node to process.
   * @param dest The destination map to populate with path -> node entries.
   */
  private void collectPathsForReplacement(String prefix, JsonNode jsonNode, Map<String, JsonNode> dest) {
    // The root is called with an empty prefix and is not stored, so only named paths reach the
    // map.
    if (StringUtils.isNotEmpty(prefix)) {
      dest.put(prefix, jsonNode);
    }

    if (jsonNode.isObject()) {
      jsonNode.fields().forEachRemaining(entry -> {
        // Top-level fields get no leading dot; nested ones join with a dot, e.g. "pipeline" then
        // "pipeline.data".
        String entryPrefix = StringUtils.isEmpty(prefix) ? entry.getKey() : prefix + "." + entry.getKey();
        collectPathsForReplacement(entryPrefix, entry.getValue(), dest);
      });
    } else if (jsonNode.isArray()) {
      for (int i = 0; i < jsonNode.size(); i++) {
        // Array elements take zero-based indexes appended straight to the parent path, e.g.
        // "apps[0]", "apps[1]".
        String newPrefix = prefix + "[" + i + "]";
        collectPathsForReplacement(newPrefix, jsonNode.get(i), dest);
      }
    }
  }

  /**
   * Runs the action as a CI job on the first active "ci" profile, passing the action parameters
   * and the full JSON context, then derives the status from the job log.
   */
  private void executeStreamStageCIJobAction(ReleasePipeline releasePipeline, StreamStage streamStage,
            StreamStageDeployment lastSucessfulStreamStageDeployment, Action action,
            StreamStageActionExecution actionExecution,
            List<ApplicationBlueprintRevision> deployedApplicationBlueprintRevisions,
            List<ArtifactBuild> deployedArtifacts, boolean hasPlatformInstanceChange) {
        // Returns without saving anything, leaving the execution's status unchanged.
        if (action == null) return;
        // Parameters are sent as a name-to-value map; duplicate names keep the last value seen.
        Map<String, String> jobParams = constructParams(action);
        String jobJsonPayload = constructJsonPayload(releasePipeline, streamStage, lastSucessfulStreamStageDeployment, deployedApplicationBlueprintRevisions, deployedArtifacts, action);
        String jobName = action.getName();
        logger.info("Invoking post deployment job: {}", jobName);
        final ContinuousIntegrationServer ciServer = cdpService.findFirstActiveProfile("ci").getCiServer();
        // The server URL is converted to a URI through its string form for use by the HTTP client.
        URI url = URI.create(ciServer.getUrl().toString());
        // Credentials come from the CI profile, with the stored password decrypted here.
        JenkinsHttpClient httpclient = new JenkinsHttpClient(url, ciServer.getUsername(), ENCRYPTOR.decrypt(ciServer.getPassword()));
        String crumbResponse = null;
        try {
            // Fetching the crumb may fail; the failure is swallowed and a null crumb goes into the
            // job execution.
            crumbResponse = httpclient.getCrumbResponse(url);
        } catch (Exception e) {
            //ignore here
        }
        // The job execution object carries the name, parameters, JSON payload and crumb, and
        // receives the log that decides the status.
        CIServerJobService.JobExecution jobExecution = new CIServerJobService.JobExecution(jobName, jobParams, jobJsonPayload, crumbResponse);

        // In mock mode no job is invoked, but a log is still produced so the status logic below
        // runs the same way.
        if (!ConfigurationUtility.isMockEnabled()) {
            try {
                // The profile is looked up again here; any exception from the invocation becomes
                // the log, which then lacks the success marker and yields FAILURE.
                cdpService.invokeJob(cdpService.findFirstActiveProfile("ci"), jobExecution);
            } catch (Exception e) {
                logger.error("Post deployment job execution failed", e);
                jobExecution.setLog(ExceptionUtils.getStackTrace(e));
            }
        } else {
            // This log contains the success marker, so a skipped job is recorded as SUCCESS.
            jobExecution.setLog("Skipping post deployment job execution due to mock mode - " + SUCCESS_RESLUT);
        }
        // Status comes only from the log text, not from an exit code or HTTP status.
        BuildStatus buildStatus = deriveStatusUsingExecutionLog(jobExecution.getLog());
        actionExecution.setStatus(buildStatus);
        releasePipelineService.saveStreamStageActionExecutionLog(actionExecution.getId(), buildStatus, jobExecution.getLog());
    }

    /**
     * Returns SUCCESS when the marker appears anywhere in the log, e.g. a log ending in "Finished:
     * SUCCESS"; a null log or one ending in "Finished: FAILURE" gives FAILURE.
     */
    private BuildStatus deriveStatusUsingExecutionLog(String executionLog) {
        if ( executionLog!=null
                && StringUtils.contains(executionLog, SUCCESS_RESLUT)) {
            return BuildStatus.SUCCESS;
        }
        return BuildStatus.FAILURE;
    }

    /**
     * Builds a CIJobPayload by mapping the pipeline first and then filling stage, platform, stream
     * and platform instance into its nested data; deployment, application and artifact details are
     * added only when the action asks for stream model properties. Returns "{}" if serialization
     * fails.
     */
    protected String constructJsonPayload(ReleasePipeline releasePipeline, StreamStage streamStage,
                                          StreamStageDeployment lastSuccessfulStreamStageDeployment,
                                          List<ApplicationBlueprintRevision> deployedApplicationBlueprintRevisions,
                                          List<ArtifactBuild> deployedArtifacts, Action action) {

        // Default result when serialization fails.
        String jsonPayload = "{}";
        CIJobPayload ciJobPayload = null;
        try {
            ciJobPayload = new CIJobPayload();

            if (releasePipeline != null) {
                // Mapped first so later mappings of stage, stream and platform instance fill the
                // nested parts already created under the pipeline.
                dozerMapper.map(releasePipeline, ciJobPayload.getPipeline());
            }

            if (streamStage != null) {
                final String stageRef = streamStage.getStageRef();
                // The stage and stream are looked up in the pipeline by the references the stream
                // stage holds.
                Stage stage = releasePipeline.getStage(stageRef);
                if (stage != null) {
                    dozerMapper.map(stage, ciJobPayload.getPipeline().getData().getStage());
                }
                if (streamStage.getPlatform() != null) {
                    // Mapped after the stage, so the stream stage's platform values land in the
                    // stage's platform object.
                    dozerMapper.map(streamStage.getPlatform(), ciJobPayload.getPipeline().getData().getStage().getPlatform());
                }

                final String streamRef = streamStage.getStreamRef();
                Stream stream = releasePipeline.getStream(streamRef);
                dozerMapper.map(stream, ciJobPayload.getPipeline().getData().getStream());

                if (streamStage.getPlatformInstance() != null) {
                    // The platform instance from the stream stage is mapped first; its properties
                    // may then be replaced from a fresh load below.
                    dozerMapper.map(streamStage.getPlatformInstance(), ciJobPayload.getPipeline().getData().getPlatformInstance());

                    //start -- to get fully computed model properties of target platform instance
                    PlatformInstance targetPlatformInstance = platformInstanceService.findOne(streamStage.getPlatformInstance().getId(), "+model.infrastructure", "configuration", "model");
                    // If the reload finds nothing or has no service template, the mapped
                    // properties stay as they are, whatever the inclusion flag says.
                    if (targetPlatformInstance != null && targetPlatformInstance.getServiceTemplate() != null) {
                        ServiceTemplate serviceTemplate = targetPlatformInstance.getServiceTemplate();
                        final ServiceTemplate fullyExpandedServiceTemplate = ServiceTemplateUtility.expand(serviceTemplate, true);
                        // The service template is fully expanded and turned into a sorted property
                        // model, which is what gets sent when properties are included.
                        SortedProperties fullyComputedModel = MappingHelper.toCliModel(fullyExpandedServiceTemplate, true, true);
                        // With the flag off the properties are set to null, so platform instance
                        // properties appear in the payload only when the action asks for them.
                        if (!action.isIncludePlatformInstanceProperties()) {
                            ciJobPayload.getPipeline().getData().getPlatformInstance().setProperties(null);
                        } else {
                            ciJobPayload.getPipeline().getData().getPlatformInstance().setProperties(fullyComputedModel);
                        }
                    }
                    //end -- to get fully computed model properties of target platform instance
                }
            }
            // Everything below, including the applications and artifacts lists, is filled only
            // when the action includes stream model properties.
            if (action.isIncludeStreamModelProperties()) {
                if (lastSuccessfulStreamStageDeployment != null) {
                    if (null != lastSuccessfulStreamStageDeployment.getStreamModelSnapshot()) {
                        Set<Property> streamModelPropertiesSet = lastSuccessfulStreamStageDeployment.getStreamModelSnapshot().getProperties();
                        Map<String, String> streamModelPropertiesMap = new HashMap<>();
                        for (Property property : streamModelPropertiesSet) {
                            // Properties are keyed by name with their resolved values; on
                            // duplicate names the last one iterated wins.
                            streamModelPropertiesMap.put(property.getName(), property.getResolvedValue());
                        }
                        ciJobPayload.getPipeline().getData().setStreamModelSnapshot(streamModelPropertiesMap);
                    }
                    // The deployment is mapped onto the whole payload after the snapshot map has
                    // been set.
                    dozerMapper.map(lastSuccessfulStreamStageDeployment, ciJobPayload);

                    Set<AppInfo> apps = lastSuccessfulStreamStageDeployment.getAppInfo().getApplications();
                    // Apps are ordered by ascending sequence. Apps with equal sequence are all
                    // kept.
                    List<AppInfo> sortedApps = abpOrder.sortedCopy(apps);
                    // Each application is visited in sequence order: it is marked deployed if
                    // present in the deployed revisions, and then its blueprint's artifacts are
                    // merged into the payload's artifact list.
                    for (final AppInfo app : sortedApps) {
                        final String abpId = app.getAbpVersion().getParent().getId();
                        final String abpVersion = app.getAbpVersion().getVersion();
                        final Integer abpRevisionNumber = app.getAbpRevisionNumber();
                        // Deployed marking is skipped when no revisions were deployed, but the
                        // artifact merge below still runs.
                        if (CollectionUtils.isNotEmpty(deployedApplicationBlueprintRevisions)) {
                            Optional<ApplicationBlueprintRevision> result = Iterables.tryFind(deployedApplicationBlueprintRevisions, new Predicate<ApplicationBlueprintRevision>() {
                                @Override
                                public boolean apply(ApplicationBlueprintRevision input) {
                                    // A revision matches only if blueprint id, version and
                                    // revision number all equal the application's.
                                    if (abpId.equals(input.getAbpVersion().getParent().getId()) && abpVersion.equals(input.getAbpVersion().getVersion()) && abpRevisionNumber.equals(input.getRevisionNumber())) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            if (result.isPresent()) {
                                // The payload's stream application is then found by blueprint id
                                // and version alone; the revision number is written onto it below.
                                Optional<CIJobPayload.PAppInfo> appInfoResult = Iterables.tryFind(ciJobPayload.getPipeline().getData().getStream().getApplications(), new Predicate<CIJobPayload.PAppInfo>() {
                                    @Override
                                    public boolean apply(CIJobPayload.PAppInfo input) {
                                        if (abpId.equals(input.getAbpVersion().getId()) && abpVersion.equals(input.getAbpVersion().getVersion())) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });

                                if (appInfoResult.isPresent()) {
                                    CIJobPayload.PAppInfo targetAppInfo = appInfoResult.get();
                                    // The blueprint name is taken from the parent blueprint,
                                    // together with the revision number and the deployed flag.
                                    targetAppInfo.getAbpVersion().setName(app.getAbpVersion().getParent().getName());
                                    targetAppInfo.setAbpRevisionNumber(abpRevisionNumber);
                                    targetAppInfo.setDeployed(true);
                                }
                            }
                        }

                        ApplicationBlueprintVersion abvFromStreamDefinition = app.getAbpVersion();
                        // The version is reloaded from the service because the artifact list used
                        // next comes from this loaded version.
                        ApplicationBlueprintVersion abv = applicationBlueprintService.findVersion(abvFromStreamDefinition.getParent().getId(), abvFromStreamDefinition.getVersion());
                        for (ApplicationBlueprintVersionArtifact abpArt : abv.getArtifacts()) {
                            Artifact artifact = abpArt.getArtifact();
                            final String version = abpArt.getUserVersion();
                            // Artifacts are shared across applications by id, so one artifact used
                            // by two blueprints appears once with both blueprint ids in abpRef.
                            CIJobPayload.PArtifact partifact = findExistingOrCreateNewArtifactFrom(artifact, ciJobPayload.getPipeline().getData().getArtifacts());
                            partifact.getAbpRef().add(abvFromStreamDefinition.getParent().getId());
                            if (CollectionUtils.isNotEmpty(deployedArtifacts)) {
                                // No break: when several deployed builds share the artifact id,
                                // the last one in the list sets version, build and SCM state.
                                for (ArtifactBuild deployedArtifact : deployedArtifacts) {
                                    if (deployedArtifact.getComponent().getId().equals(partifact.getId())) {
                                        partifact.setVersion(deployedArtifact.getBinaryVersion());
                                        partifact.setBuild(deployedArtifact.getBuildNumber());
                                        partifact.setDeployed(true);
                                        partifact.setScmState(deployedArtifact.getScmState());
                                    }
                                }
                            }
                            // Falls back to the blueprint's declared version and build only if
                            // neither was set, so an artifact filled by a deployed build or an
                            // earlier application keeps those values.
                            if (partifact.getVersion() == null && partifact.getBuild() == null) {
                                partifact.setVersion(version);
                                partifact.setBuild(abpArt.getBuildNumber());
                                partifact.setDeployed(false);
                                // SCM state comes from the latest build of the artifact version
                                // whose user version equals the declared one; if several match,
                                // the last one wins.
                                for (ArtifactVersion versionArt : artifact.getVersions()) {
                                    if (versionArt.getUserVersion().equals(version)) {
                                        ScmState scmState = versionArt.getLatestBuild().getScmState();
                                        partifact.setScmState(scmState);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Serializes the whole payload, including any nulls left in it.
            jsonPayload = new ObjectMapper().writeValueAsString(ciJobPayload);
        } catch (JsonProcessingException e) {
            // Only serialization errors are caught here; the method then returns "{}".
            logger.warn("Could not convert {} to json to provide to CI", ciJobPayload);
        }
        return jsonPayload;
    }

    /**
     * Looks up the payload artifact by id; if none exists a new one is mapped from the artifact
     * and appended, so later lookups in the same payload reuse it.
     */
    private CIJobPayload.PArtifact findExistingOrCreateNewArtifactFrom(Artifact artifact,
            List<CIJobPayload.PArtifact> sourceArtifacts) {
        CIJobPayload.PArtifact targetArtifact = null;
        // The loop has no break, so if ids were duplicated the last matching entry would be
        // returned.
        for (CIJobPayload.PArtifact existing : sourceArtifacts) {
            if (artifact.getId().equals(existing.getId())) {
                targetArtifact = existing;
            }
        }
        if (targetArtifact == null) {
            targetArtifact = new CIJobPayload.PArtifact();
            dozerMapper.map(artifact, targetArtifact);
            sourceArtifacts.add(targetArtifact);
        }
        return targetArtifact;
    }

    private Map<String, String> constructParams(Action action) {
        // A null action or one with no parameters gives an empty, mutable map rather than null.
        if (action == null || CollectionUtils.isEmpty(action.getParams())) {
            return new HashMap<String, String>();
        }
        Map<String, String> params = new HashMap<String, String>();
        for (ActionParameter param : action.getParams()) {
          // Duplicate parameter names overwrite earlier entries, so the last one in iteration
          // order is kept.
          params.put(param.getName(), param.getValue());
        }
        return params;
    }

    @Override
    public List<Action> getPreValidationActions() {
        // Delegates straight to the persistence service with no filtering here.
        return persistenceService.getPreValidationActions();
    }

    @Override
    public List<PreDeploymentValidationType> getPreDeploymentValidationTypes(String streamStageDeploymentId) {
        // Delegates straight to the persistence service with the deployment id as given.
        return persistenceService.getPreDeploymentValidationTypes(streamStageDeploymentId);
    }
}
