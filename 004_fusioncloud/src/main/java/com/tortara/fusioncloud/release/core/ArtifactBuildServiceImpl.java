/*
 * Registers artifact builds reported by a CI server and records builds for third-party artifacts,
 * keeping the artifact, its version, its workspaces, its metadata data bag and the property
 * registry in step. For CI builds, the artifact id is recomputed by hashing the Maven coordinates.
 * Every check runs before the first write. The artifact and version are then created or updated,
 * the build is persisted, and metadata and properties are stored under that build's sequence. The
 * "fc.pipeline.legacy.process" flag decides how a new revision is announced. With the flag off, an
 * ARTIFACT.REVISION_CREATED event is handed to the release pipeline executor; with it on, the
 * application blueprint service is called directly. upsertMetadata is shared by both registration
 * paths and needs the version's parent artifact set first, because it reads the component type
 * from that artifact.
 */
package com.tortara.fusioncloud.release.core;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.MD5HashUtility;
import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.core.PropertyRegistryService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuildStatus;
import com.tortara.fusioncloud.release.artifact.model.ArtifactContextualInfo;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.artifact.model.ScmState;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.core.reactive.ArtifactBuildObserver;
import com.tortara.fusioncloud.release.persistence.ArtifactBuildPersistenceService;
import com.tortara.fusioncloud.release.persistence.ContinuousDeliveryProfilePersistenceService;
import com.tortara.fusioncloud.workspace.model.Workspace;
import com.tortara.fusioncloud.workspace.persistence.WorkspacePersistenceService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

import rx.Observable;

/**
 * Service class for the CI server and third party build-registration process
 *
 */

@Component
public class ArtifactBuildServiceImpl implements ArtifactBuildService {

    private static final Logger logger = LoggerFactory.getLogger(ArtifactBuildServiceImpl.class);

    /**
     * Metadata key whose value is the packaging. It is both hashed into the artifact id and stored
     * on the Maven model.
     */
    private static final String PACKAGING = "artifact.repository.type";

    @Autowired
    private ArtifactService artifactService;

    @Autowired
    private ArtifactBuildPersistenceService persistenceService;

    @Autowired
    private PropertyRegistryService propertyRegistryService;

    @Autowired
    private ContinuousDeliveryProfilePersistenceService cdpPersistenceService;

    @Autowired
    private GenericObservable genericObservable;

    @Autowired
    private WorkspacePersistenceService workspacePersistenceService;

    /**
     * Revision events are wrapped in an EventTask and handed to this executor rather than
     * processed inline.
     */
    @Autowired
    @Qualifier("releasePipelineTaskExecutor")
    private TaskExecutor releasePipelineExecutor;

    @Autowired
    private DataBagService dataBagService;

    /**
     * Catalog of component types keyed by type name. It is used to validate the component type and
     * to decide which metadata keys may be stored.
     */
    @Autowired
    private ArtifactMetadataCatalogService artifactMetadataCatalogService;

    @Autowired
    private ApplicationBlueprintService applicationBlueprintService;

