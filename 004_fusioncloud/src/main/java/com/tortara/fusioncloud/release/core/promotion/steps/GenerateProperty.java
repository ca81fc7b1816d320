/*
 * Builds the deployment property set for a platform instance and stores it in the shared workflow
 * context under "myst_model_release". skip bypasses the step for STUDIO sources; otherwise execute
 * chooses the artifacts to deploy, either every artifact of the blueprint revision or those the
 * inclusion strategy selects against the instance's current artifacts. For each chosen artifact,
 * deriveMySTProperties merges generator output built from the artifact's build metadata and the
 * platform version, and groups artifact ids by component type. enrichWithStreamModel then overlays
 * blueprint-level properties whose values come from the stream model snapshot.
 */
package com.tortara.fusioncloud.release.core.promotion.steps;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.myst.PropertySetGeneratorContext;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.legacy.mapping.MappingHelper;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.application.core.ApplicationModelService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ComponentType;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;
import com.tortara.fusioncloud.release.core.ArtifactBuildService;
import com.tortara.fusioncloud.release.core.ArtifactService;
import com.tortara.fusioncloud.release.core.promotion.ArtifactInclusionStrategy;
import com.tortara.fusioncloud.release.core.promotion.DeploymentPropertySetGenerator;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.persistence.StreamPersistenceService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.persistence.ToscaDataAccessService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("promotion.steps.generateProperty")
public class GenerateProperty extends StepBase<InstanceContext> {

    private static final Logger LOG = LoggerFactory.getLogger(GenerateProperty.class);

    @Autowired
    private ApplicationModelService applicationModelService;
    @Autowired
    private ToscaDataAccessService toscaDataAccessService;
    @Autowired
    private PlatformInstancePersistenceService platformInstancePersistenceService;

    @Autowired
    private ReleasePipelinePersistenceService releasePipelinePersistenceService;

    @Autowired
    private StreamPersistenceService streamPersistenceService;

    /**
     * Injected as a Provider and resolved with get() at each use, not once at injection;
     * artifactService below is handled the same way.
     */
    @Autowired
    private Provider<ArtifactBuildService> artifactBuildService;

    @Autowired
    private DeploymentPropertySetGenerator deploymentPropertyGenerator;

    @Autowired
    private ArtifactInclusionStrategy inclusionStrategy;

    @Autowired
    private Provider<ArtifactService> artifactService;

    @Override
    public boolean skip(InstanceContext context) throws WorkflowException {
        // A null implementation source is not STUDIO, so the step runs for it.
        if (context.getImplementationSource() == ImplementationSource.STUDIO) {
            return true;
        }

        return false;
    }

    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();
        LOG.info("Deployment - property computation");
        LOG.info("Application Blueprint name - {}", intendedInstanceAction.getAppBlueprintName());
        LOG.info("Application Blueprint id - {}", intendedInstanceAction.getAppBlueprintExternalId());
        LOG.info("Application Blueprint version - {}", intendedInstanceAction.getAppBlueprintVersionNo());
        LOG.info("Application Blueprint revision - {}", intendedInstanceAction.getAppBlueprintRevisionNo());

        // With no blueprint revision nothing is computed and "myst_model_release" is never set,
        // yet the method still logs completion and returns normally.
        ApplicationBlueprintRevision applicationBlueprintRevision = context.getApplicationBlueprintRevision();
        if (applicationBlueprintRevision != null) {
            Map<String, Property> streamModelSnapshotProperties = null;
            // Without a snapshot id the map stays null; that null is passed to the inclusion
            // strategy and disables the stream model overlay below.
            if (intendedInstanceAction.getStreamModelSnapshotId() != null) {
                streamModelSnapshotProperties =
                        releasePipelinePersistenceService.getStreamModelSnapshotEntries(intendedInstanceAction.getStreamModelSnapshotId());
            }

            List<Artifact> artifactsToBeIncluded = null;

            // Any behaviour other than DEPLOY_ALL, including null, goes through the inclusion
            // strategy, which receives the instance's artifact properties, the revision, its
            // active artifacts and the snapshot entries.
            if (DeploymentBehaviour.DEPLOY_ALL  == intendedInstanceAction.getDeploymentBehaviour()) {
                artifactsToBeIncluded = applicationBlueprintRevision.getArtifacts();
            } else {
                artifactsToBeIncluded = inclusionStrategy.shouldInclude(
                        platformInstancePersistenceService
                                .getPlatformInstanceArtifactProperties(context.getPlatformInstance().getId()),
                        applicationBlueprintRevision,
                        platformInstancePersistenceService.getAllActiveArtifacts(context.getPlatformInstance().getId()),
                        streamModelSnapshotProperties);
            }

            // The context gets the sequenced list, but property derivation below iterates the
            // unsequenced artifactsToBeIncluded.
            context.setArtifacts(artifactService.get().sequenceArtifacts(artifactsToBeIncluded));

            SortedProperties mystModelRelease = deriveMySTProperties(context.getPlatformInstance(), artifactsToBeIncluded);

            // The stream model overlay is applied after the artifact-derived properties, so a
            // same-named key from the snapshot is written last.
            if (streamModelSnapshotProperties != null && streamModelSnapshotProperties.size() > 0) {
                enrichWithStreamModel(mystModelRelease, streamModelSnapshotProperties, applicationBlueprintRevision);
            }

            LOG.debug("Generated properties - {}", mystModelRelease.storeAsString(null));
            context.set("myst_model_release", mystModelRelease);
        }

