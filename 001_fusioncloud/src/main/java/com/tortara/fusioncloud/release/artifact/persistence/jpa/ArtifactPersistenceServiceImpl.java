/*
 * Persists release artifacts and their versions through Spring Data repositories and returns model
 * objects built by ArtifactTransformer. Reads go from repository to transformer, then through
 * withRetiredVersionsRemoved, which drops every version whose status is not ACTIVE. Writes go the
 * other way: model to entity, then save, then map back. Saving a version may also register a build
 * job on a Jenkins CI server, using the version's delivery profile and the server configuration
 * found from it. The class is transactional, so the repository calls within one public method
 * share a transaction.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.ci.spi.CIProviderFacadeLocator;
import com.tortara.fusioncloud.ci.spi.RegistrationService;
import com.tortara.fusioncloud.ci.spi.ServerConfigurationDiscoveryService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.metadata.persistence.PropertyRegistryPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.ApplicationBlueprintTransformer;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactManagedBy;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersionPropertyRegistryEntry;
import com.tortara.fusioncloud.release.artifact.model.ComponentType;
import com.tortara.fusioncloud.release.artifact.model.MavenModel;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionPropertyRegistryEntryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousDeliveryProfileEntity;
import com.tortara.fusioncloud.release.core.CIServerJobTemplate;
import com.tortara.fusioncloud.release.core.MavenProject;
import com.tortara.fusioncloud.release.persistence.ArtifactPersistenceService;
import com.tortara.fusioncloud.release.persistence.ContinuousDeliveryProfilePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.release.serverconfig.discovery.BinaryRepoDef;
import com.tortara.fusioncloud.release.serverconfig.discovery.CredentialDef;
import com.tortara.fusioncloud.release.serverconfig.discovery.ServerConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * JPA based implementation of {@link ArtifactPersistenceService}. Uses spring data jpa repositories to encapsulate
 * all database access.
 */
@Service
@Transactional
@AutoMapJPAException
public class ArtifactPersistenceServiceImpl implements ArtifactPersistenceService {

	/**
	 * Joins the Maven group id and artifact id into a CI job name, e.g. "org.example" and "orders"
	 * give "org.example-orders".
	 */
	private static final String JOB_NAME_SEPARATOR = "-";
	private static final Logger logger = LoggerFactory.getLogger(ArtifactPersistenceServiceImpl.class);

    /**
     * Read from the property fc.release.invoke.external.api; when false, upsertVersion saves
     * without any CI server registration.
     */
    @Value("${fc.release.invoke.external.api}")
    private boolean invokeExternalApi;

	@Autowired
	private ArtifactRepository artifactRepository;

	@Autowired
	private ArtifactTransformer artifactTransformer;

	@Autowired
	private ApplicationBlueprintTransformer applicationBlueprintTransformer;

	@Autowired
	private ArtifactUtilityService artifactUtilityService;

	@Autowired
	private ArtifactVersionRepository artifactVersionRepository;

	@Autowired
	private ContinuousDeliveryProfilePersistenceService continuousDeliveryProfilePersistenceService;
	
	@Autowired
	private CIProviderFacadeLocator facadeLocator;

	@Autowired
	private PropertyRegistryPersistenceService propertyRegistryPersistenceService;

	@Autowired
	private ArtifactVersionPropertyRegistryEntryRepository artifactVersionPropertyRegistryEntryRepository;

	@Autowired
	private DataBagRepository dataBagRepository;

	/**
	 * Fills in ACTIVE only when the caller gave no status, so an explicit status such as RETIRED
	 * is stored as given; the caller's object is changed in place.
	 */
	@Override
	public Artifact create(Artifact source) {
		if (source.getStatus() == null) {
			source.setStatus(EntityState.ACTIVE);
		}
		return upsertArtifact(source, false);
	}

	/**
	 * The patch flag is handed to the transformer unchanged; deleteSoft passes true and create and
	 * update pass false. The saved entity, not the input, is mapped back, so values set during
	 * save are in the result.
	 */
	private Artifact upsertArtifact(Artifact source, Boolean patch) {
		ArtifactEntity artifactEntity = artifactTransformer.mapOne(source, patch);
		ArtifactEntity persistedArtifactEntity = artifactRepository.save(artifactEntity);
		return artifactTransformer.mapArtifact(persistedArtifactEntity, new String[]{"versions"});
	}