    /**
     * The artifactExternalId argument is ignored and replaced by a hash of the coordinates. The
     * result is the build as returned by registerBuild. PlatformRuntimeExceptions pass through
     * unchanged, and any other failure is wrapped as MYST4003 with the id, version and build
     * number.
     */
    @Override
    public ArtifactBuild registerCIServerArtifactBuild(String artifactExternalId, String userVersion, String buildNumber, ArtifactBuild artifactBuild) {
        logger.info("Registering artifact build");
        String groupId = artifactBuild.getComponent().getMavenModel().getGroupId();
        String artifactId = artifactBuild.getComponent().getMavenModel().getArtifactId();
        String componentType = artifactBuild.getComponent().getComponentType();
        String classifier = artifactBuild.getComponent().getMavenModel().getClassifier();
        // Null when the build metadata lacks the packaging key; that null is then passed into the
        // hash.
        String packaging = derive(artifactBuild.getMetadata());
        // Comma-separated workspace names or ids; when absent or empty, workspaces are left
        // untouched.
        String resourceWorkspaces = artifactBuild.getMetadata().get("myst-workspace");
        // The external id is always derived from the maven coordinates
        artifactExternalId = generateHash(groupId, artifactId, classifier, packaging);
        artifactBuild.getComponent().getMavenModel().setPackaging(packaging);
        artifactBuild.getComponent().setId(artifactExternalId);

        // A null result means the artifact is new. The validations below rely on this to decide
        // whether coordinate and managedBy checks apply.
        Artifact artifact = artifactService.findOne(artifactExternalId);

        // Runs before any create or update, so a rejected registration writes nothing.
        performValidations(artifact, artifactExternalId,userVersion, buildNumber, artifactBuild,
                groupId, artifactId, componentType);

        ArtifactVersion artifactVersion = null;
        // Set when either the artifact or the version is created. In non-legacy mode it suppresses
        // the revision event, because a brand-new revision is not announced as a change.
        boolean isNew = false;
        try {
            if (artifact == null) {
                logger.info("Artifact {} does not exist. Will create it and its initial version now", artifactExternalId);
                artifact = artifactBuild.getComponent();
                artifact.setId(artifactExternalId);
                artifact.getMavenModel().setPackaging(artifactBuild.getMetadata().get(ArtifactBuildServiceImpl.PACKAGING));
                if (null != resourceWorkspaces && !resourceWorkspaces.isEmpty()) {
                    Set<Workspace> artifactWorkspaces = new HashSet<>();
                    // Entries are not trimmed, so "dev, qa" looks up " qa" with its leading space.
                    String[] workspaces = resourceWorkspaces.split(",");

                    for (String workspace: workspaces) {
                        if (workspace != null) {
                            // Retrieving workspace by name
                            Optional<String> workspaceId = Optional.ofNullable(workspacePersistenceService.getWorkspaceId(workspace));
                            if (!workspaceId.isPresent()) {
                                // Retrieving workspace by id
                                workspaceId = Optional.ofNullable(workspace);
                            }
                            if (workspaceId.isPresent()) {
                                Workspace model = workspacePersistenceService.findOne(workspaceId.get(), "detail");
                                if (null != model) {
                                    artifactWorkspaces.add(model);
                                }
                            }
                        }
                    }
                    // Entries that resolve to no workspace are dropped silently. If none resolve,
                    // the artifact keeps no workspace set from this request.
                    if (artifactWorkspaces.size() > 0) {
                        artifact.setWorkspaces(artifactWorkspaces);
                    }
                }
                // The artifact returned by create replaces the local one, so later steps use the
                // stored state.
                artifact = artifactService.create(artifact);
                isNew = true;

            } else if (null != resourceWorkspaces && !resourceWorkspaces.isEmpty()) {
                Set<Workspace> artifactWorkspaces = new HashSet<>();
                String[] workspaces = resourceWorkspaces.split(",");

                for (String workspace: workspaces) {
                    if (workspace != null) {
                        // Retrieving workspace by name
                        Optional<String> workspaceId = Optional.ofNullable(workspacePersistenceService.getWorkspaceId(workspace));
                        if (!workspaceId.isPresent()) {
                            // Retrieving workspace by id
                            workspaceId = Optional.ofNullable(workspace);
                        }
                        if (workspaceId.isPresent()) {
                            Workspace model = workspacePersistenceService.findOne(workspaceId.get(), "detail");
                            if (null != model) {
                                artifactWorkspaces.add(model);
                            }
                        }
                    }
                }
                if (artifactWorkspaces.size() > 0) {
                    artifact.setWorkspaces(artifactWorkspaces);
                }
                // Update is called even when no workspace resolved and the artifact itself was not
                // changed here.
                artifactService.update(artifact.getId(), artifact);
            }
            artifactVersion = artifactService.findVersion(artifactExternalId, userVersion, "builds", "properties");
            if (artifactVersion == null) {
                logger.info("Artifact Version {} does not exist. Will create it now", userVersion);
                ContinuousDeliveryProfile firstActiveCdp = null;
                // Any failure, including the NullPointerException from checkNotNull when no
                // profile is active, becomes MYST4002.
                try {
                    firstActiveCdp = cdpPersistenceService.findFirstActiveProfile();
                    Preconditions.checkNotNull(firstActiveCdp, "No default active cdp found");
                } catch (Exception ex) {
                    throw new PlatformRuntimeException("MYST4002", ex, "Presence of at least one active Continuous Delivery Profile is a prerequisite for reverse registration", new Object[0]);
                }
                artifactVersion = new ArtifactVersion();
                artifactVersion.setContinuousDeliveryProfile(firstActiveCdp);
                // A null SCM state on the build throws here and is wrapped as MYST4003 by the
                // outer handler.
                artifactVersion.setScmRelativeUrl(artifactLocIncludingRootUrl(artifactBuild));
                artifactVersion.setUserVersion(userVersion);
                artifactVersion = artifactService.upsertVersion(artifactExternalId, artifactVersion);
                isNew = true;
            }else{
                // Update artifact version if SCM changed.
                String existingScmRelUrl = artifactVersion.getScmRelativeUrl();
                String newScmRelUrl = artifactLocIncludingRootUrl(artifactBuild);
                // Null-safe comparison; the version is written back only when the SCM URL actually
                // changed.
                if (!StringUtils.equals(existingScmRelUrl, newScmRelUrl)) {
                    artifactVersion.setScmRelativeUrl(newScmRelUrl);
                    artifactService.upsertVersion(artifactExternalId, artifactVersion);
                }
            }

            // The persisted build replaces the input. Its build sequence keys the metadata and
            // property writes below, and it is the value returned.
            artifactBuild = persistenceService.registerBuild(artifactExternalId, userVersion, artifactBuild);
            Set<String> customProperties = artifactBuild.getCustomProperties();
            if (customProperties == null) {
                customProperties = new HashSet<>();
            }
            // Properties are registered with the registry only when the loaded version has no
            // parent yet. Setting the parent is also what lets upsertMetadata find the component
            // type.
            if (artifactVersion.getParent() == null) {
                artifactVersion.setParent(artifact);
                if (customProperties.size() > 0) {
                    registerArtifactProperties(customProperties);
                }
            }
            this.upsertMetadata(artifactVersion, artifactBuild.getMetadata(), artifactBuild.getBuildSequence());
            artifactService.upsertArtifactVersionProperties(artifactVersion, artifactBuild.getBuildSequence(), customProperties);

            // Non-legacy mode raises the event only for an existing artifact and version. Legacy
            // mode, below, calls the blueprint service whether or not anything is new.
            if (!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process") && !isNew) {
                Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(artifactExternalId)
                        .withVersionNumber(userVersion).withEventType("ARTIFACT.REVISION_CREATED").build();
                Observable<Event> observable = genericObservable.createEvent(event);

                ArtifactBuildObserver observer = new ArtifactBuildObserver();
                releasePipelineExecutor.execute(new EventTask(observable, observer));
            }
            if (ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")) {
                applicationBlueprintService.createRevisionsIfNeeded(artifactExternalId, userVersion);
            }
            return artifactBuild;

        } catch (PlatformRuntimeException pre) {
            throw pre;
        } catch (Exception exception) {
            throw new PlatformRuntimeException("MYST4003", exception, "Reverse registration has failed for rootArtifactId ({0}), userVersion ({1}), buildNumber ({2})", new Object[] { artifactExternalId, userVersion, buildNumber });
        }
    }

