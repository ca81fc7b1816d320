package com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.MD5HashUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.metadata.persistence.DataBagPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionArtifactEntity;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactContextualInfo;
import com.tortara.fusioncloud.release.artifact.model.ArtifactManagedBy;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersionPropertyRegistryEntry;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactBuildRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionPropertyRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryEntryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.config.persistence.jpa.mapping.ContinuousDeliveryProfileTransformer;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.ContinuousDeliveryProfileRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Transformer that knows how to map various types of Artifact Entities to their corresponding models and back. This
 * class internally contains the mapping logic using the Dozer Engine and the filters declared by the user.
 * <p>
 * It provides the following functionalities:
 * <ul>
 * <li>Transform <b>{@link ArtifactEntity}</b> to <b>{@link Artifact}</b> and vice versa.</li>
 * <li>Transform <b>{@link ArtifactVersionEntity}</b> to <b>{@link ArtifactVersion}</b> and vice versa.</li>
 * <li>Transform a collection of ArtifactVersionEntity to a <b>{@link List}</b> of ArtifactVersion.</li>
 * <li>Transform <b>{@link ArtifactBuildEntity}</b> to <b>{@link ArtifactBuild}</b>.</li>
 * <li>Transform a collection of ArtifactBuildEntity to a <b>{@link List}</b> of ArtifactBuild.</li>
 * <li>Transform a <b>{@link Set}</b> of ArtifactVersionPropertyRegistryEntryEntity to a <b>{@link Set}</b> of
 * ArtifactVersionPropertyRegistryEntry.</li>
 * <li>Transform <b>{@link ArtifactVersionPropertyRegistryEntryEntity}</b> to <b>{@link ArtifactVersionPropertyRegistryEntry}</b>
 * and vice versa.</li>
 * </ul>
 * </p>
 */
@Component
public class ArtifactTransformer extends ResourceTransformer
{

  @Autowired
  private Mapper dozerMapper;

  @Autowired
  private ArtifactRepository artifactRepository;

  @Autowired
  private ArtifactBuildRepository artifactBuildRepository;

  @Autowired
  private ArtifactUtilityService artifactUtilityService;

  @Autowired
  private ArtifactVersionRepository artifactVersionRepository;

  @Autowired
  private ArtifactVersionPropertyRepository artifactVersionPropertyRepository;

  @Autowired
  private PropertyRegistryTransformer propertyRegistryTransformer;

  @Autowired
  private ContinuousDeliveryProfileRepository cdpRepository;

  @Autowired
  private PropertyRegistryEntryRepository propertyRegistryEntryRepository;

  @Autowired
  private ContinuousDeliveryProfileTransformer cdpTransformer;

  @Autowired
  private DataBagPersistenceService dataBagPersistenceService;

  /**
   * Transforms {@link ArtifactEntity} to {@link Artifact}.
   *
   * @param sourceArtifactEntity is the source Artifact with all of it's linked ArtifactVersion (and it's configured
   * linked entries) to be mapped to our external model.
   * @param filters any number of filters that the user wishes to apply based on which linked entries are to be mapped.
   * @return the external model mapped using the data available on our persistent JPA models
   */
  public Artifact mapArtifact(ArtifactEntity sourceArtifactEntity, String... filters)
  {
    // With no selected version, no version mapped here gets its builds unless the filters ask for
    // them.
    return mapArtifact(sourceArtifactEntity, null, false, filters);
  }

  /**
   * Transforms {@link ArtifactEntity} to {@link Artifact}.
   *
   * @param sourceArtifactEntity is the source Artifact with all of it's linked ArtifactVersion (and it's configured
   * linked entries) to be mapped to our external model.
   * @param selectedVersion is the user version of the artifact whose builds are to be attached to the mapped version.
   * @param fetchBuildsForSelectedVersion boolean value that indicates if builds for selected version is to be fetched.
   * @param filters any number of filters that the user wishes to apply based on which linked entries are to be mapped.
   * @return the external model mapped using the data available on our persistent JPA models
   */
  public Artifact mapArtifact(ArtifactEntity sourceArtifactEntity, String selectedVersion, boolean fetchBuildsForSelectedVersion, String... filters)
  {

    Artifact targetArtifact = new Artifact();


    // map the static fields of the artifact i.e., all fields that do not require traversing the linked entries or the
    // external properties
    String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.ARTIFACT, "full");
    // The "full" map copies the artifact's own fields. The versions, latest version and resource
    // fields are added by the steps below.
    dozerMapper.map(sourceArtifactEntity, targetArtifact, mapId);