	/**
	 * Unlike findOne, findAll applies no status filter, so retired artifacts are returned too;
	 * only their retired versions are removed.
	 */
	@Override
	public List<Artifact> query(String... dataFilters) {
		List<ArtifactEntity> entities = artifactRepository.findAll();
		List<Artifact> artifacts = new ArrayList<Artifact>();
		if (entities != null) {
			for (ArtifactEntity artifactEntity : entities) {
				Artifact artifact = artifactTransformer.mapArtifact(artifactEntity, dataFilters);
				// Makes one extra lookup for each artifact to count the application blueprints
				// that refer to it.
				artifact.setAbpcount(artifactUtilityService.getABPCountReferredByArtifact(artifact.getId()));
				artifacts.add(withRetiredVersionsRemoved(artifact));
			}
		}
		return artifacts;
	}

	/**
	 * CollectionUtils.filter removes non-matching elements from the artifact's own version
	 * collection in place, so the returned object is the same instance, now holding ACTIVE
	 * versions only.
	 */
	private Artifact withRetiredVersionsRemoved(Artifact artifact) {
		if (null != artifact && artifact.getVersions() != null && artifact.getVersions().size() > 0) {
			CollectionUtils.filter(artifact.getVersions(), new Predicate() {

				@Override
				public boolean evaluate(Object object) {
					ArtifactVersion version = (ArtifactVersion) object;
					if (null != version && null != version.getStatus()) {
						return version.getStatus() == EntityState.ACTIVE;
					}
					// A null version or one with no status is removed as well, not kept.
					return false;
				}
			});
		}
		return artifact;
	}

	/**
	 * Returns null when no ACTIVE artifact has this external id, so a retired artifact behaves as
	 * absent.
	 */
	@Override
	public Artifact findOne(String id, String... dataFilters) {
		ArtifactEntity entity = artifactRepository.findByExternalIdAndStatus(id, EntityState.ACTIVE);
		if (entity != null) {
			return withRetiredVersionsRemoved(artifactTransformer.mapArtifact(entity, dataFilters));
		}
		return null;
	}

	/**
	 * Matches on group id, artifact id and packaging together with ACTIVE status; the version
	 * number is not part of the match.
	 */
	@Override
	public Artifact findOneByMavenModel(MavenModel mavenModel) {
		ArtifactEntity entity =
		artifactRepository.findByMavenModelGroupIdAndMavenModelArtifactIdAndMavenModelPackagingAndStatus(
				mavenModel.getGroupId(), mavenModel.getArtifactId(), mavenModel.getPackaging(),
				EntityState.ACTIVE);
		if (entity != null) {
			return withRetiredVersionsRemoved(artifactTransformer.mapArtifact(entity, "versions"));
		}
		return null;
	}

	/**
	 * The id argument overwrites any id already on the model, so the path id decides which
	 * artifact is written.
	 */
	@Override
	public Artifact update(String id, Artifact model) {
		model.setId(id);
		return upsertArtifact(model, false);
	}

	@Override
	public Artifact patch(String id, Artifact model) {
		throw new UnsupportedOperationException("Has not been implemented.");
	}

	@Override
	public void delete(String id, boolean hard) {
		if (hard) {
			deleteHard(id);
		} else {
			deleteSoft(id);
		}
	}

	/**
	 * Because findOne sees only ACTIVE artifacts, retiring an artifact that is already retired or
	 * unknown throws IllegalStateException.
	 */
	private void deleteSoft(String id) {
		Artifact artifact = findOne(id);
		if (artifact == null) {
			throw new IllegalStateException("Artifact referenced by " + id + " does not exist");
		}
		artifact.setStatus(EntityState.RETIRED);
		// Saved with the patch flag set, unlike create and update.
		upsertArtifact(artifact, true);
	}

	/**
	 * Removes the row by external id whatever its status, with no lookup first.
	 */
	private void deleteHard(String id) {
		artifactRepository.deleteByExternalId(id);
	}