    /**
     * A non-empty classifier selects the four-argument hash, with packaging passed before the
     * classifier. An empty or null classifier selects the three-argument form.
     */
    private String generateHash(String groupId, String artifactId, String classifier, String packaging) {
        String rootArtifactId;
        if (!StringUtils.isEmpty(classifier)) {
            rootArtifactId = artifactService.generateHash(groupId, artifactId, packaging, classifier);
        } else {
            rootArtifactId = artifactService.generateHash(groupId, artifactId, packaging);
        }
        return rootArtifactId;
    }

    /**
     * Throws on the first failing check: unknown component type, then coordinate or type change,
     * then managedBy conflict, then duplicate build number.
     */
    private void performValidations(Artifact artifact, String artifactExternalId, String userVersion, String buildNumber, ArtifactBuild artifactBuild, String groupId,
                                    String artifactId, String componentType) {
        ArtifactMetadata artifactMetadata = this.artifactMetadataCatalogService.getComponentTypes().get(componentType);
        // The catalog entry must exist and its own type must equal the requested key.
        if (null == artifactMetadata || !StringUtils.equals(artifactMetadata.getType(), componentType)) {
            throw new PlatformRuntimeException("MYST1011", null, "Given ComponentType ({0}) does not exist in MyST Studio", componentType);
        }
        if (artifact != null) {
            // An existing artifact must keep the same artifactId, groupId and component type. Any
            // mismatch is reported with the component-type message.
            if (!artifactId.equals(artifact.getMavenModel().getArtifactId()) || !groupId.equals(artifact.getMavenModel().getGroupId())
            || !componentType.equals(artifact.getComponentType())) {
                throw new PlatformRuntimeException("MYST1011", null, "Component type is registered as ({0}) so can't be changed to ({1})", artifact.getComponentType(), componentType);
            }
            if (this.hasDifferentManagedBy(artifact, artifactBuild.getComponent())) {
                throw new PlatformRuntimeException("MYST4003", null, "Artifact already exists with rootArtifactId ({0}), managedBy ({1})", artifact.getId(), artifact.getManagedBy());
            }
        }
        // A build counts as a duplicate when the same artifact, user version and build number are
        // already stored.
        boolean buildAlreadyExists = doesBuildExist(artifactExternalId, userVersion, buildNumber);
        if (buildAlreadyExists) {
            throw new PlatformRuntimeException("MYST1011", null, "Artifact with Id ({0}), Version ({1}), buildNumber ({2}) already exists", artifactExternalId, userVersion, buildNumber);
        }
        logger.info("artifactId - {}, version - {}, buildNumber - {}", artifactExternalId, userVersion, buildNumber);
    }

