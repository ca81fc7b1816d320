/*
 * Runs the MyST agent for a platform instance action, built from data that earlier steps left in
 * the context: "nodes_reachable", "stream_logs", "compute_nodes" and "myst_model_release". execute
 * derives user-defined and fully computed CLI models plus an expanded template from the desired
 * service template, adds the first active delivery profile, the custom actions and the artifacts,
 * and then invokes the agent. The agent's drift, final introspection and restart outputs are
 * copied back into the context when present. On failure, any support artifact zip is stored
 * through the inner RecordArtifact before the error is rethrown.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.common.exceptions.AbortedException;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.metadata.core.MystCustomActionService;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.myst.runtime.AgentInvoker;
import com.tortara.fusioncloud.myst.runtime.model.AgentInvocationRequest;
import com.tortara.fusioncloud.myst.runtime.model.AgentInvocationRequestBuilder;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.core.RawContentService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.legacy.mapping.MappingHelper;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.RawContent;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.invokeMyST")
public class InvokeMyST extends StepBase<InstanceContext> {
    private static final Logger LOG = LoggerFactory.getLogger(InvokeMyST.class);

    /**
     * Number of stored support artifacts of one name that are kept after a new one is saved
     * (default 5). It is passed to deleteOlderArtifacts.
     */
    @Value("${fc.count.retain.support_artifact:5}")
    private Integer artifactCountToRetain;

    @Autowired
    private MystCustomActionService customActionService;

    @Autowired
    private RawContentService rawContentService;
    /**
     * Injected as a Provider, so the service is looked up through get() at the moment a support
     * artifact is linked, not at construction.
     */
    @Autowired
    private Provider<PlatformInstanceService> platformInstanceService;

    
    @Autowired
    private ContinuousDeliveryProfileService continuousDeliveryProfileService;


    @Override
    public boolean skip(InstanceContext context) throws WorkflowException {
    	PlatformFlavour platformInstanceFlavour = context.getPlatformInstance().getFlavour();
        // Same run conditions as the enrichment step, except the SOACS case. Here it covers only
        // PRE_EXISTING OCI or CLASSIC infrastructure for non-PROVISION actions, so ON_DEMAND SOACS
        // does not make this step run.
        if(platformInstanceFlavour == PlatformFlavour.FMW ||
                    ( PlatformInstanceActionType.DEPLOY == context.getIntendedInstanceAction().getType() && context.getImplementationSource() != ImplementationSource.STUDIO)
                    || skipForSoacs(context)
        )
            return false;
        return true;
    }

    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
      PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();
      LogObserver logObserver = context.getLogObserver();
      // Both flags are unboxed from the context, so an earlier step must have stored them; an
      // absent key raises a NullPointerException here.
      boolean nodesReachable = (Boolean) context.get("nodes_reachable");
      boolean streamLogs = (Boolean) context.get("stream_logs");

      if (nodesReachable) {
          List<Artifact> artifactsAvailableToDeploy;
          // A DEPLOY with a null or empty artifact list does nothing and returns false. Any other
          // action type invokes the agent even without artifacts.
          if (PlatformInstanceActionType.DEPLOY == intendedInstanceAction.getType() &&
                  ((artifactsAvailableToDeploy = context.getArtifacts()) == null || artifactsAvailableToDeploy.size() == 0)) {
              // nothing to deploy
          } else {
              ServiceTemplate serviceTemplate = context.getDesiredServiceTemplate();
              // Both models come from the same template and differ only in the first flag: false
              // for the user-defined model, true for the fully computed one.
              SortedProperties userDefinedModel = MappingHelper.toCliModel(serviceTemplate, false, false);
              SortedProperties fullyComputedModel = MappingHelper.toCliModel(serviceTemplate, true, false);

              // The models above are built from the unexpanded template, while the request carries
              // this expanded copy.
              ServiceTemplate fullyExpandedServiceTemplate = ServiceTemplateUtility.expand(serviceTemplate, true);

              // Map stored under "compute_nodes" by the enrichment step; the cast is unchecked and
              // yields null if that key was never set.
              Map<String, ComputeNode> computeNodes = (Map<String, ComputeNode>) context.get("compute_nodes");

              ContinuousDeliveryProfile cdp = getContinuousDeliveryProfile(context);
              AgentInvocationRequest invocationRequest = AgentInvocationRequestBuilder.instance()
                      .withIntendedAction(intendedInstanceAction)
                      .withComputeNodes(computeNodes)
                      .withServiceTemplate(fullyExpandedServiceTemplate)
                      .withReleaseModel((SortedProperties) context.get("myst_model_release"))
                      .withUserDefinedModel(userDefinedModel)
                      .withFullyComputedModel(fullyComputedModel)
                      .withContinousDeliveryProfile(cdp)
                      .withCustomActions(customActionService.query("content"))
                      .withStreamExecutionLog(streamLogs)
                      .withMockConfiguration(context.getMockConfiguration())
                      .withArtifactsToBeDeployed(context.getArtifacts())
                      .build();

              LOG.info("Invoking MyST Agent now");
              logObserver.record("Invoking the MyST Agent now");

              AgentInvoker agentInvoker = new AgentInvoker(invocationRequest);
              // The observer is registered before execute so the agent's log output reaches the
              // action's log.
              agentInvoker.registerLogObserver(logObserver);

              try {
                  agentInvoker.execute();
                  byte[] introspectionDriftOutput = agentInvoker.getAgentInvocationResult().getIntrospectionDriftContent();
                  byte[] introspectionFinalOutput = agentInvoker.getAgentInvocationResult().getIntrospectionFinalContent();
                  byte[] restartOutput = agentInvoker.getAgentInvocationResult().getRestartContent();

                  // Each output is optional, and null leaves the matching context field untouched.
                  // Only a non-null restart output also marks the instance as needing a restart.
                  if (introspectionDriftOutput != null) {
                      LOG.debug("Setting introspection drift result with size of {} bytes", introspectionDriftOutput.length);
                      context.setIntrospectionDriftResult(introspectionDriftOutput);
                  }

                  if (introspectionFinalOutput != null) {
                      LOG.debug("Setting introspection final output with size of {} bytes", introspectionFinalOutput.length);
                      context.setIntrospectionFinalResult(introspectionFinalOutput);
                  }

                  if (restartOutput != null) {
                      LOG.debug("Setting restart required to true with output size of {} bytes", restartOutput.length);
                      context.setRestartResult(restartOutput);
                      context.setRestartRequired(true);
                  }

              }catch(Exception e) {
                // The support artifact is saved before rethrowing. RecordArtifact logs and
                // swallows its own failures, so the original error still propagates.
                if(agentInvoker.getAgentInvocationResult().getSupportArtifactContent() != null) {
                  RecordArtifact mystSupportAartifact = new RecordArtifact(context.getIntendedInstanceAction().getId());
                  mystSupportAartifact.recordSupportArtifact("myst-support-artifact", "zip", agentInvoker.getAgentInvocationResult().getSupportArtifactContent());
                }
                // An abort is rethrown as a fresh AbortedException without the cause, and every
                // other exception is wrapped with code MYST3700.
                if(e instanceof AbortedException) {
                    throw new AbortedException();
                }
                else {
                    throw new WorkflowException("MYST3700", e, "An issue occured during execution.");
                }
            }

          }
      } else {
            // Unreachable nodes are only logged, and the step returns false just as on a normal
            // run.
            LOG.warn("The nodes are not reachable, hence skipping the MyST agent invocation");
        }
      return false;
  }




    /**
     * Returns the first active profile found for these four names, whatever instance is in the
     * context.
     */
    private ContinuousDeliveryProfile getContinuousDeliveryProfile(InstanceContext context) {
        return continuousDeliveryProfileService.findFirstActiveProfile("binaryRepository", "vcs", "workspace", "environmentType");
    }

    private boolean skipForSoacs(InstanceContext context) {
        com.tortara.fusioncloud.platform.model.PlatformFlavour platformInstanceFlavour = context.getPlatformInstance().getFlavour();
        InfrastructureProviderSelection infrastructureProviderSelection = context.getPlatformInstance().getModel().getInfrastructureProviderSelection();
        InfrastructureProviderType infrastructureProviderType = infrastructureProviderSelection.getType();

        // All four conditions must hold. Example: SOACS, PRE_EXISTING, CLASSIC and DEPLOY gives
        // true, so the step runs. The same setup with PROVISION, or any ON_DEMAND infrastructure,
        // gives false.
        return platformInstanceFlavour == PlatformFlavour.SOACS
                && infrastructureProviderType == InfrastructureProviderType.PRE_EXISTING
                && (infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OCI || infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.CLASSIC)
                && PlatformInstanceActionType.PROVISION != context.getIntendedInstanceAction().getType();

    }

    /**
     * Inner (non-static) class, so it reaches the enclosing step's rawContentService,
     * platformInstanceService and artifactCountToRetain. Each instance is bound to one action id.
     */
    public class RecordArtifact {
    	String actionId;
    	String name;
    	String type;

    	RecordArtifact(String actionId) {
    		this.actionId = actionId;
    	}
    
    	/**
    	 * Stores the content, links the new raw content id to the action, then prunes older
    	 * artifacts of the same name down to artifactCountToRetain. These steps run in order
    	 * inside one try, so a failure in one skips the later ones, and the exception is only
    	 * logged, never thrown.
    	 */
    	public void recordSupportArtifact(String name, String type, byte[] content) {
    		RawContent rawContent = new RawContent(name, type,  content);
            try {
            	rawContent = rawContentService.create(rawContent);
            	platformInstanceService.get().updateRawContentRefs(rawContent.getId(), actionId, false, false);

                rawContentService.deleteOlderArtifacts(name, artifactCountToRetain);
            } catch(Exception e) {
            	LOG.warn("Not able to persist support artifact.", e);
            }
        }

    }

}
