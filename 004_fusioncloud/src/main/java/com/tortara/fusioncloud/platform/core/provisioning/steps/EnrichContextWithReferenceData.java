/*
 * Fills the provisioning context with reference data that later steps read by key: the instance's
 * infrastructure selection with its account credentials attached, the compute groups and compute
 * nodes pulled from the desired service template, and the resolved master node. skip decides
 * whether the step runs at all. execute fills the keys in a fixed order, because node extraction
 * takes the groups just extracted and master resolution takes the nodes map.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.infrastructure.core.InfrastructureProviderService;
import com.tortara.fusioncloud.infrastructure.model.ComputeGroup;
import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.infrastructure.model.helper.InfrastructureProviderHelper;
import com.tortara.fusioncloud.myst.runtime.ComputeNodeResolver;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.enrichContextWithReferenceData")
public class EnrichContextWithReferenceData extends StepBase<InstanceContext> {
    @Autowired
    private InfrastructureProviderService infrastructureProviderService;

    @Override
    public boolean skip(InstanceContext context) throws WorkflowException {
        // skip returning false means the step runs. That happens for an FMW instance, for a DEPLOY
        // action whose implementation source is not STUDIO, or when skipForSoacs returns true.
        // Every other case is skipped, for example a STUDIO deploy on a non-FMW, non-SOACS
        // instance.
        if (context.getPlatformInstance().getFlavour() == PlatformFlavour.FMW ||
                (PlatformInstanceActionType.DEPLOY == context.getIntendedInstanceAction().getType() && context.getImplementationSource() != ImplementationSource.STUDIO)
                || skipForSoacs(context))
            return false;
        return true;
    }

    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        PlatformInstance platformInstance = context.getPlatformInstance();

        InfrastructureProviderSelection infrastructureProviderSelection = platformInstance.getModel().getInfrastructureProviderSelection();
        // The credentials are set on the selection object held by the instance model, so the model
        // itself carries them from here on, not only the context entry.
        infrastructureProviderSelection.setCredentials(infrastructureProviderService.getAccountCredentials(infrastructureProviderSelection.getId()));
        context.set("infrastructure_selection", infrastructureProviderSelection);

        // The groups go into the context under "compute_groups" and are also passed to node
        // extraction below.
        Map<String, ComputeGroup> computeGroups = InfrastructureProviderHelper.extractComputeGroups(context.getDesiredServiceTemplate());
        context.set("compute_groups", computeGroups);
        Map<String, ComputeNode> computeNodes = InfrastructureProviderHelper.extractComputeNodes(context.getDesiredServiceTemplate(), computeGroups);
        context.set("compute_nodes", computeNodes);

        setMasterComputeNode(context, computeNodes);

        // Returns false on the only path through the method, once all context keys are set.
        return false;
    }

    private void setMasterComputeNode(InstanceContext context, Map<String, ComputeNode> allComputeNodes) {
        ComputeNodeResolver computeNodeResolver = new ComputeNodeResolver(context.getDesiredServiceTemplate(), allComputeNodes);
        ComputeNode masterComputeNode = computeNodeResolver.getMasterNode();
        // With no master node, "admin_server_node" is never set, so readers of that key must
        // handle its absence.
        if(masterComputeNode != null) {
            // An existing public IP on the master host is kept, and only a missing one is filled
            // from the instance's admin server host.
            if(masterComputeNode.getHost().getPublicIpAddress() == null) {
                masterComputeNode.getHost().setPublicIpAddress(context.getPlatformInstance().getAdminServerHost());
            }
            context.set("admin_server_node", masterComputeNode);
        }
    }

    private boolean skipForSoacs(InstanceContext context) {
        PlatformInstance platformInstance = context.getPlatformInstance();
        InfrastructureProviderSelection infra = platformInstance.getModel().getInfrastructureProviderSelection();
        boolean isOndemand = infra.getType() == InfrastructureProviderType.ON_DEMAND;
        PlatformBlueprint blueprint = context.getPlatformInstance().getModel().getBlueprint();
        // Only a SOACS blueprint can yield true. That covers any ON_DEMAND infrastructure, and
        // PRE_EXISTING infrastructure of OCI or CLASSIC flavour. Example: SOACS with PRE_EXISTING
        // OCI gives true, so the step runs, while SOACS with PRE_EXISTING of another flavour gives
        // false. The check uses the blueprint flavour, not the instance flavour.
        if(blueprint.getFlavour() == PlatformFlavour.SOACS)
            return isOndemand || ( ( infra.getFlavour() == InfrastructureProviderFlavour.OCI || infra.getFlavour() == InfrastructureProviderFlavour.CLASSIC)
                        && infra.getType() == InfrastructureProviderType.PRE_EXISTING);
        return false;
    }
}
