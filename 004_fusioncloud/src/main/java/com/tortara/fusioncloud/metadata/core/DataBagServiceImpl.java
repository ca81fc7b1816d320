package com.tortara.fusioncloud.metadata.core;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.metadata.DataBagException;
import com.tortara.fusioncloud.metadata.core.helper.DataBagHelper;
import com.tortara.fusioncloud.metadata.core.reactive.DataBagPropertyCommitObserver;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.DataBagPersistenceService;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.legacy.mapping.PropertiesUtil;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.core.ApplicationBlueprintService;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.release.pipeline.core.StreamService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import rx.Observable;

@Component
@Primary
public class DataBagServiceImpl extends BasicCrudBusinessServiceImpl<DataBag, DataBagPersistenceService> implements DataBagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataBagServiceImpl.class);

    @Autowired
    private PlatformInstanceService platformInstanceService;

    @Autowired
    private ReleasePipelineService releasePipelineService;

    @Autowired
    private StreamService streamService;

    @Autowired
    private PropertyRegistryService propertyRegistryService;

    @Autowired
    private DataBagPersistenceService dataBagPersistenceService;

    @Autowired
    private ApplicationBlueprintService applicationBlueprintService;

    @Autowired
    private GenericObservable genericObservable;

    @Autowired
    @Qualifier("dataBagTaskExecutor")
    private TaskExecutor executor;

    @Override
    @Transactional
    public void commitProperties(String dataBagId) {
        DataBag dataBag = this.dataBagPersistenceService.findOne(dataBagId);
        // The first commit gets revision 1, and each later commit adds one, so entries closed at
        // revision - 1 on a first commit get toRevision 0.
        Integer latestRevision = (null == dataBag.getLatestRevision()) ? 1 : (dataBag.getLatestRevision() + 1);
        dataBag.setLatestRevision(latestRevision);
        this.dataBagPersistenceService.update(dataBagId, dataBag);
        Map<String, DataBagEntry> latestCommittedProperties = dataBagPersistenceService.fetchLatestCommittedPropertyEntries(dataBagId);
        Map<String, DataBagEntry> latestUncommittedProperties = dataBagPersistenceService.fetchLatestUncommittedPropertyEntries(dataBagId);
        final DataBagContext context = DataBagContext.DataBagContextBuilder.instance()
                .dataBagId(dataBag.getId())
                .revision(latestRevision)
                .latestCommittedProperties(latestCommittedProperties)
                .unCommittedProperties(latestUncommittedProperties).build();
        synchronized (context) {
            upsertDataBagEntries(context);
        }

        // Marking runs on the executor once the surrounding transaction has committed and reads the
        // same context, including its modified property set.
        final Runnable markingTask = () -> {
            markStreamStagesForStageRevisionGeneration(context);
        };
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                    executor.execute(markingTask);
                }
            });
        } else {
            executor.execute(markingTask);
        }
    }

    /**
     * Applies the revision scheme in which an entry is live from its fromRevision up to its
     * toRevision, with a null toRevision meaning still live. For commit revision 5, a changed
     * value closes the old entry at toRevision 4 and adds a new entry from 5. Returns true when at
     * least one property name was recorded as modified.
     */
    private boolean upsertDataBagEntries(DataBagContext context) {
        // Copied so that removing handled keys leaves the context's map intact; the DataBagEntry
        // objects are shared, though, so setToRevision below also changes the entries the context
        // holds.
        Map<String, DataBagEntry> committedProperties = new HashMap<>(context.getLatestCommittedProperties());
        List<DataBagEntry> entriesToUpdate = new ArrayList<>();
        List<DataBagEntry> entriesToAdd = new ArrayList<>();
        Set<String> entriesModified = new HashSet<>();
        DataBagEntry newEntry = null;
        for (Map.Entry<String, DataBagEntry> entry : context.getUncommittedProperties().entrySet()) {
            DataBagEntry uncommittedProperty = entry.getValue();
            DataBagEntry correspondingCommittedProperty = committedProperties.get(entry.getKey());
            if (null == correspondingCommittedProperty) {
                newEntry = create(entry.getValue(), context.getRevision());
                entriesToAdd.add(newEntry);
                entriesModified.add(newEntry.getPropertyName());
            } else {
                if (!StringUtils.equals(entry.getValue().getPropertyValue(), correspondingCommittedProperty.getPropertyValue())) {
                    correspondingCommittedProperty.setToRevision(context.getRevision() - 1);
                    entriesToUpdate.add(correspondingCommittedProperty);
                    committedProperties.remove(entry.getKey());
                    newEntry = create(uncommittedProperty, context.getRevision());
                    entriesToAdd.add(newEntry);
                    entriesModified.add(newEntry.getPropertyName());
                } else {
                    // An unchanged raw value that contains a reference is still recorded as
                    // modified, because the property it refers to may have changed.
                    if (PropertiesUtil.hasReference(entry.getValue().getPropertyValue())) {
                        entriesModified.add(entry.getValue().getPropertyName());
                    }
                    committedProperties.remove(entry.getKey());
                }
            }
        }
        // Whatever is left here had no uncommitted counterpart, so it was removed from the bag:
        // its entry is closed at the previous revision and the name counts as modified.
        for (Map.Entry<String, DataBagEntry> entry : committedProperties.entrySet()) {
            DataBagEntry committedProperty = entry.getValue();
            committedProperty.setToRevision(context.getRevision() - 1);
            entriesToUpdate.add(committedProperty);
            entriesModified.add(committedProperty.getPropertyName());
        }
        // Closed entries are written before new ones, so a property never ends up with two entries
        // whose toRevision is null.
        upsertDataBagEntries(context.getDataBagId(), entriesToUpdate);
        upsertDataBagEntries(context.getDataBagId(), entriesToAdd);
        // The commit path relies on this being set before the marking task runs; if it is null,
        // that task works out the changed properties again by comparing revisions.
        context.setModifiedProperties(entriesModified);
        return entriesModified.size() > 0;
    }

    public Map<String, DataBagEntry> mapMetadata(Map<String, String> metadata) {
        Map<String, DataBagEntry> dataBagEntries = new HashMap<>();
        for (Map.Entry<String, String> metadataEntry : metadata.entrySet()) {
            Property property = new Property(metadataEntry.getKey(), metadataEntry.getValue());
            DataBagEntry dataBagEntry = new DataBagEntry(property);
            dataBagEntries.put(metadataEntry.getKey(), dataBagEntry);
        }
        return dataBagEntries;
    }

    @Override
    @Transactional
    public boolean upsertMetadata(String dataBagId, Map<String, String> metadata, Integer currentBuildSequence) {
        // Committed entries are read before the metadata is mapped and resolved. Resolution
        // failures are only logged, and the upsert still goes ahead.
        Map<String, DataBagEntry> latestCommittedProperties = dataBagPersistenceService.fetchLatestCommittedPropertyEntries(dataBagId);
        Map<String, DataBagEntry> dataBagEntries = mapMetadata(metadata);
        try {
            DataBagHelper.resolvePropertyValue(latestCommittedProperties);
            DataBagHelper.resolvePropertyValue(dataBagEntries);
        } catch (RuntimeException ex) {
            LOGGER.error("Unable to resolve values for the given properties - {}", ex.getMessage());
        }
        DataBagContext context = DataBagContext.DataBagContextBuilder.instance()
                .dataBagId(dataBagId)
                .revision(currentBuildSequence)
                .latestCommittedProperties(latestCommittedProperties)
                .unCommittedProperties(dataBagEntries).build();
        return upsertDataBagEntries(context);
    }

    @Override
    public Map<String, String> fetchMetadata(String dataBagId, Integer latestArtifactBuildSequence) {
        return dataBagPersistenceService.fetchMetadata(dataBagId, latestArtifactBuildSequence);
    }

    /**
     * The new entry shares the Property object of the uncommitted entry and stays open, with a
     * null toRevision.
     */
    private DataBagEntry create(DataBagEntry latestUncommittedProperty, Integer currentRevision) {
        DataBagEntry dataBagEntry = new DataBagEntry();
        dataBagEntry.setProperty(latestUncommittedProperty.getProperty());
        dataBagEntry.setFromRevision(currentRevision);
        dataBagEntry.setToRevision(null);
        return dataBagEntry;
    }

    private void markStreamStagesForStageRevisionGeneration(DataBagContext context) {
        markStreamStagesForStageRevisionGeneration(context, null);
    }

    @Override
    public void markStreamStagesForStageRevisionGeneration(DataBagContext context, String releasePipelineId) {
        try {

            // A null set means the caller did not come from upsertDataBagEntries, so changed names
            // are found by comparing resolved values of revision - 1 and the context revision.
            if (context.getModifiedProperties() == null) {

                List<String> affectedProperties = getAffectedProperties(context.getDataBagId(), context.getRevision());
                context.setModifiedProperties(new HashSet(affectedProperties));
            } else {
                // Raw values may differ while resolved values match, for example two references
                // that resolve to the same string. Such properties are dropped so they do not
                // trigger regeneration.
                DataBagHelper.resolvePropertyValue(context.getLatestCommittedProperties());
                DataBagHelper.resolvePropertyValue(context.getUncommittedProperties());
                Map<String, DataBagEntry> uncommittedProperties = context.getUncommittedProperties();
                Map<String, DataBagEntry> latestCommittedProperties = context.getLatestCommittedProperties();
                Set<String> unaffectedProperties = new HashSet<>();
                for (String changedProperty : context.getModifiedProperties()) {
                    if (latestCommittedProperties.get(changedProperty) != null && uncommittedProperties.get(changedProperty) != null) {
                        if (uncommittedProperties.get(changedProperty).getResolvedValue().equals(latestCommittedProperties.get(changedProperty).getResolvedValue())) {
                            unaffectedProperties.add(changedProperty);
                        }
                    }
                }
                context.getModifiedProperties().removeAll(unaffectedProperties);
            }
        } catch (RuntimeException ex) {
            context.setCyclicDependencyExists(true);
            LOGGER.error("Unable to resolve values for the given properties - {}", ex.getMessage());
            return;
        }
        List<StreamStage> affectedStreamStages = releasePipelineService.getAffectedStreamStages(context, releasePipelineId);
        for (StreamStage streamStage : affectedStreamStages) {
            // Each stage gets its own task, and MarkingTask logs its failures, so one stage
            // failing does not stop the others.
            executor.execute(new MarkingTask(context, streamStage));
        }
    }

    public void markStreamStageForRevisionGeneration(DataBagContext context, StreamStage streamStage) {
        StageRevision latestStageRevision = releasePipelineService.findLatestStageRevision(streamStage.getId());
        // Skips stages with no stage revision yet and stages whose latest revision was already
        // built from this data bag revision.
        if (null != latestStageRevision && (null == latestStageRevision.getDataBagRevisionNumber() || !latestStageRevision.getDataBagRevisionNumber().equals(context.getRevision()))) {
            PlatformInstance platformInstance = streamStage.getPlatformInstance();
            StreamRevision latestStreamRevision = streamService.findLatestRevision(streamStage.getStreamRef());
            // The platform's model version is used unless its behaviour is NONE, in which case the
            // platform instance's version is used. With no version, neither the mark nor the event
            // happens.
            PlatformModelVersion pmVersion = (Behaviour.NONE != streamStage.getPlatform().getBehaviour()) ? streamStage.getPlatform().getPmVersion() : platformInstance.getModelVersion();
            if (null == pmVersion) {
                return;
            }

            final DataBag streamRevisionDataBag = getStreamProperties(streamStage.getStreamRef(), latestStreamRevision.getRevisionNumber(), context);
            List<Artifact> streamRevisionArtifacts = fetchArtifactsFromStreamRevision(latestStreamRevision);
            final boolean shouldMarkForGeneration = isAnyPropertyValueModified(streamRevisionDataBag.getProperties(), streamRevisionArtifacts, streamStage.getPlatformInstance().getId());

            if (shouldMarkForGeneration) {
                releasePipelineService.markStreamStageForRevGeneration(streamStage.getId());
            }

            // The event is sent whenever the legacy flag is off, whether or not the stage was
            // marked above.
            if(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")){
                Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(streamStage.getId())
                        .withEventType("STREAM_STAGE_MARKED_FOR_REVISION")
                        .build();
                Observable<Event> observable = this.genericObservable.createEvent(event);
                DataBagPropertyCommitObserver observer = new DataBagPropertyCommitObserver();
                executor.execute(new EventTask(observable, observer));
            }
        }
    }

    private List<Artifact> fetchArtifactsFromStreamRevision(StreamRevision latestStreamRevision) {
        Set<AppInfo> applications = latestStreamRevision.getAppInfo().getApplications();
        List<Artifact> streamRevisionArtifacts = new ArrayList<>();
        for (AppInfo application : applications) {
            ApplicationBlueprintRevision abpRevision = applicationBlueprintService.findRevision(application.getAbpVersion().getParent().getId(), application.getAbpVersion().getVersion(), application.getAbpRevisionNumber());
            streamRevisionArtifacts.addAll(abpRevision.getArtifacts());
        }
        return streamRevisionArtifacts;
    }

    @Override
    public boolean isAnyPropertyValueModified(Set<Property> properties, List<Artifact> artifacts, String platformInstanceId) {
        // Guava's uniqueIndex throws IllegalArgumentException if two properties share a name.
        Map<String, Property> propertiesMap = Maps.uniqueIndex(properties, new Function<Property, String>() {
            @Override
            public String apply(Property from) {
                return from.getName();
            }
        });

        for (Artifact artifact : artifacts) {
            String artifactId = artifact.getId();
            String artifactVersion = artifact.getInfo().getUserVersion();
            Integer artifactBuildSequence = artifact.getInfo().getBuildSequence();
            Set<Property> artifactBuildLevelProperties = streamService.getArtifactLevelProperties(artifactId, artifactVersion, artifactBuildSequence);
            // An artifact with no build-level properties cannot be affected by a property change.
            if (null == artifactBuildLevelProperties || 0 == artifactBuildLevelProperties.size()) {
                continue;
            }

            Map<String, Property> platformInstanceArtifactProperties = platformInstanceService.getArtifactLevelProperties(platformInstanceId, artifactId, artifactVersion, artifactBuildSequence);

            // The instance has no properties recorded for an artifact that needs some, so
            // regeneration is required.
            if (null == platformInstanceArtifactProperties || 0 == platformInstanceArtifactProperties.size()) {
                return true;
            }

            for (Property property : artifactBuildLevelProperties) {
                String propertyName = property.getName();
                String streamModelPropertyValue = propertiesMap.get(propertyName).getResolvedValue();
                Property platformInstanceArtifactProperty = platformInstanceArtifactProperties.get(propertyName);
                String platformInstancePropertyValue = null != platformInstanceArtifactProperty ? platformInstanceArtifactProperty.getResolvedValue() : null;
                // A property missing on the platform instance, or with a different resolved value,
                // is enough to report a change.
                if (platformInstancePropertyValue == null || !StringUtils.equals(streamModelPropertyValue, platformInstancePropertyValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<String> getAffectedProperties(String dataBagId, Integer revisionNumber) {

        DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance()
                .dataBagId(dataBagId)
                .revision(revisionNumber - 1)
                .build();

        DataBag oldRevisionDataBag = fetchDataBag(requestContext, null, true);
        Set<Property> oldRevisionProperties = oldRevisionDataBag.getProperties();
        // Collectors.toMap throws on duplicate names and on null resolved values, so every
        // property in revision - 1 must resolve to a non-null value. For revisionNumber 1, this
        // reads revision 0.
        Map<String, String> oldRevisionPropertiesMap = oldRevisionProperties.stream().collect(Collectors.toMap(p -> p.getName(), p -> p.getResolvedValue()));

        requestContext = DataBagContext.DataBagContextBuilder.instance()
                .dataBagId(dataBagId)
                .revision(revisionNumber)
                .build();
        DataBag currentRevisionDataBag = fetchDataBag(requestContext, null, true);
        Set<Property> currentRevisionProperties = currentRevisionDataBag.getProperties();
        List<String> newOrModifiedProperties = new ArrayList<>();

        for (Property currentRevisionProperty : currentRevisionProperties) {
            if (null != oldRevisionPropertiesMap) {
                String oldRevisionProperty = oldRevisionPropertiesMap.get(currentRevisionProperty.getName());
                // A name is reported if it did not exist in the previous revision or its resolved
                // value differs.
                if (null != oldRevisionProperty && StringUtils.equals(oldRevisionProperty, currentRevisionProperty.getResolvedValue())) {
                    continue;
                } else {
                    newOrModifiedProperties.add(currentRevisionProperty.getName());
                }
            } else {
                newOrModifiedProperties.add(currentRevisionProperty.getName());
            }
        }
        return newOrModifiedProperties;
    }

    private DataBag fetchDataBag(DataBagContext requestContext, Collection<String> properties, boolean withResolvedValues) {
        String dataBagId = requestContext.getDataBagId();
        Integer dataBagRevisionNumber = requestContext.getRevision();
        DataBag dataBag = new DataBag();
        dataBag.setId(dataBagId);
        Set<Property> revisionProperties = null;
        if (dataBagRevisionNumber != null) {
            revisionProperties = this.persistenceService.fetchRevisionProperties(dataBagId, dataBagRevisionNumber);
        } else {
            // With no revision, a request for specific revision details returns an empty set; any
            // other request falls back to the latest uncommitted properties.
            if (requestContext.isSpecificRevisionDetailsOnly()) {
                revisionProperties = new HashSet<Property>();
            } else {
                revisionProperties = this.persistenceService.fetchLatestUncommittedProperties(dataBagId);
            }
        }
        // Values are resolved over the full set before filtering, so references to properties that
        // are later filtered out still resolve.
        if (withResolvedValues) {
            DataBagHelper.resolvePropertyValue(revisionProperties);
        }
        dataBag.setProperties(revisionProperties);
        // A null or empty name collection means no filtering.
        if (null != properties && properties.size() > 0) {
            Set<Property> filteredDataBagProperties = new HashSet<>();
            for (Property dataBagProperty : dataBag.getProperties()) {
                if (properties.contains(dataBagProperty.getName())) {
                    filteredDataBagProperties.add(dataBagProperty);
                }
            }
            dataBag.setProperties(filteredDataBagProperties);
        }
        return dataBag;
    }

    @Override
    public DataBag getStreamProperties(String streamId, Integer streamRevisionNumber, DataBagContext context) {
        return getStreamProperties(streamId, streamRevisionNumber, context, false);
    }

    @Override
    public DataBag getStreamProperties(String streamId, Integer streamRevisionNumber, DataBagContext context, boolean useInterpretedValue) {
        Set<Property> streamProperties = this.streamService.getStreamProperties(streamId, streamRevisionNumber);
        return this.resolveProperties(streamProperties, context, useInterpretedValue);
    }

    @Override
    public DataBag getDataBagProperties(DataBagContext requestContext, boolean useInterpretedValue) {
        Set<Property> filterProperties = null;

        if(requestContext.getRevision() == null) {
            filterProperties = this.persistenceService.fetchLatestUncommittedProperties(requestContext.getDataBagId());
        } else {
            filterProperties = this.persistenceService.fetchRevisionProperties(requestContext.getDataBagId(), requestContext.getRevision());
        }

        DataBagHelper.resolvePropertyValue(filterProperties, useInterpretedValue);
        return new DataBag(filterProperties);
    }

    @Override
    public DataBag resolveProperties(Set<Property> filteredProperties, DataBagContext requestContext, boolean useInterpretedValue) {

        // Keyed by name in encounter order, and the last duplicate wins. The map holds the same
        // Property objects, so the setValue calls below show up through it.
        Map<String, Property> filteredPropertiesMap = filteredProperties.stream().collect(Collectors.toMap(p -> p.getName(), p -> p, (e1, e2) -> e2, LinkedHashMap::new));

        Map<String, DataBagEntry> entireRevisionProperties = null;
        Map<String, DataBagEntry> uncommittedProperties = requestContext.getUncommittedProperties();
        if (uncommittedProperties == null) {
            uncommittedProperties = this.dataBagPersistenceService.fetchLatestUncommittedPropertyEntries(requestContext.getDataBagId());
        }

        if (requestContext.getRevision() != null) {
            Set<Property> revisionProperties = this.persistenceService.fetchRevisionProperties(requestContext.getDataBagId(), requestContext.getRevision());
            entireRevisionProperties = revisionProperties.stream().map(p -> new DataBagEntry(p)).collect(Collectors.toMap(e -> e.getPropertyName(), e -> e));
        }

        // A value from the requested revision takes priority, then the latest uncommitted value.
        // With neither, the property keeps the value it arrived with.
        for (Property property : filteredProperties) {
            DataBagEntry entry = null;
            if (requestContext.getRevision() != null) {
                entry = entireRevisionProperties.get(property.getName());
            }
            if (entry == null) {
                entry = uncommittedProperties.get(property.getName());
            }
            if (entry != null) {
                property.setValue(entry.getPropertyValue());
            }
        }

        populateReferredProperties(filteredProperties, filteredPropertiesMap, uncommittedProperties);

        // Rebuilt from the map so that properties pulled in by reference are included in the
        // result.
        filteredProperties = new LinkedHashSet<>(filteredPropertiesMap.values());

        Map<String, DataBagEntry> latestCommittedProperties = this.persistenceService.fetchLatestCommittedPropertyEntries(requestContext.getDataBagId());

        // A property is a draft unless the latest committed entry holds exactly the same non-null
        // raw value.
        for (Property property : filteredProperties) {
            property.setIsDraft(true);
            if(latestCommittedProperties.containsKey(property.getName())) {
                DataBagEntry committedEntry = latestCommittedProperties.get(property.getName());
                if (committedEntry.getProperty().getValue() != null && committedEntry.getProperty().getValue().equals(property.getValue())) {
                    property.setIsDraft(false);
                }
            }
        }

        DataBag finalDataBag = new DataBag(filteredProperties);

        try {
            DataBagHelper.resolvePropertyValue(finalDataBag.getProperties(), useInterpretedValue);
            ValidationContext validationContext = new ValidationContext(finalDataBag);
            ValidationResult result = releasePipelineService.performPreDeploymentValidations(validationContext, PreDeploymentValidationType.EMPTY_RESOLVED_VALUES.name());
            // Only the first failure message is kept as the bag's resolution error.
            if (!result.getSuccess()) {
                finalDataBag.setResolutionError(result.getFailures().get(0).getErrorMessage());
            }

        } catch (RuntimeException ex) {
            finalDataBag.setCyclicDependencyExists(true);
            finalDataBag.setResolutionError(ex.getMessage());
            LOGGER.error("Unable to resolve properties: {}", ex.getMessage());
        }
        return finalDataBag;
    }

    /**
     * Adds every property that is referenced, directly or transitively, but not yet present,
     * looking first in the uncommitted entries and then in the property registry. Names that
     * cannot be found are silently left out.
     */
    private void populateReferredProperties(Set<Property> filteredProperties, Map<String, Property> filteredPropertiesMap,
                                            Map<String, DataBagEntry> latestUncommitedProperties) {
        for (Property property : filteredProperties) {
            Set<String> propertyLocators = getPropertyLocators(property.getValue());
            if (propertyLocators != null && !propertyLocators.isEmpty()) {
                for (String propertyLocator : propertyLocators) {
                    if (filteredPropertiesMap.get(propertyLocator) == null) {
                        Property referredProperty = null;
                        DataBagEntry referredEntry = latestUncommitedProperties.get(propertyLocator);
                        if (referredEntry != null) {
                            referredProperty = referredEntry.getProperty();
                        }
                        if (referredProperty == null) {
                            referredProperty = propertyRegistryService.findProperty(propertyLocator);
                        }
                        if (referredProperty != null) {
                            // Inserting before recursing stops a reference cycle such as a
                            // referring to b and b to a from recursing forever.
                            if(filteredPropertiesMap.get(referredProperty.getName()) == null) {
                                filteredPropertiesMap.put(referredProperty.getName(), referredProperty);
                                populateReferredProperties(new HashSet<Property>(Collections.singleton(referredProperty)), filteredPropertiesMap, latestUncommitedProperties);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public Integer fetchLatestRevisionNumber(String dataBagExternalId) {
        return persistenceService.fetchLatestRevisionNumber(dataBagExternalId);
    }

    /**
     * Returns the names inside ${...}; a null value gives null, not an empty set. The match is
     * reluctant, so "${a}-${b}" gives {a, b} and not "a}-${b".
     */
    public Set<String> getPropertyLocators(final String propertyValue) {
        if (propertyValue == null) {
            return null;
        }
        Pattern p = Pattern.compile("\\$\\{(.*?)\\}");
        Matcher m = p.matcher(propertyValue);
        Set<String> propertyLocators = new HashSet<>();
        while (m.find()) {
            propertyLocators.add(m.group(1));

        }
        return propertyLocators;
    }

    @Override
    public DataBag getDataBag(byte[] content) {
        try (InputStream inputStream = new ByteArrayInputStream(content);
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));) {

            String line = null;
            Set<Property> properties = new HashSet<Property>();

            while ((line = br.readLine()) != null) {
                Property property = new Property();
                String[] propertyData = line.split("=|:", 2);
                // Lines without a separator, including blank lines, are skipped.
                if (propertyData != null && propertyData.length == 2) {
                    property.setName(propertyData[0]);
                    property.setValue(propertyData[1]);
                    properties.add(property);
                }
            }
            // Content with no usable lines gives null rather than an empty bag.
            if (properties.size() > 0) {
                return new DataBag(properties);
            }
        } catch (IOException e) {
            throw new DataBagException("MYST3204", e,
                    "Failed to get data bag from content",
                    e);
        }
        return null;
    }

    @Override
    public Set<Property> fetchLatestCommittedProperties(String dataBagId) {
        return this.persistenceService.fetchLatestCommittedProperties(dataBagId);
    }

    @Override
    public void updateProperties(String id, byte[] content) {
        this.updateProperties(id, this.getDataBag(content));
    }

    @Override
    public void updateProperties(String id, DataBag dataBag) {
        this.persistenceService.updateProperties(id, dataBag);
    }

    @Override
    public TreeMap<String, String> dataBagPropertiesToMap(DataBag databag) {
        if (null != databag.getProperties()) {
            // Sorted by name, and a later property with the same name overwrites an earlier one. A
            // bag with null properties gives null.
            TreeMap<String, String> properties = new TreeMap<String, String>();
            for (Property property : databag.getProperties()) {
                properties.put(property.getName(), property.getValue());
            }
            return properties;
        }
        return null;
    }

    @Override
    public void diffDataBag(DataBag source1, DataBag source2) {
        if (source2 == null) {
            source1.getProperties().clear();
            return;
        }
        // TODO: nulls to be handled for values
        Set<Property> propertiesInSource1 = source1.getProperties();
        for (Property property : source2.getProperties()) {
            if (propertiesInSource1.contains(property)) {
                propertiesInSource1.remove(property);
            }
        }
    }

    @Override
    public Map<String, DataBagEntry> upsertDataBagEntries(String databagId, List<DataBagEntry> dataBagEntries) {
        return this.persistenceService.upsertDataBagEntries(databagId, dataBagEntries);
    }

    @Override
    public Map<String, DataBagEntry> fetchLatestCommittedPropertyEntries(String dataBagId) {
        return this.persistenceService.fetchLatestCommittedPropertyEntries(dataBagId);
    }

    /**
     * Runs the marking for one stage and logs any exception instead of passing it to the executor.
     */
    class MarkingTask implements Runnable {
        private StreamStage streamStage;
        private DataBagContext context;

        public MarkingTask() {
        }

        public MarkingTask(DataBagContext context, StreamStage streamStage) {
            this.streamStage = streamStage;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                markStreamStageForRevisionGeneration(context, streamStage);
            } catch (Exception e) {
                LOGGER.error("Exception during marking for stage revision generation", e);
            }
        }
    }
}