    /**
     * Returns false when the component type has no metadata definitions or when no usable entries
     * remain. Otherwise it returns the data bag service's result, which
     * registerThirdPartyArtifactBuild reads as "metadata modified". artifactVersion.getParent()
     * must be set beforehand.
     */
    @Override
    public boolean upsertMetadata(ArtifactVersion artifactVersion, Map<String, String> metadata, Integer currentBuildSequence) {
        Map<String, ArtifactMetadata.Metadata> metadataDefinitions = getMetadata(artifactVersion.getParent().getComponentType());
        if (metadataDefinitions != null) {
            Set<String> validMetadataKeys = metadataDefinitions.keySet();
            Set<String> metadataKeys = metadata.keySet();
            Map<String, String> filteredMetadataToUpsert = new HashMap<>();

            metadataKeys.forEach((key) -> {
                String value = metadata.get(key);
                // Drops null values and keys not defined for the component type. Example:
                // {artifact.repository.type=jar, foo=x} keeps only artifact.repository.type if foo
                // is undefined.
                if (value != null && validMetadataKeys.contains(key)) {
                    filteredMetadataToUpsert.put(key, metadata.get(key));
                }
            });

            if (!filteredMetadataToUpsert.isEmpty()) {
                // The data bag is created lazily on the first usable metadata, named
                // artifactId-userVersion, for example "orders-1.2.0".
                if (null == artifactVersion.getDataBagId()) {
                    DataBag dataBag = new DataBag();
                    String artifactId = artifactVersion.getParent().getMavenModel().getArtifactId();
                    dataBag.setName(artifactId + "-" + artifactVersion.getUserVersion());
                    dataBag = dataBagService.create(dataBag);
                    // Reassigned so the following line reads the id of the newly associated data
                    // bag.
                    artifactVersion = artifactService.associateDataBag(artifactVersion, dataBag);
                }

                return dataBagService.upsertMetadata(artifactVersion.getDataBagId(), filteredMetadataToUpsert, currentBuildSequence);
            }
        }

        return false;
    }

    /**
     * Null when the component type is missing from the catalog; upsertMetadata then stores
     * nothing.
     */
    private Map<String, ArtifactMetadata.Metadata> getMetadata(String componentType) {
        ArtifactMetadata artifactMetadata = this.artifactMetadataCatalogService.getComponentTypes().get(componentType);
        if (artifactMetadata != null) {
            return artifactMetadata.getMetadataMap();
        }

        return null;
    }

    private boolean hasDifferentManagedBy(Artifact model, Artifact artifact) {
        // A null managedBy on either side never counts as a conflict. The two non-null values are
        // compared with !=.
        return null != model.getManagedBy() && null != artifact.getManagedBy() && model.getManagedBy() != artifact.getManagedBy();
    }

    private String artifactLocIncludingRootUrl(ArtifactBuild artifactBuild) {
        // The version's SCM relative URL is the full URL from the build's SCM state; a null SCM
        // state throws.
        return artifactBuild.getScmState().getUrl();
    }

