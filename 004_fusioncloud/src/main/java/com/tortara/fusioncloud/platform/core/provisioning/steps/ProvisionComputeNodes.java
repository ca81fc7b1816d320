/*
 * Workflow step that creates the compute nodes of a platform instance being provisioned, taking
 * one of three paths. For an on-demand SOACS instance on OCI it copies the OCI configuration into
 * a per-instance workspace, provisions through OCIProvisioningServiceImpl and patches the stored
 * platform instance with the returned service template. For other on-demand flavours it looks up
 * the provider's provisioning service and runs one ParallelProvisioningCallable per compute node
 * on a thread pool; each task retries EC2 request-limit errors and records its node as
 * CREATE_COMPLETED, and the step fails if any task fails. Otherwise, or when the context asks to
 * skip provisioning, every compute node template is simply marked CREATE_COMPLETED. State is
 * shared through context entries "compute_nodes", "infrastructure_selection" and
 * "admin_server_node".
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.amazonaws.services.ec2.model.AmazonEC2Exception;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.provisioning.ProvisioningException;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.infrastructure.provider.oci.OCIProvisioningServiceImpl;
import com.tortara.fusioncloud.infrastructure.spi.InfrastructureProviderFacadeLocator;
import com.tortara.fusioncloud.infrastructure.spi.ProvisioningService;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.persistence.ToscaDataAccessService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Plugin - Core
 * Step - Provision Compute Nodes
 *
 */
@Component("provisioning.steps.provisionComputeNodes")
public class ProvisionComputeNodes extends StepBase<InstanceContext> {

    private static final Logger logger = LoggerFactory.getLogger(ProvisionComputeNodes.class);

    @Autowired
    private InfrastructureProviderFacadeLocator infrastructureProviderFacadeLocator;

    @Autowired
    private ToscaDataAccessService toscaDataAccessService;

    @Autowired
    private PlatformInstancePersistenceService instancePersistenceService;

    /**
     * Because && binds tighter than ||, the not-existing test applies to each alternative. For
     * example, FMW with a PROVISION action and isExisting false returns false, while the same
     * action with isExisting true returns true.
     */
    @Override
    public boolean skip(InstanceContext context) throws WorkflowException {
        // The OCI flavour test reads this context entry, whereas isOnDemand reads the selection
        // held on the platform instance's model, so the two can differ.
        InfrastructureProviderSelection infrastructureProviderSelection = (InfrastructureProviderSelection) context.get("infrastructure_selection");
        PlatformInstanceAction action = context.getIntendedInstanceAction();
        // Only run when provisioning new FMW nodes or new on-demand SOACS nodes on OCI
        if ((context.getPlatformInstance().getModel().getBlueprint().getFlavour() == PlatformFlavour.FMW && action.getType() == PlatformInstanceActionType.PROVISION) && !action.getIsExisting()
                || (context.getPlatformInstance().getModel().getBlueprint().getFlavour() == PlatformFlavour.SOACS && isOnDemand(context) && action.getType() == PlatformInstanceActionType.PROVISION && infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OCI) && !context.getIntendedInstanceAction().getIsExisting()) return false;
        else return true;
    }

    /**
     * The branches are tested in order. A SOACS instance that is not on-demand OCI falls through
     * to the last branch, because the middle branch excludes SOACS. The middle branch's on-demand
     * test reads the context selection rather than the model's.
     */
    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        LogObserver logObserver = context.getLogObserver();
        // Only the map's values are used here; the keys play no part in this step.
        Map<String, ComputeNode> computeNodes = (Map<String, ComputeNode>) context.get("compute_nodes");
        InfrastructureProviderSelection infrastructureProviderSelection = (InfrastructureProviderSelection) context.get("infrastructure_selection");
        PlatformInstanceAction instanceAction = context.getIntendedInstanceAction();

