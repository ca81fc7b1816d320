/*
 * Tears down a platform instance's compute nodes as a workflow step, when the instance is being
 * terminated or after an earlier step has failed. skip decides whether the step runs at all, from
 * the instance flavour, the blueprint flavour, the infrastructure selection and the intended
 * action. execute then takes one of two paths. For a SOACS blueprint on on-demand OCI
 * infrastructure it destroys what is recorded in a per-instance Terraform directory. Otherwise it
 * terminates the nodes held in the context under "compute_nodes" through the provider's
 * provisioning service, then marks their node templates DELETE_COMPLETED in the TOSCA store.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.workflow.StepBase;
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
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.tosca.persistence.ToscaDataAccessService;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.tearDownComputeNodes")
public class TearDownComputeNodes extends StepBase<InstanceContext> {

    private static final Logger logger = LoggerFactory.getLogger(TearDownComputeNodes.class);

    @Autowired
    private InfrastructureProviderFacadeLocator infrastructureProviderFacadeLocator;

    @Autowired
    private ToscaDataAccessService toscaDataAccessService;

    /**
     * Returns true to skip. The step runs only for an FMW instance, or for a SOACS blueprint on
     * on-demand OCI infrastructure. Even then it needs a TERMINATE action or a recorded exception,
     * and the action must not be flagged as existing. For example, a failed PROVISION of a new FMW
     * instance runs the step, while a successful UPDATE of it is skipped.
     */
    @Override
    public boolean skip(InstanceContext context) throws WorkflowException {
        PlatformInstanceAction action = context.getIntendedInstanceAction();
        // This selection comes from the context, while isOnDemand reads the one on the instance
        // model, so the on-demand and OCI tests may look at different selection objects.
        InfrastructureProviderSelection infrastructureProviderSelection = (InfrastructureProviderSelection) context.get("infrastructure_selection");
        if ((context.getPlatformInstance().getFlavour() != PlatformFlavour.FMW) &&
                !(
                        context.getPlatformInstance().getModel().getBlueprint().getFlavour() == PlatformFlavour.SOACS
                                && isOnDemand(context)
                                && infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OCI
                )
        ) {
            return true;
        }
        // A non-terminating action gets past this test only after a failure; an action flagged as
        // existing is skipped in every case.
        if (!(action.getType() == PlatformInstanceActionType.TERMINATE || context.isHasException())
                || action.getIsExisting()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        PlatformInstanceAction platformInstanceAction;

        InfrastructureProviderSelection infrastructureProviderSelection = (InfrastructureProviderSelection) context.get("infrastructure_selection");
        LogObserver logObserver = context.getLogObserver();

        // This repeats the SOACS, on-demand and OCI test from skip, so every other instance that
        // skip lets through takes the second path.
        if (
                context.getPlatformInstance().getModel().getBlueprint().getFlavour() == PlatformFlavour.SOACS
                        && isOnDemand(context)
                        && infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OCI
        ) {
            final String baseLocation = ConfigurationUtility.getProperty("fc.soacs.terraform.filepath", "/opt/myst/data/terraform/");
            // The instance id is appended to the base directly, so the base must end with a
            // separator: base /opt/myst/data/terraform/ and id abc123 give
            // /opt/myst/data/terraform/abc123.
            final String terraformDir = baseLocation + context.getPlatformInstance().getId();

            // The OCI service is built here for this call from the instance id and log observer,
            // not taken from the facade locator; this path writes no node states.
            OCIProvisioningServiceImpl ociProvisioningServiceImpl = new OCIProvisioningServiceImpl(context.getPlatformInstance().getId(), logObserver);
            ociProvisioningServiceImpl.destroy(
                    infrastructureProviderSelection,
                    context.getDesiredServiceTemplate(),
                    new File(terraformDir)
            );
        } else {
            PlatformInstance platformInstance = context.getPlatformInstance();
            // Unlike skip, this path reads the instance's current action, not the intended action,
            // and it needs the "compute_nodes" map in the context.
            platformInstanceAction = context.getPlatformInstance().getCurrentAction();

            Map<String, ComputeNode> computeNodes =
                    (Map<String, ComputeNode>) context.get("compute_nodes");

            // For infrastructure that is not on-demand no provider call is made; the node
            // templates are still marked DELETE_COMPLETED before the step ends.
            if (infrastructureProviderSelection.getType() != InfrastructureProviderType.ON_DEMAND) {
                logger.info("Termination of nodes is not applicable for pre-existing infrastructure");
                logObserver.record("Termination of nodes is not applicable for pre-existing infrastructure");

                // Marking all compute nodes DELETE_COMPLETED
                logger.info("Marking all compute nodes as DELETE_COMPLETED");

                toscaDataAccessService.updateNodeState(platformInstance.getId(), null, getComputeNodeTemplates(computeNodes), NodeState.DELETE_COMPLETED);

                return false;
            }

            // After a failure, a null flag counts as false. The nodes are then left running and
            // their stored state is unchanged. An explicit TERMINATE always terminates them.
            if (platformInstanceAction.getType() != PlatformInstanceActionType.TERMINATE
                    && (platformInstanceAction.getTerminateNodesOnFailure() == null ||
                    platformInstanceAction.getTerminateNodesOnFailure() == false)) {
                logger.info("Received instruction for not terminating the compute nodes, hence not doing anything");
                logObserver.record("Received instruction for not terminating the compute nodes, hence not doing anything");

                return false;
            }

            ProvisioningService provisioningService = infrastructureProviderFacadeLocator.getFacade(infrastructureProviderSelection.getType(), infrastructureProviderSelection.getFlavour()).getProvisioningService();

            logger.info("Terminating all the compute nodes now");
            logObserver.record("Terminating all the compute nodes now");
            logObserver.flush();
            // Spot selections go to the separate spot termination call; both calls get the same
            // selection, node values and observer.
            if (!infrastructureProviderSelection.isSpot()) {
                provisioningService.terminateComputeNodes(infrastructureProviderSelection, computeNodes.values(), logObserver);
            } else {
                provisioningService.terminateSpotComputeNodes(infrastructureProviderSelection, computeNodes.values(), logObserver);
            }
            if (infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OJCS) {

            }

            // Marking all compute nodes DELETE_COMPLETED
            logger.info("Marking all compute nodes as DELETE_COMPLETED");

            // State is written only after the termination call returns, so if that call throws,
            // the nodes keep their earlier stored state.
            toscaDataAccessService.updateNodeState(platformInstance.getId(), null, getComputeNodeTemplates(computeNodes), NodeState.DELETE_COMPLETED);
        }
        return false;
    }

    /**
     * Checks the type of the selection on the instance model, not the one in the context.
     */
    private Boolean isOnDemand(InstanceContext context) {
        PlatformInstance platformInstance = context.getPlatformInstance();
        InfrastructureProviderSelection infrastructureProviderSelection = platformInstance.getModel().getInfrastructureProviderSelection();
        return infrastructureProviderSelection.getType() == InfrastructureProviderType.ON_DEMAND;
    }

    /**
     * Gathers the ids of the node templates the nodes are linked to into a set, so several nodes
     * from one template yield a single id; an empty map yields an empty set.
     */
    private Collection<String> getComputeNodeTemplates(Map<String, ComputeNode> computeNodes) {
        Collection<String> nodeTemplateIds = new HashSet<>();
        for (ComputeNode computeNode : computeNodes.values()) {
            nodeTemplateIds.add(computeNode.getLinkedNodeTemplate().getId());
        }
        return nodeTemplateIds;
    }

    /**
     * Always true; skip and execute read context.isHasException() themselves, since teardown is
     * also meant to run after an earlier step failed.
     */
    public boolean continueIfException() {
        return true;
    }
}