    // Each version receives the sub-filters found under "versions", which decide what is filled on
    // it.
    if (FilterHelper.hasFilter(filters, "versions"))
    {
      // map the versions of the artifact, recursively.

      final List<ArtifactVersionEntity> versionEntities = artifactVersionRepository
          .findByArtifactExternalIdAndStatus(sourceArtifactEntity.getExternalId(), EntityState.ACTIVE);

      //Sort the version entities
      Collections.sort(versionEntities);

      final List<ArtifactVersion> artifactVersions = Collections.synchronizedList(new ArrayList<>());
      // Versions are mapped in sorted order on the calling thread, inside its transaction, and
      // each one adds its result to the shared list.
      versionEntities.stream().forEach(versionEntity -> {
        ArtifactVersion artifactVersion = null;

        //Check if it is the selected version to be filled with builds.
        if (fetchBuildsForSelectedVersion && selectedVersion != null && selectedVersion.equals(versionEntity.getUserVersion()))
        {
          // The selected version gets the "builds" filter added to its own "versions" sub-filters,
          // so only that version carries its successful builds.
          artifactVersion = mapVersion(versionEntity, FilterHelper.flatten(FilterHelper
              .subFilter(filters, "versions"), "builds"));
        }
        else
        {
          artifactVersion = mapVersion(versionEntity, FilterHelper.subFilter(filters, "versions"));
        }

        artifactVersions.add(artifactVersion);
      });

      targetArtifact.setVersions(artifactVersions);
    }

    // The latest version is stored as the artifact's initial version. It gets builds only when it
    // is the selected version.
    if (FilterHelper.hasFilter(filters, "latestVersion"))
    {

      // Map initial Version
      final ArtifactVersionEntity latestVersionEntity = artifactUtilityService
          .fetchLatestArtifactVersion(sourceArtifactEntity.getExternalId());

      //Check if it is the selected version to be filled with builds.
      ArtifactVersion latestArtifactVersion = null;

      if (fetchBuildsForSelectedVersion && selectedVersion != null && selectedVersion
          .equals(latestVersionEntity.getUserVersion()))
      {
        latestArtifactVersion = mapVersion(latestVersionEntity, "builds");
        targetArtifact.setInitialVersion(latestArtifactVersion);
      }
      else
      {
        latestArtifactVersion = mapVersion(latestVersionEntity);
      }

      targetArtifact.setInitialVersion(latestArtifactVersion);
    }

    //map static fields of Resource
    mapResource(sourceArtifactEntity, targetArtifact, filters);