        if (context.getPlatformInstance().getModel().getBlueprint().getFlavour() == PlatformFlavour.SOACS && isOnDemand(context) &&
                infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OCI) {
            logger.info("Configuring directory for OCI");
            // The workspace is named after the platform instance id and receives a copy of the OCI
            // provider configuration before provisioning uses it.
            File configurationDirectory = getConfigurationDirectory(context.getPlatformInstance().getId());
            logger.info("Provisioning the compute node(s)");
            // This branch constructs the OCI service directly rather than obtaining it through the
            // facade locator.
            OCIProvisioningServiceImpl ociProvisioningServiceImpl = new OCIProvisioningServiceImpl(context.getPlatformInstance().getId(), logObserver);
            ServiceTemplate desiredServiceTemplate = ociProvisioningServiceImpl.provisionComputeNode(infrastructureProviderSelection,
                    context.getDesiredServiceTemplate(), configurationDirectory);
            // The version and revision numbers come from the intended action, and the template is
            // the one returned by the OCI provisioning call.
            patchPlatformInstance(context.getPlatformInstance(), instanceAction.getPlatformModelVersionNo(),
                    instanceAction.getPlatformBlueprintRevisionNo(), instanceAction.getPlatformModelRevisionNo(), desiredServiceTemplate);
        } else if (infrastructureProviderSelection.getType() == InfrastructureProviderType.ON_DEMAND && context.getPlatformInstance().getModel().getBlueprint().getFlavour() != PlatformFlavour.SOACS) {
            // When the context marks provisioning as skipped, the infrastructure is treated as
            // already present and the nodes are only marked complete.
            if (!context.isSkipProvision()) {
                // The pool created below has one thread per compute node, so every node is
                // provisioned at the same time. An empty map makes newFixedThreadPool throw
                // IllegalArgumentException before any task is submitted.
                ProvisioningService provisioningService = infrastructureProviderFacadeLocator.getFacade(infrastructureProviderSelection.getType(),
                        infrastructureProviderSelection.getFlavour()).getProvisioningService();
                //We use Executor framework to parallelize compute node creation
                ExecutorService executor = Executors.newFixedThreadPool(computeNodes.size());

                // take() returns futures in completion order, not submission order, so failures
                // are seen as soon as they happen.
                CompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);

                ArrayList<Future<Boolean>> futures = new ArrayList<>();

                // Create n tasks to parallel provision instances and workers to handle them using executor
                for (ComputeNode computeNode : computeNodes.values()) {

                    // All tasks share the same context and provisioning service; only the compute
                    // node differs between them.
                    Callable<Boolean> worker = new ParallelProvisioningCallable(provisioningService, context, computeNode);
                    logger.debug("Adding parallel provisioning worker for compute node - {}", computeNode.getLinkedNodeTemplate().getId());
                    Future<Boolean> submit = completionService.submit(worker);
                    futures.add(submit);
                }

                //Wait for tasks to complete
                int received = 0;
                int failed = 0;
                ArrayList<Throwable> exceptions = new ArrayList<>();
                // The loop ends only once every submitted task has been taken, whether it
                // succeeded or failed. For example, with 3 nodes and one failure, received reaches
                // 2 and failed reaches 1, and the sum of 3 ends the wait.
                while (!((received + failed) == computeNodes.size())) {
                    try {
                        Future<Boolean> resultFuture = completionService.take(); //blocks if none available
                        // A task that threw has its exception rethrown here wrapped in
                        // ExecutionException, and the catch below counts it as a failure.
                        resultFuture.get(); //error will throw the exception
                        received++;
                        logger.debug("{} instance out of {} finished creating.", received, computeNodes.size());
                    } catch (Exception e) {
                        logger.error("Error while creating infrastructure node", e);
                        failed++;
                        exceptions.add(e);
                    }
                }

                // Every task has finished by now, so shutdown just releases the pool threads.
                executor.shutdown();
                if (!exceptions.isEmpty()) {
                    // Only the first failure becomes the cause; the total goes into the message.
                    // For example, 2 failures out of 5 nodes read "2 node/s failed to create."
                    throw new WorkflowException("MYST3504", exceptions.get(0), "Error/s while creating compute nodes. " +
                            exceptions.size() + " node/s failed to create.");
                }

                if (infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OJCS) {
                }
                // This flag is set only after every node succeeded, because any failure throws
                // above.
                context.setFirstTimeProvision(true);
            } else {
                logger.info("No provisioning required as infrastructure is already provisioned. Marking all as CREATE_COMPLETED");
                // No provider is contacted; the template ids of all compute nodes are marked
                // complete in a single update.
                toscaDataAccessService.updateNodeState(context.getDesiredServiceTemplate().getId(), null, getComputeNodeTemplates(computeNodes), NodeState.CREATE_COMPLETED);
            }
        } else {
            logger.info("No provisioning required for pre-existing infrastructure. Marking all as CREATE_COMPLETED");
            // Reached when the context selection is not on-demand, or for SOACS that is not
            // on-demand OCI.
            toscaDataAccessService.updateNodeState(context.getDesiredServiceTemplate().getId(), null, getComputeNodeTemplates(computeNodes), NodeState.CREATE_COMPLETED);
        }

        logger.info("Setting the admin host name if required against the platform instance");
        updateAdminHostName(context);
        // Flushed once, after all branches, so it also covers records the worker threads made.
        logObserver.flush();
        return false;
    }

    /**
     * A non-static inner class, so each task can use the outer step's toscaDataAccessService. It
     * provisions one node and retries only EC2 RequestLimitExceeded errors.
     */
    public class ParallelProvisioningCallable implements Callable<Boolean> {

        private ProvisioningService provisioningService;
        private InstanceContext context;
        private ComputeNode computeNode;

        public ParallelProvisioningCallable(ProvisioningService provisioningService, InstanceContext context, ComputeNode computeNode) {
            this.provisioningService = provisioningService;
            this.context = context;
            this.computeNode = computeNode;
        }

        public Boolean call() throws Exception {
            InfrastructureProviderSelection selection = (InfrastructureProviderSelection) context.get("infrastructure_selection");
            LogObserver logObserver = context.getLogObserver();

            // Both settings are read on every call. With the defaults, a node that keeps hitting
            // the limit waits 4 times 60000 ms before its fifth attempt fails. A non-numeric value
            // throws NumberFormatException.
            int maxRetries = Integer.parseInt(ConfigurationUtility.getProperty("fc.provisioning.ec2.maxRetries", "5"));
            long retryDelay = Long.parseLong(ConfigurationUtility.getProperty("fc.provisioning.ec2.retryDelayMs", "60000"));
            int attempt = 1;

            while (attempt <= maxRetries) {
                try {
                    // Only retries carry the attempt counter, so first attempts log without
                    // "(Attempt n/m)".
                    if (attempt > 1) {
                        logger.info("Provisioning the compute node - {} (Attempt {}/{})", computeNode.getLinkedNodeTemplate().getId(), attempt, maxRetries);
                        logObserver.record("Provisioning the compute node - {} (Attempt {}/{})", computeNode.getLinkedNodeTemplate().getId(), attempt, maxRetries);
                    } else {
                        logger.info("Provisioning the compute node - {}", computeNode.getLinkedNodeTemplate().getId());
                        logObserver.record("Provisioning the compute node - {}", computeNode.getLinkedNodeTemplate().getId());
                    }

                    // Spot and regular nodes differ only in the provisioning call. In both cases
                    // the cloud instance id passed to changeInstanceAttribute is read after
                    // provisioning has run.
                    if(!selection.isSpot()) {
                        provisioningService.provisionComputeNode(selection, computeNode, logObserver);
                        provisioningService.changeInstanceAttribute(selection, computeNode.getCloudInstanceId(), logObserver);
                    } else {
                        provisioningService.provisionSpotComputeNode(selection, computeNode, logObserver);
                        provisioningService.changeInstanceAttribute(selection, computeNode.getCloudInstanceId(), logObserver);
                    }
                    
                    logger.info("Persisting generated properties of the provisioned node and marking as CREATE_COMPLETED");
                    // The node is converted after provisioning, so the persisted template carries
                    // the properties generated during provisioning along with the CREATE_COMPLETED
                    // state.
                    NodeTemplate computeNodeNodeTemplate = computeNode.toNodeTemplate();
                    computeNodeNodeTemplate.setState(NodeState.CREATE_COMPLETED);
                    toscaDataAccessService.updateNode(context.getDesiredServiceTemplate().getId(), null, computeNodeNodeTemplate, true);

                    return true; // Success
                } catch (AmazonEC2Exception e) {
                    // Any other error code, and any non-EC2 exception, leaves call at once and is
                    // counted as a failure by the outer loop.
                    if ("RequestLimitExceeded".equals(e.getErrorCode())) {
                        // attempt only grows after a completed sleep. With maxRetries 5, attempts
                        // 1 to 4 sleep and retry, and attempt 5 rethrows.
                        if (attempt < maxRetries) {
                            logger.warn("Request limit exceeded for node {}. Retrying in {} ms.", computeNode.getLinkedNodeTemplate().getId(), retryDelay);
                            try {
                                Thread.sleep(retryDelay);
                                attempt++;
                            } catch (InterruptedException ie) {
                                // The interrupt flag is restored before wrapping, so code further
                                // up can still see that the thread was interrupted.
                                Thread.currentThread().interrupt();
                                throw new ProvisioningException("MYST3505", ie, "Thread interrupted during retry delay for EC2 provisioning.");
                            }
                        } else {
                            logger.error("Request limit exceeded for node {} after {} attempts. Giving up.", computeNode.getLinkedNodeTemplate().getId(), maxRetries, e);
                            throw e; // Re-throw after max retries
                        }
                    } else {
                        throw e; // Re-throw other exceptions immediately
                    }
                }
            }
            return false; // Reached only when no attempt is allowed
        }
    }

    /**
     * Uses the selection stored on the platform instance's model, not the
     * "infrastructure_selection" context entry.
     */
    private Boolean isOnDemand(InstanceContext context) {
        PlatformInstance platformInstance = context.getPlatformInstance();
        InfrastructureProviderSelection infrastructureProviderSelection = platformInstance.getModel().getInfrastructureProviderSelection();
        return infrastructureProviderSelection.getType() == InfrastructureProviderType.ON_DEMAND;
    }

    /**
     * The workspace is created or reused by createBaseWorkspace, then the contents of
     * core/infrastructure-providers/oci under the base configuration location are copied into it.
     * Any IOException is rethrown as ProvisioningException.
     */
    private File getConfigurationDirectory(String workspaceName) {
        File ociConfigurationDirectory = new File(ConfigurationUtility.getBaseConfigurationLocation(), "core/infrastructure-providers/oci");
        File tempWorkspace = null;
        try {
            tempWorkspace = createBaseWorkspace(workspaceName);
            FileUtils.copyDirectory(ociConfigurationDirectory, tempWorkspace);
        } catch (IOException e) {
            throw new ProvisioningException("MYST3504", e, "An error occurred during provisioning");
        }
        return tempWorkspace;
    }

    private Collection<String> getComputeNodeTemplates(Map<String, ComputeNode> computeNodes) {
        // A HashSet keeps each template id once, even if two compute nodes link to the same
        // template.
        Collection<String> nodeTemplateIds = new HashSet<String>();
        for (ComputeNode computeNode : computeNodes.values()) {
            nodeTemplateIds.add(computeNode.getLinkedNodeTemplate().getId());
        }
        return nodeTemplateIds;
    }

    private void updateAdminHostName(InstanceContext context) {
        // Prefers the admin node's public IP address and falls back to its host name when that
        // address is null; nothing happens when the context has no admin node.
        ComputeNode adminComputeNode = (ComputeNode) context.get("admin_server_node");
        if (adminComputeNode != null) {
            String publicHostName = adminComputeNode.getHost().getPublicIpAddress();
            if (publicHostName == null) publicHostName = adminComputeNode.getHost().getHostName();
        }
    }

    private File createBaseWorkspace(String workspaceName) {
        // The path is the base location plus /terraform/ plus the workspace name, for example
        // /opt/myst/data/terraform/abc for id "abc" under the default. Missing directories are
        // created, and an existing workspace is reused.
        String baseLocation = ConfigurationUtility.getProperty("fc.soacs.terraform.filepath", "/opt/myst/data");
        File terraformDirectory = new File(baseLocation + "/terraform");
        File baseWorkspaceDirectory = null;
        try {
            if (!terraformDirectory.exists()) FileUtils.forceMkdir(terraformDirectory);
            baseWorkspaceDirectory = new File(terraformDirectory + "/" + workspaceName);
            if (!baseWorkspaceDirectory.exists()) FileUtils.forceMkdir(baseWorkspaceDirectory);
        } catch (IOException e) {
            throw new ProvisioningException("MYST3504", e, "An error occurred during provisioning");
        }
        return baseWorkspaceDirectory;
    }

    private PlatformInstance patchPlatformInstance(PlatformInstance platformInstance, String desiredModelVersionNumber,
                                                   Integer platformBlueprintRevisionNo, Integer platformModelRevisionNo,
                                                   ServiceTemplate desiredServiceTemplate) {
        // The model version is replaced by a new object that holds only the desired version
        // number.
        platformInstance.setModelVersion(new PlatformModelVersion());
        platformInstance.getModelVersion().setVersionNumber(desiredModelVersionNumber);
        platformInstance.setBlueprintRevisionNumber(platformBlueprintRevisionNo);
        platformInstance.setModelRevisionNumber(platformModelRevisionNo);
        // A null template leaves the instance's current service template untouched; otherwise the
        // template is normalized before being stored.
        if (desiredServiceTemplate != null)
            platformInstance.setServiceTemplate(ServiceTemplateUtility.normalize(desiredServiceTemplate.clone(), true));
        // The patch is keyed by the instance id and sends the modified instance.
        return instancePersistenceService.patch(platformInstance.getId(), platformInstance);
    }
}