	@Override
	public ArtifactVersion findVersion(String artifactId, String userVersion, String... filters) {
		ArtifactVersionEntity artifactVersionEntity =
		artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactId, userVersion,
				EntityState.ACTIVE);
		ArtifactVersion artifactVersion = null;
		if (artifactVersionEntity != null) {
			artifactVersion = artifactTransformer.mapVersion(artifactVersionEntity, filters);
		}
		return artifactVersion;
	}

	/**
	 * The "parent" filter is passed when mapping, so each returned blueprint version is built with
	 * that filter.
	 */
	public List<ApplicationBlueprintVersion> findAssociatedApplicationBlueprints(String artifactId,
			String artifactVersion) {
		List<ApplicationBlueprintVersionEntity> abpVersionEntity =
		artifactUtilityService.getAssociatedApplicationBlueprints(artifactId, artifactVersion);
		return applicationBlueprintTransformer.mapVersions(abpVersionEntity, "parent");
	}

	@Override
	public ArtifactVersion upsertVersion(String artifactId, ArtifactVersion artifactVersion) {
		if (artifactId == null) {
			throw new IllegalArgumentException("ArtifactId cannot be null");
		}
		ArtifactEntity persistedArtifactEntity =
		artifactRepository.findByExternalIdAndStatus(artifactId, EntityState.ACTIVE);
		if (persistedArtifactEntity == null) {
			throw new IllegalStateException("Artifact referenced by " + artifactId + " does not exist");
		}
		ArtifactVersionEntity artifactVersionEntity =
		artifactTransformer.mapVersion(persistedArtifactEntity, artifactVersion, false);

		// The version set is sorted, so a new entity that compares equal to one already in the
		// TreeSet is not added by add.
		SortedSet<ArtifactVersionEntity> versions = persistedArtifactEntity.getVersions();
		if (versions == null) {
			versions = new TreeSet<ArtifactVersionEntity>();
		}
		versions.add(artifactVersionEntity);

		persistedArtifactEntity.setVersions(versions);


		// The save happens before registration, so a failure in registerArtifact is raised after
		// the version has been written in this transaction.
		artifactRepository.save(persistedArtifactEntity);
		/**
		* registers the artifact with the CI server only when external api invocation is enabled
		* and the artifact is unmanaged or managed by MyST Studio
		*/
        if(this.invokeExternalApi && (null == persistedArtifactEntity.getManagedBy() || ArtifactManagedBy.MYST_STUDIO == persistedArtifactEntity.getManagedBy())) {
            registerArtifact(persistedArtifactEntity, artifactVersionEntity);
        }
		// Returns the caller's model object, not a mapping of the saved entity.
		return artifactVersion;
	}

	@Deprecated
	private void registerArtifact(ArtifactEntity persistedArtifactEntity, ArtifactVersionEntity artifactVersionEntity) {
		// Both services come from the Jenkins facade, whatever CI server type the profile names.
		RegistrationService registrationService =
				facadeLocator.getFacade(ContinuousIntegrationServerType.JENKINS).getRegistrationService();
		ServerConfigurationDiscoveryService configurationDiscoveryService = 
				facadeLocator.getFacade(ContinuousIntegrationServerType.JENKINS).getServerConfigurationDiscoveryService();
		
		final ContinuousDeliveryProfileEntity externalConfigDefinitionEntity =
				artifactVersionEntity.getContinuousDeliveryProfile();
		// Reloads the version's delivery profile by external id so that the binary repository,
		// version control and CI server parts are loaded for the steps below.
		ContinuousDeliveryProfile continuousDeliveryProfile =
				continuousDeliveryProfilePersistenceService.findOne(externalConfigDefinitionEntity.getExternalId(), "binaryRepository", "vcs", "ci");
		
		com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.MavenModel mavenModel =
				persistedArtifactEntity.getMavenModel();
		MavenProject mavenProject = 
				new MavenProject.Builder().withGroupId(mavenModel.getGroupId()).withArtifactId(mavenModel.getArtifactId()).build();
		String groupId = mavenProject.getGroupId();
		String jobName = mavenProject.getArtifactId();
		// Any component type other than the module key, including null, is sent as the "other"
		// key.
		String componentType =
				ComponentType.MODULE.getComponentTypeKey().equals(persistedArtifactEntity.getComponentType())? ComponentType.MODULE.getComponentTypeKey() : ComponentType.OTHER.getComponentTypeKey();
		StringBuilder jobNameSB = new StringBuilder(groupId);
		jobNameSB.append(JOB_NAME_SEPARATOR);
		jobNameSB.append(jobName);
		// The raw discovered configuration is narrowed by the same profile; the JDK, Maven,
		// credential and repository values below are all taken from the filtered result.
		ServerConfiguration raw = configurationDiscoveryService.discover(continuousDeliveryProfile);
		ServerConfiguration filtered = configurationDiscoveryService.filter(continuousDeliveryProfile, raw);
		String jdk = filtered.getBaseConfigDef().getFirstAvailableJdk();
		Preconditions.checkState(StringUtils.isNotBlank(jdk), "no jdk definition could be discovered from CI server configuration");
		String mvn = filtered.getBaseConfigDef().getFirstAvailableMaven();
		Preconditions.checkState(StringUtils.isNotBlank(mvn), "no mvn definition could be discovered from CI server configuration");
		Preconditions.checkState(CollectionUtils.isNotEmpty(filtered.getCredentials()), "no credential available that can be used to authenticate VCS access");
		// When several credentials pass the filter, the first one in list order is used.
		String credentialId = filtered.getCredentials().get(0).getId();

		String binaryRepoName = "";
		String binaryRepoUrl = "";

		// For an ARTIFACTORY profile the first filtered repository definition supplies both name
		// and endpoint. For a NEXUS profile the name is "nexus" and the endpoint is the profile's
		// repository URL. For any other type both values stay as initialised above.
		if(BinaryRepositoryType.ARTIFACTORY == continuousDeliveryProfile.getBinaryRepository().getType()){
			Preconditions.checkState(CollectionUtils.isNotEmpty(filtered.getBinaryRepoDefs()), "could not find artifactory that complies to cdp");
			// Name and endpoint come from the same first definition so they always describe one
			// repository.
			binaryRepoName = filtered.getBinaryRepoDefs().get(0).getId();
			binaryRepoUrl = filtered.getBinaryRepoDefs().get(0).getEndpoint();
		} else if (BinaryRepositoryType.NEXUS == continuousDeliveryProfile.getBinaryRepository().getType()) {
			binaryRepoName = "nexus";
			// The profile's URL must be non-null here, since toString is called on it directly.
			binaryRepoUrl = continuousDeliveryProfile.getBinaryRepository().getUrl().toString();
		}

		CIServerJobTemplate cIServerJobTemplate =
				new CIServerJobTemplate.Builder().withVcsLoc(artifactVersionEntity.getScmRelativeUrl()).withName(jobNameSB.toString()).withComponentType(componentType)
						.withMavenProject(mavenProject).withConfigDefinition(continuousDeliveryProfile).withCronExpression("* * * * *")
						.withRootArtifactExternalIdc(persistedArtifactEntity.getExternalId()).withUserVersion(artifactVersionEntity.getUserVersion()).
						withCredentialId(credentialId).withArtifactoryName(binaryRepoName).withArtifactoryUrl(binaryRepoUrl).withFirstAvailableJdk(jdk).withFirstAvailableMaven(mvn).build();
		// The check is by job name on the profile's CI server, so two versions of one artifact
		// share the name built from group and artifact id and only the first one registers a job.
		if (!registrationService.isRegistered(continuousDeliveryProfile.getCiServer(), cIServerJobTemplate.getName())) {
			registrationService.registerArtifact(cIServerJobTemplate);
		}
	}

	@Override
	public void deleteVersion(String artifactId, String version, boolean hard) {
		if (hard) {
			deleteHard(artifactId, version);
		} else {
			deleteSoft(artifactId, version);
		}
	}

	/**
	 * Looks up only the ACTIVE version with this user version before deleting it.
	 */
	private void deleteHard(String artifactId, String version) {
		ArtifactVersionEntity artifactVersionEntity =
				artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactId, version,
						EntityState.ACTIVE);
		artifactVersionRepository.delete(artifactVersionEntity);
	}

	/**
	 * Goes through upsertVersion, so the retire is saved the same way as any version change,
	 * including the CI registration step when external calls are enabled.
	 */
	private void deleteSoft(String artifactId, String version) {
		ArtifactVersion artifactVersion = findVersion(artifactId, version);
		artifactVersion.setStatus(EntityState.RETIRED);
		upsertVersion(artifactId, artifactVersion);
	}

	@Override
	public void upsertArtifactVersionProperty(ArtifactVersionPropertyRegistryEntry propertyEntry) {
		PropertyRegistry propertyRegistry = propertyRegistryPersistenceService.findFirst();
		ArtifactVersionPropertyRegistryEntryEntity artifactVersionPropertyRegistryEntryEntity =
				artifactTransformer.mapArtifactVersionProperty(propertyEntry, propertyRegistry);
		artifactVersionPropertyRegistryEntryRepository.save(artifactVersionPropertyRegistryEntryEntity);
	}

	@Override
	public Set<ArtifactVersionPropertyRegistryEntry> fetchLatestProperties(ArtifactVersion artifactVersion) {
		ArtifactVersionEntity artifactVersionEntity =
				artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(
						artifactVersion.getParent().getId(), artifactVersion.getUserVersion(), EntityState.ACTIVE);
		Set<ArtifactVersionPropertyRegistryEntryEntity> artifactVersionEntryEntities =
				artifactVersionPropertyRegistryEntryRepository.findByArtifactVersionAndLastBuildIsNull(artifactVersionEntity);
		Set<ArtifactVersionPropertyRegistryEntry> artifactVersionPropertyRegistryEntries =
				artifactTransformer.mapArtifactVersionProperties(artifactVersionEntryEntities);
		return artifactVersionPropertyRegistryEntries;
	}

	@Override
	public ArtifactVersion associateDataBag(ArtifactVersion artifactVersion, DataBag dataBag) {
		ArtifactVersionEntity artifactVersionEntity =
				artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactVersion.getParent().getId(), artifactVersion.getUserVersion(),
						EntityState.ACTIVE);
		DataBagEntity dataBagEntity = dataBagRepository.findByExternalId(dataBag.getId());
		artifactVersionEntity.setDataBag(dataBagEntity);
		artifactVersionRepository.save(artifactVersionEntity);
		return artifactTransformer.mapVersion(artifactVersionEntity);
	}

	/**
	 * The whole lookup, including how build number and build sequence are matched, is done by
	 * ArtifactUtilityService; this method maps the found build or returns null.
	 */
	@Override
	public ArtifactBuild findArtifactBuild(String artifactId, String userVersion, String buildNumber,
			Integer buildSequence, String... filters) {
		ArtifactBuildEntity artifactBuildEntity =
				artifactUtilityService.findArtifactBuild(artifactId, userVersion, buildNumber, buildSequence);
		if (null != artifactBuildEntity) {
			return artifactTransformer.mapArtifactBuild(artifactBuildEntity, filters);
		}
		return null;
	}

	@Override
	public ArtifactBuild findLatestBuild(String artifactId, String userVersion, String... filters) {
		ArtifactBuildEntity artifactBuildEntity = artifactUtilityService.findLatestBuild(artifactId, userVersion);
		if (null != artifactBuildEntity) {
			return artifactTransformer.mapArtifactBuild(artifactBuildEntity, filters);
		}
		return null;
	}
	
	@Override
    public List<Artifact> getArtifacts(ArtifactSearchCriteria artifactSearchCriteria,PaginationControl paginationControl, String... dataFilters) {
        if(paginationControl == null){
            logger.info("Pagination control provided is null");
        }else{
            logger.info("Pagination provided has limit of ({})",paginationControl.getLimit());
        }
        // Any search criteria and paging are applied by ArtifactUtilityService; this method only
        // maps, counts blueprint references and removes retired versions.
        List<ArtifactEntity> artifactEntities = artifactUtilityService.findArtifacts(artifactSearchCriteria, paginationControl);
        List<Artifact> artifacts = Collections.synchronizedList(new ArrayList<Artifact>());
        if (artifactEntities != null) {
            // Entities are mapped one by one on the calling thread, inside the transaction, so the
            // result keeps the order findArtifacts returned.
            artifactEntities.stream().forEach(artifactEntity->{
                Artifact artifact = artifactTransformer.mapArtifact(artifactEntity, dataFilters);
				artifact.setAbpcount(artifactUtilityService
						.getABPCountReferredByArtifact(artifact.getId()));
				artifacts.add(withRetiredVersionsRemoved(artifact));
			});
        }
        return artifacts;
	}
	
	@Override
	public List<Artifact> getArtifactsForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria,PaginationControl paginationControl, String... dataFilters) {
        if(paginationControl == null){
            logger.info("Pagination control provided is null");
        }else{
            logger.info("Pagination provided has limit of ({})",paginationControl.getLimit());
        }
        List<ArtifactEntity> artifactEntities = artifactUtilityService.findArtifactsForUser(userId,artifactSearchCriteria, paginationControl);
        List<Artifact> artifacts = Collections.synchronizedList(new ArrayList<Artifact>());
        if (artifactEntities != null) {
            // Maps one by one on the calling thread like getArtifacts, keeping the order of
            // artifactEntities.
            artifactEntities.stream().forEach(artifactEntity->{
                Artifact artifact = artifactTransformer.mapArtifact(artifactEntity, dataFilters);
				artifact.setAbpcount(artifactUtilityService
						.getABPCountReferredByArtifact(artifact.getId()));
				artifacts.add(withRetiredVersionsRemoved(artifact));
			});
        }
		return artifacts;
	}

    @Override
    public int getArtifactsCount(ArtifactSearchCriteria artifactSearchCriteria) {
        return artifactUtilityService.findArtifactsCount(artifactSearchCriteria);
    }

	@Override
	public int getArtifactsCountForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria) {
		 return artifactUtilityService.findArtifactsCountForUser(userId,artifactSearchCriteria);
	}
}