    return targetArtifact;
  }

  /**
   * Transforms a list of {@link ArtifactEntity} to list of {@link Artifact}.
   *
   * @param entities entities is the list of source Artifact with all of it's linked ArtifactVersion (and it's
   * configured linked entries) to be mapped to our external model.
   * @param filters any number of filters that the user wishes to apply based on which linked entries are to be mapped.
   * @return the external model mapped using the data available on our persistent JPA models
   */
  public List<Artifact> mapArtifacts(List<ArtifactEntity> entities, String... filters)
  {
    // Each artifact is mapped on its own with the same filters, so lookups grow with the list
    // size. A null list throws.
    List<Artifact> targetArtifacts = new ArrayList<>();
    for (ArtifactEntity sourceArtifactEntity : entities)
    {
      targetArtifacts.add(mapArtifact(sourceArtifactEntity, filters));
    }
    return targetArtifacts;
  }

  /**
   * Transforms {@link Artifact} to {@link ArtifactEntity}.
   *
   * @param sourceArtifact is the source Artifact to be mapped to our persistent model.
   * @param patch indicates whether the mapping is to only create new entity objects from the source or also update the
   * currently persistent object of the same source artifact.
   * @return the persistent model mapped using the data available on our external model.
   */

  public ArtifactEntity mapOne(Artifact sourceArtifact, boolean patch)
  {

    // A new artifact's id is a hash of its Maven groupId, artifactId and packaging. The same
    // coordinates always yield the same id, so the lookup below finds an existing active artifact
    // instead of creating a second one. The generated id is also written back onto the source
    // model.
    if (sourceArtifact.getId() == null)
    {
      // Generate Artifact ID
      long hash = MD5HashUtility.computeHashWithDefaultSeparator(sourceArtifact.getMavenModel().getGroupId(),
          sourceArtifact.getMavenModel().getArtifactId(), sourceArtifact.getMavenModel().getPackaging());
      sourceArtifact.setId(String.valueOf(hash));
    }

    String id = sourceArtifact.getId();
    // Only an ACTIVE artifact is reused. Otherwise a fresh entity is created, and it is only
    // populated here, not saved.
    ArtifactEntity targetArtifactEntity = artifactRepository.findByExternalIdAndStatus(id, EntityState.ACTIVE);
    if (targetArtifactEntity == null)
    {
      targetArtifactEntity = new ArtifactEntity();
    }

    // map the static fields of the artifact i.e., all fields that do not require recursive mapping of the linked
    // entries or the external properties
    String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.ARTIFACT, patch);

    dozerMapper.map(sourceArtifact, targetArtifactEntity, mapId);

    // The check is on the source, not the entity. A source without managedBy therefore sets
    // MYST_STUDIO even when the existing entity held another value.
    if (sourceArtifact.getManagedBy() == null)
    {
      targetArtifactEntity.setManagedBy(ArtifactManagedBy.MYST_STUDIO);
    }

    // map static fields of Resource
    mapResource(sourceArtifact, targetArtifactEntity);
    return targetArtifactEntity;
  }

  /**
   * Transforms {@link ArtifactVersionPropertyRegistryEntry} to {@link ArtifactVersionPropertyRegistryEntryEntity}.
   *
   * @param sourcePropertyEntry is the source Artifact Version Property with all of it's associated properties to be
   * mapped to our persistent model.
   * @param propertyRegistry the property registry in which the property entry is looked up by name
   * @return the persistent model mapped using the data available on our external model.
   */
  public ArtifactVersionPropertyRegistryEntryEntity mapArtifactVersionProperty(ArtifactVersionPropertyRegistryEntry sourcePropertyEntry,
      PropertyRegistry propertyRegistry)
  {

    // get the artifactVersion who owns this property entry
    ArtifactVersionEntity targetArtifactVersionEntity =
        artifactVersionRepository.
            findByArtifactExternalIdAndUserVersionAndStatus(sourcePropertyEntry.getArtifactVersion().getParent().getId(),
                sourcePropertyEntry.getArtifactVersion().getUserVersion(), EntityState.ACTIVE);

    // Get the PropertyEntry for the given property registry and property name
    PropertyRegistryEntryEntity propertyRegistryEntryEntity =
        propertyRegistryEntryRepository.findByPropertyRegistryExternalIdAndName(propertyRegistry.getId(),
            sourcePropertyEntry.getProperty().getName());

    // check if this entry is already present in the db against the artifact
    ArtifactVersionPropertyRegistryEntryEntity targetPropertyEntryEntity =
        artifactUtilityService.fetchLatestArtifactVersionPropertyRegistryEntry(targetArtifactVersionEntity,
            propertyRegistryEntryEntity);

    // new entry to be created
    if (targetPropertyEntryEntity == null)
    {
      // A new entry is linked to its version and registry property before mapping. An existing
      // entry keeps the links it has.
      targetPropertyEntryEntity = new ArtifactVersionPropertyRegistryEntryEntity();
      targetPropertyEntryEntity.setArtifactVersion(targetArtifactVersionEntity);
      targetPropertyEntryEntity.setProperty(propertyRegistryEntryEntity);
    }

    // map the basic fields of the property
    String mapId =
        MappingUtility.getDozerMapId(MAPPING_ENTITIES.ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY, false);

    // Basic fields are mapped onto both new and existing entries, so an existing entry's values
    // are overwritten by the source.
    dozerMapper.map(sourcePropertyEntry, targetPropertyEntryEntity, mapId);

    return targetPropertyEntryEntity;
  }

  /**
   * Transforms {@link ArtifactBuildEntity} to {@link ArtifactBuild}.
   *
   * @param sourceArtifactBuildEntity is the source Artifact Build to be mapped to our external model.
   * @param filters filters is a variable argument that is used to pick what fields need to be mapped filled onto the
   * resulting {@link ArtifactBuild} instance.
   * @return the external model mapped using the data available on our JPA models
   */
  public ArtifactBuild mapArtifactBuild(ArtifactBuildEntity sourceArtifactBuildEntity, String... filters)
  {
    // "basicDetails" short-circuits everything else. Only the build number and sequence are
    // filled, with no component, metadata, properties or repository calls. mapVersion relies on
    // this for its per-build mapping.
    if (FilterHelper.hasFilter(filters, "basicDetails"))
    {
      final ArtifactBuild targetArtifactBuild = new ArtifactBuild();

      // map only the build number and build sequence
      targetArtifactBuild.setBuildNumber(sourceArtifactBuildEntity.getBuildNumber());
      targetArtifactBuild.setBuildSequence(sourceArtifactBuildEntity.getBuildSequence());

      return targetArtifactBuild;
    }

    final ArtifactBuild targetArtifactBuild = new ArtifactBuild();;

    //get artifactId
    String artifactId = sourceArtifactBuildEntity.getArtifactVersion().getArtifact().getExternalId();

    // get the versionEntity associated
    ArtifactVersionEntity artifactVersionEntity = sourceArtifactBuildEntity.getArtifactVersion();

    // map the basic fields of the buildEntity
    String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.ARTIFACT_BUILD, false);
    dozerMapper.map(sourceArtifactBuildEntity, targetArtifactBuild, mapId);

    // Add Component reference to build
    targetArtifactBuild.setComponent(new Artifact());
    // The component carries only the artifact's external id, not a full mapping of the artifact.
    targetArtifactBuild.getComponent().setId(artifactId);

    // add metadata
    if (FilterHelper.hasFilter(filters, "metadata")
        && artifactVersionEntity.getDataBag() != null)
    {

      // Metadata is keyed by the version's data bag and this build's sequence. A null result
      // leaves the build's metadata unset.
      final Map<String, String> artifactMetadata = dataBagPersistenceService.fetchMetadata(
          artifactVersionEntity.getDataBag().getExternalId(),
          targetArtifactBuild.getBuildSequence());
      if (null != artifactMetadata)
      {
        targetArtifactBuild.setMetadata(artifactMetadata);
      }
    }

    // set custom properties
    if (FilterHelper.hasFilter(filters, "properties") && !artifactVersionEntity
        .getArtifact()
        .getManagedBy().equals(ArtifactManagedBy.THIRD_PARTY))
    {
      final Set<ArtifactVersionPropertyRegistryEntryEntity> artifactVersionEntryEntities =
          artifactUtilityService
              .fetchBuildSpecificProperties(artifactVersionEntity, targetArtifactBuild.getBuildNumber());

      // When the service returns null, customProperties stays unset. Otherwise only the property
      // names are kept, and duplicate names collapse into one entry.
      if (null != artifactVersionEntryEntities)
      {
        // set only property name in the target
        final Set<String> customProperties =
            artifactVersionEntryEntities.stream().map(property -> property.getProperty().getName())
                .collect(Collectors.toSet());

        targetArtifactBuild.setCustomProperties(customProperties);
      }
    }

    return targetArtifactBuild;
  }

  /**
   * Returns the Artifact with the contextual info of the build.
   *
   * @param artifactBuildEntity is the persistent entity whose artifact details need to be returned with contextual
   * information.
   * @return the external representation of the artifact along with the contextual information of the artifact build,
   * that is, userVersion, binaryVersion, buildNumber and buildSequence.
   */
  public Artifact mapArtifactWithBuildInfo(ArtifactBuildEntity artifactBuildEntity)
  {
    // The artifact is mapped with no filters, and the build context is then attached as its info.
    Artifact artifactInfo = mapArtifact(artifactBuildEntity.getArtifactVersion().getArtifact());

    ArtifactContextualInfo buildInfo = new ArtifactContextualInfo();

    buildInfo.setUserVersion(artifactBuildEntity.getArtifactVersion().getUserVersion());
    buildInfo.setBinaryVersion(artifactBuildEntity.getBinaryVersion());
    buildInfo.setBuildNumber(artifactBuildEntity.getBuildNumber());
    buildInfo.setBuildSequence(artifactBuildEntity.getBuildSequence());


    artifactInfo.setInfo(buildInfo);
    return artifactInfo;
  }


  /**
   * Transforms {@link ArtifactVersion} to {@link ArtifactVersionEntity}.
   *
   * @param artifactEntity is the reference to the parent Artifact whose version is being updated
   * @param sourceArtifactVersion is the source Artifact Version to be mapped to our persistent model.
   * @param patch indicates whether the mapping is to only create new entity objects from the source or also update the
   * currently persistent object of the same source artifact.
   * @return the persistent model mapped using the data available on our external model.
   */
  public ArtifactVersionEntity mapVersion(ArtifactEntity artifactEntity, ArtifactVersion sourceArtifactVersion,
      boolean patch)
  {
    // get the versionEntity associated
    ArtifactVersionEntity targetArtifactVersionEntity =
        artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactEntity.getExternalId(),
            sourceArtifactVersion.getUserVersion(), EntityState.ACTIVE);

    // Only an ACTIVE version with this user version is reused. Otherwise a new entity is created
    // and left unsaved.
    if (targetArtifactVersionEntity == null)
    {
      targetArtifactVersionEntity = new ArtifactVersionEntity();
    }

    // map the basic fields of the version
    String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.ARTIFACT_VERSION, patch);
    dozerMapper.map(sourceArtifactVersion, targetArtifactVersionEntity, mapId);

    // The parent link is set after the Dozer map, so it always points at the given artifact
    // whatever the mapping wrote.
    targetArtifactVersionEntity.setArtifact(artifactEntity);

    //set CDP
    if (null != sourceArtifactVersion.getContinuousDeliveryProfile())
    {
      targetArtifactVersionEntity.setContinuousDeliveryProfile(
          cdpRepository.findByExternalId(sourceArtifactVersion.getContinuousDeliveryProfile().getId()));
    }
    else if (null == targetArtifactVersionEntity.getContinuousDeliveryProfile())
    {
      targetArtifactVersionEntity.setContinuousDeliveryProfile(cdpRepository.findFirstByStatus(EntityState.ACTIVE));
    }

    if (null != sourceArtifactVersion.getContinuousDeliveryProfile())
    {
      targetArtifactVersionEntity.setContinuousDeliveryProfile(
          cdpRepository.findByExternalId(sourceArtifactVersion.getContinuousDeliveryProfile().getId()));
    }
    else if (null == targetArtifactVersionEntity.getContinuousDeliveryProfile())
    {
      targetArtifactVersionEntity.setContinuousDeliveryProfile(cdpRepository.findFirstByStatus(EntityState.ACTIVE));
    }

    //set status to active if null
    if (null == targetArtifactVersionEntity.getStatus())
    {
      targetArtifactVersionEntity.setStatus(EntityState.ACTIVE);
    }

    return targetArtifactVersionEntity;
  }

  /**
   * Maps a collection of ArtifactBuildEntities to a collection of ArtifactBuilds.
   *
   * @param entities the entities to map
   * @param filters the filters to apply during the mapping of the entities onto the Artifact Build model
   * @return the external model mapped using the data available on our persistent JPA models
   */
  public List<ArtifactBuild> mapArtifactBuilds(final Collection<ArtifactBuildEntity> entities, final String... filters)
  {
    final List<ArtifactBuild> artifactBuilds = new ArrayList<>();
    // A null or empty collection gives an empty list.
    if (CollectionUtils.isNotEmpty(entities))
    {
      for (final ArtifactBuildEntity entity : entities)
      {
        artifactBuilds.add(mapArtifactBuild(entity, filters));
      }
    }

    return artifactBuilds;
  }

  /**
   * Maps a collection of ArtifactVersionEntities into a collection of ArtifactVersions
   *
   * @param versionEntities the collection of ArtifactVersion entities
   * @return the external model mapped using the data available on our persistent JPA models
   */
  public List<ArtifactVersion> mapVersions(Collection<ArtifactVersionEntity> versionEntities)
  {

    final List<ArtifactVersion> artifactVersions = new ArrayList<>();

    // Versions are mapped without filters: basic fields, latest build and data bag id only. A null
    // collection throws.
    for (final ArtifactVersionEntity entity : versionEntities)
    {
      artifactVersions.add(mapVersion(entity));
    }
    return artifactVersions;
  }

  /**
   * Transforms {@link ArtifactVersionEntity} to {@link ArtifactVersion}.
   *
   * @param sourceVersionEntity is the source Artifact Version to be mapped to our external model.
   * @param filters filters is a variable argument that is used to pick what fields need to be mapped filled onto the
   * resulting {@link ArtifactVersion} instance.
   * @return the external model mapped using the data available on our JPA models
   */
  public ArtifactVersion mapVersion(ArtifactVersionEntity sourceVersionEntity, String... filters)
  {
    final ArtifactVersion targetArtifactVersion = new ArtifactVersion();

    // map the basic fields of the version
    String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.ARTIFACT_VERSION, "full");
    dozerMapper.map(sourceVersionEntity, targetArtifactVersion, mapId);

    // populate latestBuild details
    targetArtifactVersion.setLatestBuild(artifactUtilityService.getLatestBuildInfo(sourceVersionEntity));

    // map the parent artifact only if required
    if (FilterHelper.hasFilter(filters, "parent") && sourceVersionEntity.getArtifact()
        != null)
    {
      // The parent is mapped with no filters, so it does not load its versions back. That keeps
      // version and parent from recursing into each other.
      Artifact artifact = mapArtifact(sourceVersionEntity.getArtifact());
      targetArtifactVersion.setParent(artifact);
    }

    if (FilterHelper.hasFilter(filters, "cdp") && null != sourceVersionEntity
        .getContinuousDeliveryProfile())
    {
      targetArtifactVersion.setContinuousDeliveryProfile(
          cdpTransformer.mapOne(sourceVersionEntity.getContinuousDeliveryProfile(),
              FilterHelper.subFilter(filters, "cdp")));
    }

    // map the builds that are successful
    if (FilterHelper.hasFilter(filters, "builds"))
    {

      final List<ArtifactBuildEntity> buildEntities =
          artifactBuildRepository.findByArtifactVersionAndStatus(sourceVersionEntity, BuildStatus.SUCCESS);

      // Builds are mapped on parallel threads with "basicDetails" only, so each build costs no
      // further lookups.
      buildEntities.parallelStream().forEach(buildEntity -> {
        final ArtifactBuild build = mapArtifactBuild(buildEntity, "basicDetails");
        targetArtifactVersion.addBuild(build);
      });
    }

    // map the properties that are required
    if (FilterHelper.hasFilter(filters, "properties"))
    {
      List<ArtifactVersionPropertyRegistryEntryEntity> artifactVersionPropertyEntities =
          artifactVersionPropertyRepository.findByArtifactVersionOrderByPropertyNameAscFirstBuildDesc(sourceVersionEntity);

      List<ArtifactVersionPropertyRegistryEntry> artifactVersionProperties =
          Collections.synchronizedList(new ArrayList<>());

      // Properties are mapped in repository order on the calling thread, and each one makes its
      // own repository lookups.
      artifactVersionPropertyEntities.stream().forEach(artifactVersionPropertyEntity -> {
        final ArtifactVersionPropertyRegistryEntry property =
            new ArtifactVersionPropertyRegistryEntry();

        property.setProperty(propertyRegistryTransformer.mapProperty(artifactVersionPropertyEntity.getProperty()));

        if (null != artifactVersionPropertyEntity.getFirstBuild())
        {
          // The entity stores firstBuild as a build sequence. It is turned into a build number
          // through the repository and then parsed as an int. For example, a sequence whose build
          // number is "12" becomes 12. A null or non-numeric build number makes Integer.parseInt
          // throw, which aborts the whole mapping.
          String firstBuild =
              artifactBuildRepository.findBuildNumberFromBuildSequence(sourceVersionEntity.getId(),
                  artifactVersionPropertyEntity.getFirstBuild());
          property.setFirstBuild(Integer.parseInt(firstBuild));
        }
        else
        {
          property.setFirstBuild(null);
        }
        if (null != artifactVersionPropertyEntity.getLastBuild())
        {
          // lastBuild follows the same rule as firstBuild: the stored sequence is resolved to a
          // build number string, which must parse as a decimal int.
          String lastBuild =
              artifactBuildRepository.findBuildNumberFromBuildSequence(sourceVersionEntity.getId(),
                  artifactVersionPropertyEntity.getLastBuild());
          property.setLastBuild(Integer.parseInt(lastBuild));
        }
        else
        {
          property.setLastBuild(null);
        }

        artifactVersionProperties.add(property);
      });

      targetArtifactVersion.setProperties(artifactVersionProperties);
    }

    // dataBagId is set only when the version has a data bag; otherwise it stays unset.
    if (null != sourceVersionEntity.getDataBag())
    {
      targetArtifactVersion.setDataBagId(sourceVersionEntity.getDataBag().getExternalId());
    }
    return targetArtifactVersion;
  }

  /**
   * Given a list of ApplicationBlueprintRevisionArtifacts, returns a list of Artifact objects carrying the build
   * information of each revision artifact.
   *
   * @param revisionArtifacts a collection of ApplicationBlueprintRevisionArtifactEntity
   * @return a list of artifacts with build info using the context from revisionArtifacts
   */
  public List<Artifact> mapArtifactsWithBuildInfoFromRevisions(
      final Collection<ApplicationBlueprintRevisionArtifactEntity> revisionArtifacts)
  {
    final List<Artifact> artifacts = new ArrayList<>();

    // A null or empty input returns an empty list without touching the repository.
    if (CollectionUtils.isEmpty(revisionArtifacts))
    {
      return artifacts;
    }

    // A revision with no build throws here, before any lookups are made.
    final List<Long> artifactBuildIds =
        revisionArtifacts.stream().map(e -> e.getArtifactBuild().getId()).collect(Collectors.toList());

    //Pre-fetch and populate a map of the artifactBuildIds to their corresponding artifactVersions, artifacts
    final List<ArtifactBuildEntity> artifactBuilds = artifactBuildRepository.findAllById(artifactBuildIds);

    // distinct keeps the same version or artifact from reaching toMap twice, since toMap throws on
    // a duplicate id key.
    final List<ArtifactVersionEntity> artifactVersions =
        artifactBuilds.stream().map(ArtifactBuildEntity::getArtifactVersion).distinct().collect(Collectors.toList());

    final List<ArtifactEntity> artifactEntities =
        artifactVersions.stream().map(ArtifactVersionEntity::getArtifact).distinct().collect(Collectors.toList());

    final Map<Long, ArtifactEntity> artifactEntityMap =
        artifactEntities.stream().collect(Collectors.toMap(EntityBase::getId, e -> e));

    final Map<Long, ArtifactVersionEntity> artifactVersionMap =
        artifactVersions.stream().collect(Collectors.toMap(EntityBase::getId, e -> e));

    final Map<Long, ArtifactBuildEntity> artifactBuildMap =
        artifactBuilds.stream().collect(Collectors.toMap(EntityBase::getId, e -> e));

    //iterate through the revision artifacts and build an Artifact with build info for each resolvable one
    ArtifactBuildEntity artifactBuildEntity;
    ArtifactVersionEntity artifactVersionEntity;
    ArtifactEntity artifactEntity;

    for (final ApplicationBlueprintRevisionArtifactEntity revisionArtifact : revisionArtifacts)
    {

      // A revision whose build, version or artifact cannot be resolved is skipped. The result can
      // therefore be shorter than the input.
      artifactBuildEntity = artifactBuildMap.get(revisionArtifact.getArtifactBuild().getId());

      if (artifactBuildEntity == null)
      {
        continue;
      }

      artifactVersionEntity = artifactVersionMap.get(artifactBuildEntity.getArtifactVersion().getId());

      if (artifactVersionEntity == null)
      {
        continue;
      }

      artifactEntity = artifactEntityMap.get(artifactVersionEntity.getArtifact().getId());

      if (artifactEntity == null)
      {
        continue;
      }

      //map the parent artifact
      final Artifact artifactInfo = new Artifact();
      // Only the artifact's static "full" fields are mapped, with no versions, latest version or
      // resource mapping.
      dozerMapper.map(artifactEntity, artifactInfo, MappingUtility
          .getDozerMapId(MAPPING_ENTITIES.ARTIFACT, "full"));

      final ArtifactContextualInfo buildInfo = new ArtifactContextualInfo();
      buildInfo.setUserVersion(artifactVersionEntity.getUserVersion());
      buildInfo.setBinaryVersion(artifactBuildEntity.getBinaryVersion());
      buildInfo.setBuildNumber(artifactBuildEntity.getBuildNumber());
      buildInfo.setBuildSequence(artifactBuildEntity.getBuildSequence());

      artifactInfo.setInfo(buildInfo);

      //set the deployment sequence and retired flag from the revisionArtifact
      artifactInfo.getInfo().setDeploymentSequence(revisionArtifact.getSequence());
      artifactInfo.getInfo().setRetired(revisionArtifact.isRetired());
      artifacts.add(artifactInfo);
    }

    return artifacts;
  }

  /**
   * Transforms a {@link Set} of {@link ArtifactVersionPropertyRegistryEntryEntity} to a {@link Set} of
   * ArtifactVersionPropertyRegistryEntries.
   *
   * @param artifactVersionPropertyRegistryEntryEntity is the source Set of Artifact Version Property entities to be
   * mapped to our external model.
   * @return the external model mapped using the data available on our persistent JPA models.
   */
  public Set<ArtifactVersionPropertyRegistryEntry> mapArtifactVersionProperties(
      Set<ArtifactVersionPropertyRegistryEntryEntity> artifactVersionPropertyRegistryEntryEntity)
  {
    // The result is a HashSet, so entries that the model's equals treats as equal collapse into
    // one.
    final Set<ArtifactVersionPropertyRegistryEntry> targetVersionPropertyRegistry = new HashSet<>();

    for (final ArtifactVersionPropertyRegistryEntryEntity propertyRegistryEntryEntity : artifactVersionPropertyRegistryEntryEntity)
    {
      targetVersionPropertyRegistry.add(mapArtifactVersionProperty(propertyRegistryEntryEntity));
    }

    return targetVersionPropertyRegistry;
  }


  /**
   * Transforms {@link ArtifactVersionPropertyRegistryEntryEntity} to <b>{@link
   * ArtifactVersionPropertyRegistryEntry}</b>.
   *
   * @param sourcePropertyRegistryEntryEntity is the source Artifact Version Property with all of it's associated
   * properties to be mapped to our external model.
   * @return the external model mapped using the data available on our persistent JPA models, that is, the
   * ArtifactVersionPropertyRegistryEntry model
   */
  public ArtifactVersionPropertyRegistryEntry mapArtifactVersionProperty(
      ArtifactVersionPropertyRegistryEntryEntity sourcePropertyRegistryEntryEntity)
  {
    final ArtifactVersionPropertyRegistryEntry targetArtifactVersionPropertyRegistry =
        new ArtifactVersionPropertyRegistryEntry();

    // map the basic fields of the property entry

    String mapId =
        MappingUtility
            .getDozerMapId(MAPPING_ENTITIES.ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY,
                false);

    dozerMapper.map(sourcePropertyRegistryEntryEntity, targetArtifactVersionPropertyRegistry, mapId);

    // map the artifactVersion
    if (sourcePropertyRegistryEntryEntity.getArtifactVersion() != null)
    {
      // The version is mapped with "parent" only, so its parent artifact is included but its
      // builds, properties and CDP are not.
      ArtifactVersion artifactVersion = mapVersion(sourcePropertyRegistryEntryEntity.getArtifactVersion(), "parent");
      targetArtifactVersionPropertyRegistry.setArtifactVersion(artifactVersion);
    }

    // map the metadata property
    if (sourcePropertyRegistryEntryEntity.getProperty() != null)
    {
      Property property = propertyRegistryTransformer.mapProperty(sourcePropertyRegistryEntryEntity.getProperty());
      targetArtifactVersionPropertyRegistry.setProperty(property);
    }
    return targetArtifactVersionPropertyRegistry;
  }

  /**
   * Entity keys passed to MappingUtility.getDozerMapId together with a "full" label or the patch
   * flag to pick a Dozer map.
   */
  interface MAPPING_ENTITIES
  {

    String ARTIFACT = "artifact";
    String ARTIFACT_BUILD = "artifactBuild";
    String ARTIFACT_VERSION = "artifactVersion";
    String ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY = "artifactVersionPropertyRegistryEntry";
  }
}
