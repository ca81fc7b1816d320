/*
 * Provides the platform model business service: model CRUD comes from the base class, and this
 * class adds version reads, writes, revisions and blueprint-driven version creation. findVersion
 * is the central read path. It loads a version and its blueprint version, optionally syncs managed
 * server ids, merges the blueprint template and enriches references, and when the model allows
 * computation rewrites single-digit compute node ids to two digits. upsertVersion and patchVersion
 * persist first and then re-read the version through findVersion with merge, expansion and
 * computation all enabled. Committing a revision persists it and, unless the legacy pipeline
 * property is set, hands a revision-created event to the release pipeline executor.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.infrastructure.model.CurrentSpotInstancePricing;
import com.tortara.fusioncloud.infrastructure.provider.aws.ProvisioningServiceImpl;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.reactive.PlatformModelRevisionObserver;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.legacy.mapping.MappingHelper;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.PlatformBlueprintPersistenceService;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.platform.persistence.PlatformModelPersistenceService;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Provider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import rx.Observable;

/**
 * Spring component whose collaborators are field-injected; the two Provider fields resolve their
 * bean at each get() call rather than once at injection.
 */
@Component
public class PlatformModelServiceImpl extends BasicCrudBusinessServiceImpl<PlatformModel,PlatformModelPersistenceService> implements PlatformModelService {

    private static final Logger logger = LoggerFactory.getLogger(PlatformModelServiceImpl.class);

    /**
     * Resolves object references and computed values in a service template; used by findVersion
     * when expanding and by validate.
     */
    @Autowired
    private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;

    /**
     * Reads blueprint versions directly by blueprint id and version number, with data filters that
     * limit which parts are loaded.
     */
    @Autowired
    private PlatformBlueprintPersistenceService blueprintPersistenceService;

    /**
     * Used only by create, to load the blueprint whose flavour is copied onto the new instance.
     */
    @Autowired
    private PlatformBlueprintService blueprintService;

    /**
     * Obtained through a Provider, so the instance service bean is looked up each time get() is
     * called.
     */
    @Autowired
    private Provider<PlatformInstanceService> instanceService;

    /**
     * Used by deleteVersion to find instances that still reference a specific model revision.
     */
    @Autowired
    private PlatformInstancePersistenceService platformInstancePersistenceService;

    /**
     * Supplies the Observable that carries the revision-created event built in commitRevision.
     */
    @Autowired
    private Provider<GenericObservable> genericObservable;

    /**
     * Executor that runs the EventTask pairing the revision event with its observer after a
     * commit.
     */
    @Autowired
    @Qualifier("releasePipelineTaskExecutor")
    private TaskExecutor releasePipelineExecutor;

    /**
     * Source of current spot prices for checkSpotPricing.
     */
    @Autowired
    private ProvisioningServiceImpl provisioningServiceImpl;

    /**
     * Persists the model, creates its platform instance, then returns a fresh read of the model.
     */
    @Override
    public PlatformModel create(PlatformModel model) {
        // Saved first so the model has an id before the instance refers to it and before the
        // blueprint is looked up through it.
        model = super.create(model);
        // The model must already reference a blueprint with an id; only the blueprint's flavour is
        // used here.
        PlatformBlueprint blueprint = blueprintService.findOne(model.getBlueprint().getId());
        PlatformInstance instance = new PlatformInstance();
        // The instance copies workspaces and environment type from the model, so both must be set
        // on the model before create is called.
        instance.setWorkspaces(model.getWorkspaces());
        instance.setEnvironmentType(model.getEnvironmentType());
        instance.setModel(model);
        instance.setFlavour(blueprint.getFlavour());
        instanceService.get().create(instance);
        // Re-read by id instead of returning the local object, so the caller gets the persisted
        // state after the instance was created.
        model = this.findOne(model.getId());
        return model;
    }

    @Override
    public List<PlatformModel> search(PlatformSearchCriteria searchCriteria, String... dataFilters) {
        // Delegates as is; dataFilters choose which fields of each model the persistence layer
        // loads.
        return persistenceService.search(searchCriteria, dataFilters);
    }

