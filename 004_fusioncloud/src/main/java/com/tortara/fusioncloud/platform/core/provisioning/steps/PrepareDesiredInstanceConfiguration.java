/*
 * Builds the desired service template for the action planned on a platform instance and stores it
 * on the workflow context for later steps. For provision and update actions that carry a model
 * version number, it loads the model version and its blueprint version, fetches one revision
 * template for each, merges them and enriches the result. Otherwise it falls back to the
 * instance's current template. For on-demand infrastructure it copies selected runtime properties
 * from the current template into the new one, and on provision it can flag that infrastructure
 * provisioning is not needed. Provision actions also persist the version, revision numbers and
 * template on the instance.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.PlatformBlueprintService;
import com.tortara.fusioncloud.platform.core.PlatformModelService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;
import com.tortara.fusioncloud.tosca.persistence.ToscaDataAccessService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.prepareDesiredInstanceConfiguration")
public class PrepareDesiredInstanceConfiguration extends StepBase<InstanceContext> {

    /**
     * Maps a node type to the property paths copied from the instance's existing template into the
     * desired one when infrastructure is on-demand; it is filled once in the static block below.
     */
    private static Map<String, List<String>> PLATFORM_INSTANCE_SPECIFIC_PROPERTIES = new HashMap<>();

    /**
     * Action types that can move an instance to a new model version; only for these is the model
     * version number read from the action.
     */
    private static Set<PlatformInstanceActionType> INSTANCE_STATE_CHANGE_ACTIONS;

    /**
     * Holds only UPDATE; it is folded into the state change set below.
     */
    private static Set<PlatformInstanceActionType> INSTANCE_UPDATE_ACTIONS;

    static {
        PLATFORM_INSTANCE_SPECIFIC_PROPERTIES.put("rxr.infra.Compute",
                Arrays.asList("host.hostName", "cloudInstanceId"));
        PLATFORM_INSTANCE_SPECIFIC_PROPERTIES.put("rxr.def.Product",
                Arrays.asList("param[db-port].mystId", "param[db-port].value"));

        INSTANCE_UPDATE_ACTIONS = new HashSet<>();
        INSTANCE_UPDATE_ACTIONS.add(PlatformInstanceActionType.UPDATE);

        INSTANCE_STATE_CHANGE_ACTIONS = new HashSet<>();
        INSTANCE_STATE_CHANGE_ACTIONS.add(PlatformInstanceActionType.PROVISION);
        // This must run after the update set is filled, or UPDATE would be missing from the state
        // change set and updates would never build a new template.
        INSTANCE_STATE_CHANGE_ACTIONS.addAll(INSTANCE_UPDATE_ACTIONS);
    }

    @Autowired
    private PlatformBlueprintService platformBlueprintService;

    @Autowired
    private PlatformModelService platformModelService;

    @Autowired
    private PlatformInstancePersistenceService instancePersistenceService;

    @Autowired
    private ToscaDataAccessService toscaDataAccessService;

    @Autowired
    private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;

    @Override
    public boolean skip(InstanceContext context) throws WorkflowException {
        // Only the pairing of a DEPLOY action with a STUDIO source skips the step; every other
        // combination runs execute.
        if ((PlatformInstanceActionType.DEPLOY == context.getIntendedInstanceAction().getType()) &&
                context.getImplementationSource() == ImplementationSource.STUDIO) {
            // skip the deployment for application instance with implementation source STUDIO
            return true;
        }
        return false;
    }

    /**
     * Always returns false; its effects are the desired template and the optional skip flag on the
     * context, plus a persisted patch for provision actions.
     */
    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        PlatformInstance platformInstance = context.getPlatformInstance();
        ServiceTemplate desiredServiceTemplate = null;
        String desiredModelVersionNumber = null;

        PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();
        PlatformInstanceActionType actionType = intendedInstanceAction.getType();

        InfrastructureProviderSelection infrastructureProviderSelection =
                platformInstance.getModel().getInfrastructureProviderSelection();
        // Read null-safely so that an instance without a provider selection yields null, which
        // never equals ON_DEMAND, so the property carry-over below is skipped.
        InfrastructureProviderType infrastructureProviderType =
                Optional.ofNullable(infrastructureProviderSelection)
                        .map(ips -> ips.getType())
                        .orElse(null);

        // For any other action type, such as DEPLOY, the version number stays null, no template is
        // built and the instance's current template is used.
        if (INSTANCE_STATE_CHANGE_ACTIONS.contains(actionType)) {
            desiredModelVersionNumber = intendedInstanceAction.getPlatformModelVersionNo();
        }

        if (desiredModelVersionNumber != null) {
            switch (actionType) {
                case PROVISION:
                    // The following lines read the version's parent blueprint, its blueprint
                    // version and its service template.
                    PlatformModelVersion modelVersion = platformModelService
                            .findVersion(platformInstance.getModel().getId(), desiredModelVersionNumber, false, false,
                                    false, "parent.blueprint", "blueprintVersion", "configuration");

                    // The blueprint version is looked up by the model's blueprint id and the
                    // version number recorded on the model version.
                    PlatformBlueprintVersion blueprintVersion =
                            platformBlueprintService.findVersion(modelVersion.getParent().getBlueprint().getId(),
                                    modelVersion.getBlueprintVersion().getVersionNumber(), false, "configuration",
                                    "parent");
                    // The revision numbers come from the intended action, so the action pins exact
                    // revisions of both templates rather than the versions' defaults.
                    ServiceTemplate blueprintRevisionServiceTemplate =
                            toscaDataAccessService.findServiceTemplate(blueprintVersion.getServiceTemplate().getId(),
                                    intendedInstanceAction.getPlatformBlueprintRevisionNo(),
                                    blueprintVersion.getParent().getFlavour());

                    ServiceTemplate modelRevisionServiceTemplate =
                            toscaDataAccessService.findServiceTemplate(modelVersion.getServiceTemplate().getId(),
                                    intendedInstanceAction.getPlatformModelRevisionNo(),
                                    modelVersion.getParent().getBlueprint().getFlavour());

                    // The return value is not used; the model revision template passed first is
                    // the one that goes on to enrichment.
                    ServiceTemplateUtility.combine(modelRevisionServiceTemplate, blueprintRevisionServiceTemplate,
                            false);

                    // The provider reference is attached only when a selection exists; without it
                    // enrichment runs with just the flavour and computation flag.
                    ServiceTemplateEnrichmentContext enrichmentContext =
                            new ServiceTemplateEnrichmentContext(modelRevisionServiceTemplate)
                                    .withComputationRequired(true)
                                    .withFlavour(blueprintVersion.getParent().getFlavour());
                    if (infrastructureProviderSelection != null) {
                        enrichmentContext = enrichmentContext.withInfrastructureProviderRef(
                                infrastructureProviderSelection.getId());
                    }
                    desiredServiceTemplate = serviceTemplateEnrichmentService.enrich(enrichmentContext);
                    break;
                // Repeats the PROVISION lookup chain with its own variables, so a change to how
                // templates are found must be made in both branches.
                case UPDATE:
                    PlatformModelVersion newModelVersion = platformModelService
                            .findVersion(platformInstance.getModel().getId(), desiredModelVersionNumber, false, false,
                                    false, "parent.blueprint", "blueprintVersion", "configuration");

                    PlatformBlueprintVersion newBlueprintVersion =
                            platformBlueprintService.findVersion(newModelVersion.getParent().getBlueprint().getId(),
                                    newModelVersion.getBlueprintVersion().getVersionNumber(), false, "configuration",
                                    "parent");
                    ServiceTemplate newBlueprintRevisionServiceTemplate =
                            toscaDataAccessService.findServiceTemplate(newBlueprintVersion.getServiceTemplate().getId(),
                                    intendedInstanceAction.getPlatformBlueprintRevisionNo(),
                                    newBlueprintVersion.getParent().getFlavour());

                    ServiceTemplate newModelRevisionServiceTemplate =
                            toscaDataAccessService.findServiceTemplate(newModelVersion.getServiceTemplate().getId(),
                                    intendedInstanceAction.getPlatformModelRevisionNo(),
                                    newModelVersion.getParent().getBlueprint().getFlavour());

                    ServiceTemplateUtility.combine(newModelRevisionServiceTemplate, newBlueprintRevisionServiceTemplate,
                            false);

                    ServiceTemplateEnrichmentContext enrichmentContext2 =
                            new ServiceTemplateEnrichmentContext(newModelRevisionServiceTemplate)
                                    .withComputationRequired(true)
                                    .withFlavour(newBlueprintVersion.getParent().getFlavour());
                    if (infrastructureProviderSelection != null) {
                        enrichmentContext2 = enrichmentContext2.withInfrastructureProviderRef(
                                infrastructureProviderSelection.getId());
                    }
                    desiredServiceTemplate = serviceTemplateEnrichmentService.enrich(enrichmentContext2);

                    break;
            }
        }

        // Null here when the action is not a state change, carries no version number, or
        // enrichment returned null; the fallback template is neither retyped nor merged.
        if (desiredServiceTemplate == null) {
            desiredServiceTemplate = platformInstance.getServiceTemplate();

        } else {
            // Only a newly built template is marked as a platform instance template.
            desiredServiceTemplate.setType(ServiceTemplateType.PLATFORM_INSTANCE);

            if (infrastructureProviderType == InfrastructureProviderType.ON_DEMAND
                    &&  INSTANCE_STATE_CHANGE_ACTIONS.contains(actionType)) {
                // carry over runtime environment details to Desired Configuration
                if (actionType == PlatformInstanceActionType.UPDATE) {
                    // Unlike the combine call above, the result is kept. For example,
                    // host.hostName and cloudInstanceId of rxr.infra.Compute nodes in the current
                    // template replace those of the enriched template, so the update targets the
                    // same running machine.
                    desiredServiceTemplate = ServiceTemplateUtility.combine(desiredServiceTemplate,
                            platformInstance.getServiceTemplate(), PLATFORM_INSTANCE_SPECIFIC_PROPERTIES);
                } else if (actionType == PlatformInstanceActionType.PROVISION &&
                        platformInstance.getServiceTemplate() != null) {
                    // check if an existing compute node is available in instance. if that's the case and its state
                    // is not "DELETE_COMPLETED", there is no need to provision infra
                    List<NodeTemplate> sourceNodeTemplates =
                            platformInstance.getServiceTemplate().getNodeTemplatesByType("rxr.infra.Compute");
                    // Only the first compute node is checked. If the current template has no
                    // compute node, or its first one is DELETE_COMPLETED, the enriched template is
                    // kept as is and no flag is set.
                    if (CollectionUtils.isNotEmpty(sourceNodeTemplates) &&
                            sourceNodeTemplates.get(0).getState() != NodeState.DELETE_COMPLETED) {
                        // carry over details from existing instance.
                        desiredServiceTemplate = ServiceTemplateUtility.combine(desiredServiceTemplate,
                                platformInstance.getServiceTemplate(), PLATFORM_INSTANCE_SPECIFIC_PROPERTIES);
                        // Later steps read this key from the context; this step only ever sets it
                        // to true and never clears it.
                        context.set("skip_provisioning", true);
                    }
                }
            }
        }

        context.setDesiredServiceTemplate(desiredServiceTemplate);

        // A provision without a version number still patches the instance, writing a null version
        // number.
        if (actionType == PlatformInstanceActionType.PROVISION) {
            // update instance model version
            platformInstance = patchPlatformInstance(platformInstance, desiredModelVersionNumber,
                    intendedInstanceAction.getPlatformBlueprintRevisionNo(),
                    intendedInstanceAction.getPlatformModelRevisionNo(),
                    desiredServiceTemplate);
            if (desiredServiceTemplate != null) {
                // The desired template takes the id of the template persisted on the instance,
                // which relies on the patched instance carrying a service template.
                desiredServiceTemplate.setId(platformInstance.getServiceTemplate().getId());
            }
        }

        return false;
    }

    /**
     * Replaces the model version with a new object holding only the version number, so nothing
     * else from the previous model version is carried over in this patch.
     */
    private PlatformInstance patchPlatformInstance(PlatformInstance platformInstance,
                                                   String desiredModelVersionNumber,
                                                   Integer platformBlueprintRevisionNo,
                                                   Integer platformModelRevisionNo,
                                                   ServiceTemplate desiredServiceTemplate) {

        // update instance model version
        platformInstance.setModelVersion(new PlatformModelVersion());
        platformInstance.getModelVersion().setVersionNumber(desiredModelVersionNumber);
        platformInstance.setBlueprintRevisionNumber(platformBlueprintRevisionNo);
        platformInstance.setModelRevisionNumber(platformModelRevisionNo);
        // With no desired template the instance keeps its stored template.
        if (desiredServiceTemplate != null) {
            platformInstance.setServiceTemplate(ServiceTemplateUtility.normalize(desiredServiceTemplate.clone(), false));
        }
        // Returns the persisted result rather than the local object; execute reads the template id
        // from it.
        return instancePersistenceService.patch(platformInstance.getId(), platformInstance);
    }
}