        LOG.info("Deployment - property computation completed");

        // Returns false on every path, whether or not properties were generated.
        return false;
    }

    /**
     * For each artifact, fetches its build metadata by id, user version and build sequence, loads
     * these into the generator context, merges the generated properties, and records the artifact
     * id under its component type. ComponentType.enrichProperty then writes the grouped ids into
     * the result. With an empty artifact list no generator or metadata call is made, and only the
     * initialized, empty groupings reach enrichProperty.
     */
    public SortedProperties deriveMySTProperties(
            PlatformInstance instance, List<Artifact> artifactsForDeployment) {

        SortedProperties properties = new SortedProperties();

        Map<String, List<String>> componentTypeArtifactListMap
                = ComponentType.initialize();

        // A single context is reused for all artifacts; artifact, platform version and metadata
        // are overwritten on each pass, so each generate call sees only the current artifact's
        // values for these three fields.
        PropertySetGeneratorContext generatorContext = new PropertySetGeneratorContext();

        for (Artifact artifact : artifactsForDeployment) {
            // Requires the instance's service template to hold a node of type "rxr.wls.Fmw" with a
            // "version" property; it is read again for every artifact and yields the same value
            // each time.
            String platformVersion = instance.getServiceTemplate().getNodeTemplateByType("rxr.wls.Fmw")
                    .getProperty("version").getValue();

            String artifactId = artifact.getId();
            String artifactVersion = artifact.getInfo().getUserVersion();
            Integer buildSequence = artifact.getInfo().getBuildSequence();
            Map<String, String> artifactMetadata = artifactBuildService.get().fetchMetadata(artifactId,
                    artifactVersion, buildSequence);
            generatorContext.setArtifact(artifact);
            generatorContext.setPlatformVersion(platformVersion);
            generatorContext.setArtifactMetadata(artifactMetadata);

            properties.putAll(deploymentPropertyGenerator.generate(generatorContext));

            // When this returns null, the helper below skips the artifact, so it still contributes
            // generated properties but appears in no component type list.
            ComponentType componentType =
                    ComponentType.findByComponentTypeKey(artifact.getComponentType());

            enrichComponentTypeArtifactListMap(componentTypeArtifactListMap,
                    componentType, artifact.getId());
        }

        ComponentType.enrichProperty(componentTypeArtifactListMap, properties);

        return properties;
    }

    /**
     * Appends the id to the list stored under the component type's internal deployment property
     * key. The map must already hold a list for that key, as ComponentType.initialize supplies, or
     * get returns null and add fails. A null component type is ignored, and an id passed twice is
     * appended twice.
     */
    public void enrichComponentTypeArtifactListMap(
            Map<String, List<String>> collection, ComponentType componentType,
            String artifactId) {

        if (null != componentType) {
            String key = componentType.getInternalDeploymentProperty();
            collection.get(key).add(artifactId);
        }
    }

    /**
     * Loads the blueprint-level properties for the revision and keeps only those named in the
     * snapshot map. Each kept property has its resolved value replaced by the snapshot's, which
     * mutates the returned Property objects, and is then put into sortedProperties. Blueprint
     * properties missing from the snapshot are left out, as are snapshot entries with no matching
     * blueprint property.
     */
    public void enrichWithStreamModel(SortedProperties sortedProperties,
                                      Map<String, Property> streamModelSnapshotProperties,
                                      ApplicationBlueprintRevision appBlueprintRevision) {
        // The blueprint id is that of the parent of the revision's blueprint version, not the
        // version's own id.
        String appBlueprintId = appBlueprintRevision.getAbpVersion()
                .getParent().getId();
        String abpVersion = appBlueprintRevision.getAbpVersion().getVersion();
        Integer revisionNumber = appBlueprintRevision.getRevisionNumber();

        
        /* Fetch Stream Model properties from application blueprint */
        Set<Property> appBlueprintLevelProperties =
                streamPersistenceService.getApplicationLevelProperties(
                        appBlueprintId, abpVersion, revisionNumber);
        
        // A null result from the stream service adds nothing.
        if (null != appBlueprintLevelProperties) {

            for (Property property : appBlueprintLevelProperties) {
                Property fetchedProperty = streamModelSnapshotProperties
                        .get(property.getName());
                if (fetchedProperty != null) {
                    property.setResolvedValue(fetchedProperty.getResolvedValue());

                    // For example, a nullable property "x" whose snapshot value is null is stored
                    // as "x" = "" rather than null.
                    if (property.isNullable()
                            && property.getResolvedValue() == null) {
                        sortedProperties.put(property.getName(), "");
                    } else {
                        sortedProperties.put(property.getName(),
                                property.getResolvedValue());
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless both the model id and revision number are given. Otherwise it loads the
     * application model, fetches its FMW service template at that revision, converts it with
     * toCliModel with both flags false, and merges every resulting entry into properties.
     */
    @Deprecated
    public void enrichWithApplicationModelConfiguration(SortedProperties properties, String modelId, Integer modelRevisionNo) {
        if (modelId == null || modelRevisionNo == null) {
            return;
        }

        ApplicationModel applicationModel = applicationModelService.findOne(modelId);
        ServiceTemplate amServiceTemplate = toscaDataAccessService.findServiceTemplate(applicationModel.getId(), modelRevisionNo, PlatformFlavour.FMW);
        SortedProperties modelProperties =
                MappingHelper.toCliModel(amServiceTemplate, false, false);
        properties.putAll(modelProperties);
    }
}