    /**
     * Builds the caller's view of a model version: load, managed server id sync, optional
     * blueprint merge, optional enrichment, then compute-node renumbering when the model allows
     * computation.
     */
    @Override
    public PlatformModelVersion findVersion(String id, String versionNumber, boolean mergeWithBlueprint,
                                            boolean expandObjectReferences, boolean computationRequired, String... dataFilters) {
        if (mergeWithBlueprint) {
            // Appends the blueprint, blueprint version and configuration filters so the merge
            // below has the blueprint template loaded.
            dataFilters = FilterHelper.flatten(dataFilters, "parent.blueprint", "blueprintVersion",
                    "configuration");
        }
        if (expandObjectReferences) {
            // Adds the infrastructure filter, which the enrichment step reads through the provider
            // selection.
            dataFilters = FilterHelper.flatten(dataFilters, "parent.infrastructure");
        }
        PlatformModelVersion modelVersion = persistenceService.findVersion(id, versionNumber, dataFilters);
        PlatformModel model = modelVersion.getParent();
        // The blueprint version is always loaded with configuration, even without a merge, because
        // the managed server sync needs its template.
        PlatformBlueprintVersion blueprintVersion = blueprintPersistenceService.findVersion(
                model.getBlueprint().getId(), modelVersion.getBlueprintVersion().getVersionNumber(), "configuration");

        /* start - managed server nodes of the model that also exist on the blueprint (matched by name)
            take the id and key of the blueprint's managed server
        **/
        if(null != modelVersion.getParent().getManagedServerIdSync() && modelVersion.getParent().getManagedServerIdSync()) {
            // The sync runs only when managedServerIdSync is true, with null treated as off, and
            // only when the model version has a service template.
            ServiceTemplate serviceTemplate = modelVersion.getServiceTemplate();
            if(null != serviceTemplate) {
                // Collects the model's nodes of type rxr.wls.ManagedServer, compared without case,
                // under their template keys.
                Map<String, NodeTemplate> modelnodes = serviceTemplate.getNodeTemplates();
                Map<String, NodeTemplate> modelNodeTemplates = new HashMap<>();
                Iterator<Map.Entry<String, NodeTemplate>> modelIterator = modelnodes.entrySet().iterator();
                while (modelIterator.hasNext()) {
                    Map.Entry<String, NodeTemplate> entry = modelIterator.next();
                    if(StringUtils.equalsIgnoreCase(entry.getValue().getType(), "rxr.wls.ManagedServer")) {
                        modelNodeTemplates.put(entry.getKey(),entry.getValue());
                    }
                }

                // Same selection on the blueprint side; the blueprint version's template is read
                // without a null check.
                Map<String, NodeTemplate> blueprintNodes = blueprintVersion.getServiceTemplate().getNodeTemplates();
                Map<String, NodeTemplate> blueprintNodeTemplates = new HashMap<>();
                Iterator<Map.Entry<String, NodeTemplate>> blueprintIterator = blueprintNodes.entrySet().iterator();
                while (blueprintIterator.hasNext()) {
                    Map.Entry<String, NodeTemplate> entry = blueprintIterator.next();
                    if(StringUtils.equalsIgnoreCase(entry.getValue().getType(), "rxr.wls.ManagedServer")) {
                        blueprintNodeTemplates.put(entry.getKey(),entry.getValue());
                    }
                }
                // Changes are staged in separate maps so the template's node map is not modified
                // while it is being scanned.
                Map<String, NodeTemplate> modelNodeTemplatesToAdd = new HashMap<>();
                Map<String, NodeTemplate> modelNodeTemplatesToRemove = new HashMap<>();

                // Every model managed server is compared by name, ignoring case, with every
                // blueprint one. Example: model key "msA" named "server1" and blueprint key "bpX"
                // named "Server1" match. The node takes bpX's id and is staged for removal under
                // msA and re-adding under bpX.
                for (NodeTemplate modal : modelNodeTemplates.values()) {
                    for (NodeTemplate blueprint : blueprintNodeTemplates.values()) {
                        if(StringUtils.equalsIgnoreCase(modal.getName(),blueprint.getName())) {
                            // tempNode is the same object as modal, so the id change applies to
                            // the model node itself and not to a copy.
                            NodeTemplate tempNode = modal;
                            tempNode.setId(blueprint.getId());
                            // getKey finds each key again by scanning its map for an equal value.
                            modelNodeTemplatesToAdd.put(getKey(blueprintNodeTemplates,blueprint),tempNode);
                            modelNodeTemplatesToRemove.put(getKey(modelNodeTemplates,modal), modal);
                        }
                    }
                }
                // Removals run before additions. When a model key equals its blueprint key, the
                // node is removed and then put back; the reverse order would lose it.
                Iterator<Map.Entry<String, NodeTemplate>> itrRemove = modelNodeTemplatesToRemove.entrySet().iterator();
                while (itrRemove.hasNext()) {
                    Map.Entry<String, NodeTemplate> entry = itrRemove.next();
                    modelVersion.getServiceTemplate().getNodeTemplates().remove(entry.getKey());
                }
                Iterator<Map.Entry<String, NodeTemplate>> itrAdd = modelNodeTemplatesToAdd.entrySet().iterator();
                while (itrAdd.hasNext()) {
                    Map.Entry<String, NodeTemplate> entry = itrAdd.next();
                    modelVersion.getServiceTemplate().getNodeTemplates().put(entry.getKey(),entry.getValue());
                }
            }
        }
        /* end */

        if (mergeWithBlueprint) {
            // Runs after the id sync, so the renamed managed server nodes are merged under the
            // blueprint's keys.
            ServiceTemplateUtility.combine(modelVersion.getServiceTemplate(),
                    blueprintVersion.getServiceTemplate(), true);
        }
        if (expandObjectReferences) {
            // The context wraps the template that has already been merged when a merge was
            // requested, and takes its flavour from the model's blueprint.
            ServiceTemplateEnrichmentContext context = new ServiceTemplateEnrichmentContext(
                    modelVersion.getServiceTemplate()).withComputationRequired(computationRequired)
                    .withFlavour(model.getBlueprint().getFlavour());
            // The infrastructure provider reference is added only when the model has a provider
            // selection.
            Optional.ofNullable(modelVersion.getParent().getInfrastructureProviderSelection())
                    .ifPresent(infrastructureProvider -> {
                        context.withInfrastructureProviderRef(infrastructureProvider.getId());
                    });

            serviceTemplateEnrichmentService.enrich(context);
        }

        // The remaining steps run only when allowComputation is true; null counts as false.
        logger.info("Checking if model allows for computation");
        if (null != modelVersion.getParent().getAllowComputation() && modelVersion.getParent().getAllowComputation()) {
            logger.info("Computation allowed - re-writing nodes to natural order");
            // Step one renames compute nodes 1 to 9 to two-digit ids in key, id and mystId.
            if (null != modelVersion.getServiceTemplate() && null != modelVersion.getServiceTemplate().getNodeTemplates()) {
                Map<String, NodeTemplate> nodes = modelVersion.getServiceTemplate().getNodeTemplates();
                logger.info("Evaluating {} nodes for natural order", nodes.size());
                // Example: key "rxr.infra.Compute-3" becomes "rxr.infra.Compute-03". Index 10 and
                // above is never looked up, so those keys keep their form. The loop goes by index,
                // not over the map, so removing and putting entries here does not disturb
                // iteration.
                for (int i = 1; i < 10; i++) {
                    if (null != nodes.get("rxr.infra.Compute-" + i)) {
                        NodeTemplate node = nodes.get("rxr.infra.Compute-" + i);
                        node.setId("rxr.infra.Compute-0" + i);
                        // Each renamed node is expected to carry a mystId property, which is kept
                        // equal to the new id.
                        node.getProperties().get("mystId").setValue("rxr.infra.Compute-0" + i);
                        nodes.remove("rxr.infra.Compute-" + i);
                        logger.info("Removed node with id rxr.infra.Compute-{}", i);
                        nodes.put("rxr.infra.Compute-0" + i, node);
                        logger.info("Added node with id rxr.infra.Compute-0{}", i);
                    }
                }
            }
            // Step two points each Weblogic machine's mystId and nodeId references at the renamed
            // compute ids.
            if (null != modelVersion.getServiceTemplate() && null != modelVersion.getServiceTemplate().getNodeTemplates()) {
                List<NodeTemplate> machines = modelVersion.getServiceTemplate()
                        .getNodeTemplatesByType("rxr.wls.Machine");
                logger.info("Evaluating {} Weblogic machines for natural order re-assignment", machines.size());
                for (NodeTemplate machine : machines) {
                    // Example: mystId "rxr.infra.Compute-4" has suffix "4" of length 1 and becomes
                    // "rxr.infra.Compute-04". An already padded "Compute-04" has a two-character
                    // suffix and is left alone. A value without the prefix gives an empty suffix
                    // and is skipped.
                    String mystId = machine.getProperties().get("mystId").getValue();
                    if (null != mystId) {
                        String existing = StringUtils.substringAfter(mystId, "rxr.infra.Compute-");
                        if (existing.length() == 1 && Integer.parseInt(existing) < 10) {
                            logger.info("Re-assigning mystId on machine {} with id {}:  old={} new=rxr.infra.Compute-0{}",
                                    machine.getName(), machine.getId(), mystId, existing);
                            machine.getProperties().get("mystId").setValue("rxr.infra.Compute-0" + existing);
                        }
                    }
                    // If nodeId has a direct value it is rewritten with the same single-digit
                    // rule.
                    String nodeId = machine.getProperties().get("nodeId").getValue();
                    if (null != nodeId) {
                        String existing = StringUtils.substringAfter(nodeId, "rxr.infra.Compute-");
                        if (existing.length() == 1 && Integer.parseInt(existing) < 10) {
                            logger.info("Re-assigning nodeId on machine {} with id {}:  old={} new=rxr.infra.Compute-0{}",
                                    machine.getName(), machine.getId(), nodeId, existing);
                            machine.getProperties().get("nodeId").setValue("rxr.infra.Compute-0" + existing);
                        }
                    } else {
                        // With no direct value, the meta value is checked instead; when it
                        // matches, both the value and the meta value are set to the padded id.
                        nodeId = machine.getProperties().get("nodeId").getMeta().getValue();
                        if (null != nodeId) {
                            String existing = StringUtils.substringAfter(nodeId, "rxr.infra.Compute-");
                            if (existing.length() == 1 && Integer.parseInt(existing) < 10) {
                                logger.info(
                                        "Re-assigning nodeId in meta on machine {} with id {}:  old={} new=rxr.infra.Compute-0{}",
                                        machine.getName(), machine.getId(), nodeId, existing);
                                machine.getProperties().get("nodeId").setValue("rxr.infra.Compute-0" + existing);
                                machine.getProperties().get("nodeId").getMeta()
                                        .setValue("rxr.infra.Compute-0" + existing);
                            }
                        }
                    }
                }
            }
            // Step three sets each managed server's listenAddress to a host-name expression for
            // the compute node derived from the digits after "server" in its name.
            if (null != modelVersion.getServiceTemplate() && null != modelVersion.getServiceTemplate().getNodeTemplates()) {


                //get all compute nodes whose name starts with 'admin'
                Set<NodeTemplate> computeNodes = modelVersion.getServiceTemplate()
                        .getNodeTemplatesByType("rxr.infra.Compute")
                        .stream()
                        .filter(node -> node.getName().startsWith("admin"))
                        .collect(Collectors.toSet());

                List<NodeTemplate> managedServers = modelVersion.getServiceTemplate()
                        .getNodeTemplatesByType("rxr.wls.ManagedServer");
                logger.info("Evaluating {} managed servers for natural order re-assignment", managedServers.size());
                for (NodeTemplate managedServer : managedServers) {
                    String name = managedServer.getName();
                    // Without admin compute nodes, serverN maps to Compute-N. Example: "server3"
                    // gives "${[rxr.infra.Compute-03].host.hostName}" and "server12" gives
                    // "${[rxr.infra.Compute-12].host.hostName}". Value and meta value are both
                    // set.
                    if(computeNodes.size()==0){
                        logger.info("With no compute nodes");
                        if (null != name) {
                            String nodeIndex = StringUtils.substringAfter(name, "server");
                            // isNumeric rejects an empty suffix, so names without digits after
                            // "server", or without "server" at all, are skipped.
                            if (StringUtils.isNumeric(nodeIndex)) {
                             Integer numericNodeIndex = Integer.parseInt(nodeIndex);
                                if (numericNodeIndex < 10) {
                                    logger.info(
                                            "Re-assigning listenAddress on managed server {} with id {}: old={} new=rxr.infra.Compute-0{}",
                                            managedServer.getName(), managedServer.getId(),
                                            managedServer.getProperties().get("listenAddress").getValue(), numericNodeIndex);
                                    managedServer.getProperties().get("listenAddress")
                                            .setValue("${[rxr.infra.Compute-0" + numericNodeIndex + "].host.hostName}");
                                    managedServer.getProperties().get("listenAddress").getMeta()
                                            .setValue("${[rxr.infra.Compute-0" + numericNodeIndex + "].host.hostName}");
                                } else {
                                    managedServer.getProperties().get("listenAddress")
                                            .setValue("${[rxr.infra.Compute-" + numericNodeIndex + "].host.hostName}");
                                    managedServer.getProperties().get("listenAddress").getMeta()
                                            .setValue("${[rxr.infra.Compute-" + numericNodeIndex + "].host.hostName}");
                                }
                            }
                        }
                    }
                    else {
                        // With admin compute nodes, the index is shifted by one. Example:
                        // "server3" maps to Compute-04, and "server9" becomes 10 and maps to
                        // "rxr.infra.Compute-10" without padding.
                        logger.info("With " + computeNodes.size() + " compute nodes");
                        if (null != name) {
                            String nodeIndex = StringUtils.substringAfter(name, "server");
                            if (StringUtils.isNumeric(nodeIndex)) {
                                Integer numericNodeIndex = Integer.parseInt(nodeIndex) + 1;
                                // In this branch a managed server is updated only when it has both
                                // a machineId and a listenAddress property; the no-admin branch
                                // has no such check.
                                if (managedServer.getProperties().get("machineId") != null &&
                                        managedServer.getProperties().get("listenAddress") != null) {
                                    if (numericNodeIndex < 10) {
                                        logger.info(
                                                "Re-assigning listenAddress on managed server {} with id {}: old={} new=rxr.infra.Compute-0{}",
                                                managedServer.getName(), managedServer.getId(),
                                                managedServer.getProperties().get("listenAddress").getValue(), numericNodeIndex);
                                        managedServer.getProperties().get("listenAddress")
                                                .setValue("${[rxr.infra.Compute-0" + numericNodeIndex + "].host.hostName}");
                                        managedServer.getProperties().get("listenAddress").getMeta()
                                                .setValue("${[rxr.infra.Compute-0" + numericNodeIndex + "].host.hostName}");
                                    } else {
                                        managedServer.getProperties().get("listenAddress")
                                                .setValue("${[rxr.infra.Compute-" + numericNodeIndex + "].host.hostName}");
                                        managedServer.getProperties().get("listenAddress").getMeta()
                                                .setValue("${[rxr.infra.Compute-" + numericNodeIndex + "].host.hostName}");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every transformation above mutates the loaded version in place; the same object is
        // returned.
        return modelVersion;
    }

    /**
     * Validates the incoming template against the existing version's blueprint, persists it, then
     * returns the fully merged, enriched and computed view.
     */
    @Override
    public PlatformModelVersion upsertVersion(String id, String versionNumber, PlatformModelVersion modelVersion) {
        PlatformModelVersion existingModelVersion = null;
        try {
            // Read with merge and expansion off and a narrow filter set, enough for validate to
            // reach the blueprint and infrastructure selection.
            existingModelVersion = this.findVersion(id, versionNumber, false, false,false, "parent.blueprint", "parent.infrastructure",
                    "blueprintVersion");
            // Validation failures surface as MYST1013, which fails the code check below and is
            // rethrown, so nothing is persisted.
            this.validate(id, versionNumber, modelVersion.getServiceTemplate(), existingModelVersion);
        } catch (PlatformRuntimeException e) {
            // Only the first error's code is inspected; on MYST1010 validation is skipped and the
            // upsert goes ahead.
            if (e.getErrorMessage().getErrors().get(0).getCode().equals("MYST1010")) {
               //Model Upsert if record not found.
            } else {
                throw e;
            }
        }
        persistenceService.upsertVersion(id, versionNumber, modelVersion);
        // Re-read with merge, expansion and computation on, so the caller sees the computed form
        // rather than what was stored.
        return findVersion(id, versionNumber, true, true, true);
    }

    /**
     * Checks that the desired template merges with the blueprint version and enriches with
     * computation; id and versionNumber are not read.
     */
    private void validate(String id, String versionNumber, ServiceTemplate desiredServiceTemplate, PlatformModelVersion modelVersion) {
        try {
            PlatformBlueprintVersion blueprintVersion = blueprintPersistenceService.findVersion(
                    modelVersion.getParent().getBlueprint().getId(),modelVersion.getBlueprintVersion().getVersionNumber(),
                    new String[]{"parent","configuration"});
            // Both templates are cloned, so the merge and enrichment leave the caller's template
            // and the loaded blueprint template untouched.
            ServiceTemplate finalServiceTemplate = desiredServiceTemplate.clone();
            ServiceTemplateUtility.combine(finalServiceTemplate,blueprintVersion.getServiceTemplate().clone(), true);
            ServiceTemplateEnrichmentContext context = new ServiceTemplateEnrichmentContext(finalServiceTemplate)
                    .withComputationRequired(true)
                    .withFlavour(blueprintVersion.getParent().getFlavour());
            // The Optional chain adds the provider reference only when both the parent and its
            // provider selection are present.
            Optional.of(modelVersion).flatMap(
                    version-> Optional.ofNullable(version.getParent()))
                    .flatMap(parent -> Optional.ofNullable(parent.getInfrastructureProviderSelection())).ifPresent(infrastructureProvider -> {
                        context.withInfrastructureProviderRef(infrastructureProvider.getId());
                    }
            );
            serviceTemplateEnrichmentService.enrich(context);
        } catch (Exception e){
            // Example: a null message gives "Validation errors", and the message "bad ref" gives
            // "Validation errors - bad ref".
            String additionalInfo = e.getMessage() == null ? "Validation errors" : "Validation errors - " + e.getMessage();
            // Any message containing INVALID_CHARACTER_ERR is replaced with a fixed text about the
            // '/' character.
            if(additionalInfo.contains("INVALID_CHARACTER_ERR")) {
                additionalInfo = "Validation errors - " + "Special character '/' is an invalid or illegal XML character.";
            }
            throw new PlatformRuntimeException("MYST1013", e, additionalInfo);
        }
    }

    @Override
    public PlatformModelVersion patchVersion(String id, String versionNumber, PlatformModelVersion modelVersion) {
        // No validation here, unlike upsertVersion; the patched version is re-read with merge,
        // expansion and computation on.
        persistenceService.patchVersion(id, versionNumber, modelVersion);
        return findVersion(id, versionNumber, true, true, true);
    }

    @Override
    public void deleteVersion(String id, String versionNumber, boolean hard) {
        // Splits the version number into a model version and an optional revision number; the
        // guards below apply only when a revision is present.
        PlatformInfo platformInfo = PlatformUtility.populateVersionAndRevision(versionNumber);
        if (platformInfo.getPmRevisionNumber()!= null) {
            PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
            searchCriteria.setModelId(id);
            searchCriteria.setModelVersion(platformInfo.getPmVersion().getVersionNumber());
            searchCriteria.setModelRevision(platformInfo.getPmRevisionNumber());

            // Instances matching this exact model id, version and revision block the deletion.
            List<PlatformInstance> platformInstances = platformInstancePersistenceService.search(searchCriteria);
            if(platformInstances!=null && platformInstances.size() > 0) {
                throw new PlatformRuntimeException("MYST1013", null, "{0}[pm{1}]  is used in an instance",
                        new Object[]{platformInfo.getPmVersion().getVersionNumber(), platformInfo.getPmRevisionNumber()});
            }
            // Checked after the usage test, so a first revision that is also in use reports the
            // usage error.
            if(platformInfo.getPmRevisionNumber() == 1) {
                throw new PlatformRuntimeException("MYST1013", null, "First revision can not be deleted", new Object[0]);
            }
        }
        // Without a revision part the deletion is delegated with no checks.
        persistenceService.deleteVersion(id, versionNumber, hard);
    }

    @Override
    public SortedProperties computeAndRetrieveCliModel(String id, String versionNumber, boolean computationRequired) {
        ServiceTemplate serviceTemplate = null;
        // An explicit version number takes priority over the instance and the current version.
        if (versionNumber != null) {
            //If version is specified, fetch from platform model
            PlatformModelVersion modelVersion = findVersion(id, versionNumber,true,
                    true,computationRequired,"parent", "configuration","revisionNumber");
            serviceTemplate = modelVersion.getServiceTemplate();
        } else {
            //If version is not specified, check if model has an instance that is in CREATE_COMPLETED state.
            PlatformModel model = findOne(id, "currentVersion", "instance");
            PlatformInstance instance = model.getCurrentInstance();
            // The instance's template is used only when the instance has reached CREATE_COMPLETED;
            // it is reloaded with configuration and the model's infrastructure.
            if (instance != null && instance.getLifecycleState() == NodeState.CREATE_COMPLETED) {
                instance = instanceService.get().findOne(instance.getId(), "configuration", "+model.infrastructure");
                serviceTemplate = instance.getServiceTemplate();
            }
            else {
                //If no instance exists or the state is not CREATE_COMPLETED, fall back to latest platform model version
                PlatformModelVersion latestModelVersion = model.getCurrentVersion();
                latestModelVersion = findVersion(id, latestModelVersion.getVersionNumber(),true,
                                                 true,computationRequired,"parent", "configuration","revisionNumber");
                serviceTemplate = latestModelVersion.getServiceTemplate();
            }
        }
        // Normalization runs on whichever template was chosen, before the CLI mapping.
        serviceTemplate = ServiceTemplateUtility.normalize(serviceTemplate, true);
        return MappingHelper.toCliModel(serviceTemplate, computationRequired, false);
    }

    @Override
    public PlatformModelVersion commitRevision(String id, String versionNumber, String commitMessage) {

        // The committing user comes from the current message context, which must be present with
        // user details.
        MessageContext messageContext = MessageContextAccessor.current();
        String userId = messageContext.userDetail().getId();
        // The revision is persisted before any event is raised, so the observer starts from a
        // committed revision.
        PlatformModelVersion pmVersion = persistenceService.commitRevision(id,versionNumber,commitMessage,userId);
        // The event is built only when fc.pipeline.legacy.process reads false.
        if (!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")) {
            Event event = DefaultEvent.DefaultEventBuilder.instance()
                    .withModelReference(pmVersion.getParent().getId())
                    .withVersionNumber(pmVersion.getVersionNumber())
                    .withEventType("PLATFORM_MODEL.REVISION_CREATED")
                    .build();
            // The event carries the model id and version number with type
            // PLATFORM_MODEL.REVISION_CREATED; a new observer is created for each commit.
            Observable<Event> observable = genericObservable.get().createEvent(event);
            PlatformModelRevisionObserver observer = new PlatformModelRevisionObserver();
            // Handed to the release pipeline executor; the committed version is returned without
            // reading any result from the task.
            releasePipelineExecutor.execute(new EventTask(observable, observer));
        }
        return pmVersion;
    }

    @Override
    public List<EntityRevision> getCommittedRevisions(String id, String versionNumber) {
        // Delegates directly to persistence with no filtering or ordering here.
        return persistenceService.getCommittedRevisions(id, versionNumber);
    }

    @Override
    public List<CurrentSpotInstancePricing> checkSpotPricing(List<CurrentSpotInstancePricing> currentSpotInstancePricing) {
        // Each entry is updated in place with its current spot price, and the same list object is
        // returned.
        for(CurrentSpotInstancePricing currentSpotInstancePrice : currentSpotInstancePricing) {
            currentSpotInstancePrice.setSpotPrice(provisioningServiceImpl.currentSpotPrice(currentSpotInstancePrice));
        }
        return currentSpotInstancePricing;
    }

    /**
     * Reverse lookup by linear scan using the value's equals; returns the first matching key in
     * the map's iteration order, or null when none matches.
     */
    public static <K, V> K getKey(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()){
            if (entry.getValue().equals(value)){
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void dissociatePlatformInstanceFromReleasePipeline(String instanceId) {
        // Delegates to persistence; no checks are made here on the instance id.
        persistenceService.dissociatePlatformInstanceFromReleasePipeline(instanceId);
    }

    /**
     * Propagation MANDATORY means the caller must already have a transaction open; Spring refuses
     * the call otherwise. All versions created here share that transaction.
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY)
    public void createVersionsForBlueprint(String blueprintId, String newBlueprintVersion) throws Exception {
        PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
        searchCriteria.setBlueprintId(blueprintId);
        //Do not load full platform model version objects, only the fields needed here.
        List<PlatformModel> models = search(searchCriteria, "currentVersion.blueprintVersion", "currentVersion.versionNumber", "blueprint");

        logger.debug("Creating the version {} for {} Platform Models based on Platform Blueprint with id {}", newBlueprintVersion, models.size(), blueprintId);

        for(PlatformModel model : models) {

            //Only use Platform Models for which we know the current version
            if (model.getCurrentVersion() == null || model.getCurrentVersion().getBlueprintVersion() == null) {
                continue;
            }

            logger.debug("Considering Platform Model '{}' ({})", model.getName(), model.getId());

            //Find the current version of the model to use as a basis
            String fromModelVersionNumber = model.getCurrentVersion().getVersionNumber();
            // Loaded without merge or expansion, but the computation renumbering still applies
            // when the model allows computation.
            PlatformModelVersion fromModelVersion = findVersion(model.getId(), fromModelVersionNumber, false,
                    false, true, "parent.blueprint", "parent.infrastructure", "blueprintVersion", "configuration");

            logger.debug("Found current version {} of Platform Model '{}' ({}). This will form the basis of the automated creation.",fromModelVersion.getVersionNumber(),model.getName(),model.getId());

            //Validate the model version before replicating it
            validate(model.getId(),fromModelVersionNumber,fromModelVersion.getServiceTemplate(),fromModelVersion);

            if (fromModelVersion != null) {
                PlatformModelVersion newModelVersion = new PlatformModelVersion();
                // Example: new blueprint version "2.0" gives model version "2.0-1", starting at
                // revision 1 in DRAFT and marked latest.
                String platformModelVersionNumber = newBlueprintVersion + "-1";

                // Parent and version status are copied from the source version; everything else is
                // set fresh.
                newModelVersion.setParent(fromModelVersion.getParent());
                newModelVersion.setVersionNumber(platformModelVersionNumber);
                newModelVersion.setVersionStatus(fromModelVersion.getVersionStatus());
                newModelVersion.setDesignState(DesignState.DRAFT);
                newModelVersion.setLatest(true);
                newModelVersion.setLatestRevisionNumber(1);

                // The new version points to the blueprint version named by newBlueprintVersion,
                // not to the source version's blueprint version.
                PlatformBlueprintVersion blueprintVersion = blueprintPersistenceService.findVersion(model.getBlueprint().getId(), newBlueprintVersion, new String[] {"configuration"});
                newModelVersion.setBlueprintVersion(blueprintVersion);
                if (fromModelVersion.getServiceTemplate() != null) {
                    // The source template is cloned, so the source version's object is not shared
                    // with the new version.
                    ServiceTemplate clonedServiceTemplate = fromModelVersion.getServiceTemplate().clone();
                    //Clear the Service Template ID of the clone.
                    clonedServiceTemplate.setId(null);
                    newModelVersion.setServiceTemplate(clonedServiceTemplate);
                }
                // Stored through upsert under the derived number; if that number already exists,
                // the outcome depends on the persistence layer's upsert.
                persistenceService.upsertVersion(model.getId(), platformModelVersionNumber, newModelVersion);

                logger.debug("Created the version {} of Platform Model {} ({})",platformModelVersionNumber,model.getName(),model.getId());
            }
        }
    }
}