    /**
     * Computes the next build sequence and stores the version's latest-build metadata under it. A
     * build is written only on the first registration or when metadata changed. A revision is
     * announced only in the changed case.
     */
    @Override
    public void registerThirdPartyArtifactBuild(Artifact artifact, ArtifactVersion artifactVersion) {

        ArtifactBuild latestArtifactBuild = artifactService.findLatestBuild(artifact.getId(), artifactVersion.getUserVersion(), "basicDetails");
        // Example: a latest build with sequence 4 gives 5. No latest build, or a null sequence,
        // gives 1.
        Integer latestBuildSequence = null != latestArtifactBuild && null != latestArtifactBuild.getBuildSequence() ? (latestArtifactBuild.getBuildSequence() + 1) : 1;
        // upsertMetadata reads the component type through the parent, so this assignment must come
        // first. The latest build on artifactVersion must be non-null.
        artifactVersion.setParent(artifact);
        boolean isMetadataModified = upsertMetadata(artifactVersion, artifactVersion.getLatestBuild().getMetadata(), latestBuildSequence);
        // The first registration always records a build, even when no metadata was stored.
        if (latestBuildSequence == 1  || isMetadataModified) {
            ArtifactBuild artifactBuild = new ArtifactBuild();
            artifactBuild.setBuildNumber("NA");
            artifactBuild.setStartTime(new Date(System.currentTimeMillis()));
            artifactBuild.setEndTime(new Date(System.currentTimeMillis()));
            artifactBuild.setStatus(BuildStatus.SUCCESS);
            ArtifactContextualInfo buildInfo = new ArtifactContextualInfo();
            buildInfo.setBinaryVersion(artifactVersion.getUserVersion());
            buildInfo.setBuildStatus(ArtifactBuildStatus.BUILT);
            // Binary version and BUILT status are set on the artifact, which becomes the build's
            // component.
            artifact.setInfo(buildInfo);
            ScmState scmState = new ScmState("NA", "NA");
            artifactBuild.setScmState(scmState);
            artifactBuild.setComponent(artifact);
            String artifactExternalId = artifact.getId();
            if(artifactExternalId==null) {
                // Fallback id from group, artifact and packaging via MD5HashUtility, without the
                // classifier.
                artifactExternalId = String.valueOf(MD5HashUtility.computeHashWithDefaultSeparator(artifact.getMavenModel().getGroupId(), artifact.getMavenModel().getArtifactId(), artifact.getMavenModel().getPackaging()));
            }
            persistenceService.registerBuild(artifactExternalId, artifactVersion.getUserVersion(), artifactBuild);
        }

        // On a first registration nothing is announced. Otherwise legacy mode calls the blueprint
        // service instead of raising the event.
        if (latestBuildSequence != 1 && isMetadataModified) {
            if (!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")) {
                Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(artifact.getId())
                        .withVersionNumber(artifactVersion.getUserVersion()).withEventType("ARTIFACT.REVISION_CREATED").build();
                Observable<Event> observable = genericObservable.createEvent(event);

                ArtifactBuildObserver observer = new ArtifactBuildObserver();
                releasePipelineExecutor.execute(new EventTask(observable, observer));
            } else {
                applicationBlueprintService.createRevisionsIfNeeded(artifact.getId(), artifactVersion.getUserVersion());
            }
        }
    }

    /**
     * Builds one Property per name and sets that list on the first registry before patching it by
     * id. A missing registry throws a NullPointerException.
     */
    @Override
    public void registerArtifactProperties(Set<String> properties) {
        PropertyRegistry registry = propertyRegistryService.findFirst();
        List<Property> propertySet = new ArrayList<>();
        for (String propertyName : properties) {
            propertySet.add(new Property(propertyName));
        }
        registry.setProperties(propertySet);
        propertyRegistryService.patch(registry.getId(), registry);

    }

    private boolean doesBuildExist(String artifactId, String userVersion, String buildNumber) {
        // A null fourth argument is passed; the check only tests whether a matching build was
        // found.
        ArtifactBuild artifactBuild = artifactService.findArtifactBuild(artifactId, userVersion, buildNumber, null, "basicDetails");
        return artifactBuild != null;
    }

    /**
     * Returns a new, empty HashMap when the version does not exist or has no data bag yet.
     * Otherwise it returns the data bag's metadata for the given build sequence.
     */
    @Override
    public Map<String, String> fetchMetadata(String artifactId, String userVersion, Integer buildSequence) {
        ArtifactVersion artifactVersion = artifactService.findVersion(artifactId, userVersion, "builds", "properties");
        if (null != artifactVersion && null != artifactVersion.getDataBagId()) {
            return dataBagService.fetchMetadata(artifactVersion.getDataBagId(), buildSequence);
        }
        return new HashMap<>();
    }

    /**
     * Null when the packaging key is absent.
     */
    private String derive(Map<String, String> metadata) {
        return metadata.get(ArtifactBuildServiceImpl.PACKAGING);
    }
}
