/*
 * Manages artifacts and their versions on top of the generic CRUD base. Creation derives an
 * artifact's id from a hash of its Maven coordinates, rejects duplicates and stores an optional
 * initial version. Deletion checks blueprint references first, then removes versions before the
 * artifact. Version writes, build lookups and searches mostly delegate to the artifact persistence
 * service. Third-party artifacts get a build registered on each version upsert, and data-bag
 * metadata is merged into the latest build on lookup. The class also orders artifacts for
 * deployment, tracks which property names each build adds or drops, and reads a pom.xml from a
 * continuous delivery profile's workspace to build an artifact.
 */
package com.tortara.fusioncloud.release.core;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.MD5HashUtility;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactManagedBy;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersionPropertyRegistryEntry;
import com.tortara.fusioncloud.release.artifact.model.ComponentType;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.core.discovery.ArtifactConstructor;
import com.tortara.fusioncloud.release.core.discovery.impl.DefaultArtifactConstructor;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintVersionArtifactPersistenceService;
import com.tortara.fusioncloud.release.persistence.ArtifactPersistenceService;
import com.tortara.fusioncloud.release.persistence.ContinuousDeliveryProfilePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ArtifactServiceImpl extends BasicCrudBusinessServiceImpl<Artifact, ArtifactPersistenceService> implements ArtifactService {
	
	/**
	 * Default deployment order by component type key, used when no artifact carries an explicit
	 * deployment sequence. A type's position in the list is its rank, so SQL (index 0) deploys
	 * before CONFIG_FILE (1), and OFMW_BAM (15) comes last. A type missing from the list gets -1
	 * from indexOf and therefore sorts ahead of SQL.
	 */
	private static List<String> DEFAULT_ARTIFACT_SEQUENCE = new LinkedList<>();
	
	static {
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.SQL.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.CONFIG_FILE.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.JAVA_JAR.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_WSPOLICY.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_SOA_EXTENSION.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_OSB_XPATH.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.J2EE_JAR.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.J2EE_WAR.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.J2EE_EAR.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.WLS_ADF.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_OSB.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_COMPOSITE.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_MDS.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_MFT.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_B2B.getComponentTypeKey());
		DEFAULT_ARTIFACT_SEQUENCE.add(ComponentType.OFMW_BAM.getComponentTypeKey());
	}

	/**
	 * Profiles are loaded from here by discover, with the version control system fetched
	 * alongside.
	 */
	@Autowired
	protected ContinuousDeliveryProfilePersistenceService cdpPersistenceService;
	
	@Autowired
	private ArtifactBuildService artifactBuildVersionService;
	
	@Autowired
	private ApplicationBlueprintService applicationBlueprintService;	
	
	@Autowired
	private DataBagService dataBagService;	
	
	/**
	 * Answers whether blueprint versions refer to an artifact or to one of its versions. Both
	 * delete and deleteVersion consult it before removing anything.
	 */
	@Autowired
	private ApplicationBlueprintVersionArtifactPersistenceService abversionArtifactPersistenceService;
	
	@Autowired
	private ApplicationBlueprintPersistenceService abpPersistenceService;
	
	@Override
	@Transactional
	public Artifact create(Artifact model) {
		// Group id and artifact id are required because both always feed the hash id below;
		// packaging is hashed without a check.
		Preconditions.checkNotNull(model.getMavenModel().getGroupId());
		Preconditions.checkNotNull(model.getMavenModel().getArtifactId());
		
		// A caller-supplied id is kept as is. Otherwise the id is the hash of the Maven
		// coordinates, so the same group, artifact, packaging and classifier always map to the
		// same id, which is what lets the duplicate check below find an existing artifact.
		if(null == model.getId()){
			String hash = null;
			// The classifier joins the hash only when it is non-empty, so a null classifier and an
			// empty one produce the same id.
			if(!StringUtils.isEmpty(model.getMavenModel().getClassifier())){
				hash = generateHash(new String[]{model.getMavenModel().getGroupId(),
						model.getMavenModel().getArtifactId(),
						model.getMavenModel().getPackaging(),
						model.getMavenModel().getClassifier()});	
			}
			else{
				hash = generateHash(new String[]{model.getMavenModel().getGroupId(),
						model.getMavenModel().getArtifactId(),
						model.getMavenModel().getPackaging()});	
			}
			
			model.setId(hash);
		}
		
		// Must run after the id is set, since the lookup is by id.
		raiseExceptionIfArtifactIsAvailable(model);
		
		model.setTopLevel(true);
		model.setStatus(EntityState.ACTIVE);
		Artifact artifact = persistenceService.create(model);

		// The initial version is stored through upsertVersion only after the artifact exists,
		// because upsertVersion looks the artifact up by id. The caller's version object, not the
		// persisted one, is put back on the result.
		ArtifactVersion initialArtifactVersion = model.getInitialVersion();
		if (initialArtifactVersion != null) {
			upsertVersion(artifact.getId(), initialArtifactVersion);
		}
		artifact.setInitialVersion(initialArtifactVersion);
		return artifact;
	}
	
	/**
	 * Throws MYST1013 with an IllegalStateException cause when an artifact with the same id is
	 * already stored. The message and its arguments include the classifier only when one is set.
	 */
	private void raiseExceptionIfArtifactIsAvailable(Artifact model) {
		Artifact retrievedArtifact = findOne(model.getId());
		if(null != retrievedArtifact){
			StringBuilder errorMessage = new StringBuilder("An active artifact exists with group id ({0}), artifact id ({1}), packaging ({2})");
			if(!StringUtils.isEmpty(model.getMavenModel().getClassifier())){
				errorMessage.append("and classifer ({3})");
				throw new PlatformRuntimeException("MYST1013", 
						new IllegalStateException(), errorMessage.toString(), 
						new Object[]{model.getMavenModel().getGroupId(), 
							model.getMavenModel().getArtifactId(),
							model.getMavenModel().getPackaging(),
							model.getMavenModel().getClassifier()});	
			}
			else{
				
				throw new PlatformRuntimeException("MYST1013", 
						new IllegalStateException(), errorMessage.toString(), 
						new Object[]{model.getMavenModel().getGroupId(), 
							model.getMavenModel().getArtifactId(),
							model.getMavenModel().getPackaging()});	
			}
		}
	}

	@Override
	public Artifact patch(String id, Artifact model) {
		// Partial updates are not offered; every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException("Has not been implemented");
	}

	@Override
	public void delete(String id, boolean hard) {
		// Refuses with MYST4118 when any application blueprint version refers to the artifact,
		// before anything is deleted.
		if(abversionArtifactPersistenceService.isReferredByABPV(id, null)){
			throw new ReleaseManagementException("MYST4118", null, "Artifact ("+id+") is referred by application blueprint(s)");
		}
		
		// Versions are loaded with the artifact and each is removed through deleteVersion, which
		// rechecks references per version. The artifact itself is deleted afterwards with the same
		// hard flag. An unknown id skips the loop and still reaches the persistence delete.
		Artifact artifact = findOne(id, "versions");
		List<ArtifactVersion> versions = artifact != null ? artifact.getVersions() : null;
		if (versions != null) {
			for(ArtifactVersion version : versions)
			{
				deleteVersion(artifact.getId(), version.getUserVersion(), hard);
			}
		}
		
		persistenceService.delete(id, hard);
	}
	
	@Override
	public Artifact discover(String cdpExternalId, String relativeSourceControlEndpoint){
		ContinuousDeliveryProfile continuousDeliveryProfile = 
				cdpPersistenceService.findOne(cdpExternalId, "vcs");
		// An unknown profile id fails here with IllegalStateException.
		Preconditions.checkState(null != continuousDeliveryProfile);
		
		String cdpname = continuousDeliveryProfile.getName();
		String selectedGitEndpoint = continuousDeliveryProfile.getVersionControlSystem().getUrl().toString();
		// The workspace root is a fixed path, and the profile name selects the job workspace
		// beneath it.
		return introspect("/root/.jenkins", cdpname, selectedGitEndpoint, relativeSourceControlEndpoint);
	}

	private Artifact introspect(String home, String cdpName, String selectedGitEndpoint, String srcFolder) {
		//TODO: abstract these out later on
		//lets assume that .jenkins folder is present in /root
		
		String selectedMdsSrcCodeEndpoint = srcFolder;
		String workspaceLoc = StringUtils.join(new String[]{home, "workspace", cdpName}, "/");
		String folderLoc = StringUtils.join(new String[]{home, "workspace", cdpName, selectedMdsSrcCodeEndpoint}, "/");
		
		File file = new File(folderLoc + "/pom.xml");
		assert(null != file);
		
		// Both paths are made absolute and normalized so that '..' segments are resolved before
		// the prefix check. For example, with profile name cdp, srcFolder '../other' yields
		// /root/.jenkins/workspace/other/pom.xml, which is not under /root/.jenkins/workspace/cdp
		// and fails with IllegalArgumentException. Path.startsWith compares whole name elements,
		// so a sibling workspace such as cdp2 does not count as being under cdp.
		Path workspacePath = new File(workspaceLoc).toPath().toAbsolutePath().normalize();
		Path pomPath = file.toPath().toAbsolutePath().normalize();
		Preconditions.checkArgument(pomPath.startsWith(workspacePath),
				"Source folder must be located within the workspace of the continuous delivery profile");
				
		// A new constructor is created on each call and builds the Artifact from the pom.xml file.
		ArtifactConstructor<File> artifactConstructor = 
				new DefaultArtifactConstructor();
		return artifactConstructor.constructArtifactFrom(file);
	}
	
	@Override
	public ArtifactVersion findVersion(String artifactId, String userVersion, String... filters) {
		ArtifactVersion artifactVersion = persistenceService.findVersion(artifactId, userVersion, filters);
		// Metadata is read from the data bag at the latest build's sequence and set on that build,
		// but only when the version has a data bag. Versions without one are returned as
		// persisted.
		if (artifactVersion != null && artifactVersion.getDataBagId() != null) {
			Map<String, String> metadata = dataBagService.fetchMetadata(artifactVersion.getDataBagId(),
					artifactVersion.getLatestBuild().getBuildSequence());
			artifactVersion.getLatestBuild().setMetadata(metadata);
		}
		return artifactVersion;
	}

	@Override
	public List<ApplicationBlueprintVersion> findAssociatedApplicationBlueprints(String artifactId,
			String artifactVersion) {
		return persistenceService.findAssociatedApplicationBlueprints(artifactId, artifactVersion);
	}

	@Override
	public void updateAssociatedApplicationBlueprints(String artifactId, String artifactVersion,
			List<ApplicationBlueprintVersion> listOfApplicationBlueprintVersions, Artifact artifact) {
		applicationBlueprintService.bulkUpdate(artifactId, artifactVersion, listOfApplicationBlueprintVersions,
				artifact);
	}

	@Override
	public ArtifactVersion upsertVersion(String artifactId, ArtifactVersion artifactVersion) {
		// A null id fails fast with IllegalArgumentException before any lookup or write.
		if (artifactId == null) {
			throw new IllegalArgumentException("Artifact id cannot be null");
		}
		Artifact artifact = findOne(artifactId);
		ArtifactVersion persistedArtifactVersion = persistenceService.upsertVersion(artifactId, artifactVersion);

		// Only artifacts managed by a third party get a build registered, and it is registered
		// against the version as persisted rather than the input.
		if(artifact.getManagedBy() == ArtifactManagedBy.THIRD_PARTY) {
			artifactBuildVersionService.registerThirdPartyArtifactBuild(artifact, persistedArtifactVersion);
		}
		
		return persistedArtifactVersion;
	}

	@Override
	public void deleteVersion(String artifactId, String version, boolean hard) {
		Artifact artifact = findOne(artifactId, "versions");
		// Deleting a version of an unknown artifact, or of one with no versions, does nothing and
		// raises no error. Otherwise a blueprint reference to this version blocks the delete with
		// MYST4118.
		if (artifact != null && artifact.getVersions() != null && artifact.getVersions().size() > 0) {
			if(abversionArtifactPersistenceService.isReferredByABPV(artifactId, version))
			{
				throw new ReleaseManagementException("MYST4118", null, "Artifact " + artifact.getName()+ " with artifactId " + artifactId + ", version "+ version +" is referred by application blueprint(s)");
			}
			persistenceService.deleteVersion(artifactId, version, hard);
		}
	}
	
	@Override
	public void upsertArtifactVersionProperties(ArtifactVersion artifactVersion, Integer currentBuildSequence,
		Set<String> properties) {
		// Reconciles the registered property names of a version against the names seen in the
		// current build. Names no longer present are closed at the previous build, names not yet
		// registered are opened at the current one, and names in both are left untouched. For
		// example, with currentBuildSequence 5, latest entries {a, b} and properties {b, c}: a
		// gets lastBuild 4, c is added with firstBuild 5, and b is unchanged.
		Set<ArtifactVersionPropertyRegistryEntry> artifactVersionLatestProperties 
			= persistenceService.fetchLatestProperties(artifactVersion);

		//handle the ones which are not required
		for(ArtifactVersionPropertyRegistryEntry artifactVersionProperty : artifactVersionLatestProperties ){
			if(!properties.contains(artifactVersionProperty.getProperty().getName())){
				artifactVersionProperty.setLastBuild(currentBuildSequence - 1);
				persistenceService.upsertArtifactVersionProperty(artifactVersionProperty);
			}
		}
		
		//handling the new ones
			
		Map<String, ArtifactVersionPropertyRegistryEntry> propertiesMap = 
			Maps.uniqueIndex(artifactVersionLatestProperties, 
			new Function<ArtifactVersionPropertyRegistryEntry, String>() {
			    @Override
			    public String apply(ArtifactVersionPropertyRegistryEntry from) {
			        return from.getProperty().getName();
			    }
			}
		);

		// The key set comes from a Guava uniqueIndex over the latest entries, which throws
		// IllegalArgumentException if two of them share a property name. Entries closed in the
		// loop above are still among the keys, which has no effect because their names are absent
		// from properties.
		Set<String> latestProperties
			= propertiesMap.keySet(); 
		
		for(String propertyName : properties){
			if(!latestProperties.contains(propertyName)){
				ArtifactVersionPropertyRegistryEntry artifactVersionPropertyRegistryEntry = 
					new ArtifactVersionPropertyRegistryEntry();
				
				artifactVersionPropertyRegistryEntry.setProperty(new Property(propertyName));
				artifactVersionPropertyRegistryEntry.setArtifactVersion(artifactVersion);
				artifactVersionPropertyRegistryEntry.setFirstBuild(currentBuildSequence);
				
				persistenceService.upsertArtifactVersionProperty(artifactVersionPropertyRegistryEntry);
			}			
		}
		
	}

	@Override
	public ArtifactVersion associateDataBag(ArtifactVersion artifactVersion, DataBag dataBag) {
		return persistenceService.associateDataBag(artifactVersion, dataBag);
	}

	@Override
	public String generateHash(String... parameters) {
		// The hash utility's result is turned into its string form with String.valueOf; create
		// uses this value as the artifact id.
		return String.valueOf(MD5HashUtility.computeHashWithDefaultSeparator(parameters));
	}

	@Override
	public List<Artifact> sequenceArtifacts(List<Artifact> artifacts) {
		// Sorts a copy, so the caller's list keeps its order. Collections.sort is stable, so
		// artifacts of equal rank keep their input order.
		List<Artifact> sequencedArtifacts = new LinkedList<>(artifacts); 
		Collections.sort(sequencedArtifacts, new Comparator<Artifact>() {
			@Override
			public int compare(Artifact first, Artifact second) {
				// When neither artifact has a deployment sequence, they are ranked by the position
				// of their component type in the default order. For example, a SQL artifact (0)
				// against a J2EE_WAR artifact (7) gives -7, so SQL goes first.
				if(first.getInfo().getDeploymentSequence() == null
						&& second.getInfo().getDeploymentSequence() == null){ //no sequence available
					return DEFAULT_ARTIFACT_SEQUENCE.indexOf(first.getComponentType()) 
							- DEFAULT_ARTIFACT_SEQUENCE.indexOf(second.getComponentType());
				}
				else if(first.getInfo().getDeploymentSequence() != null
						&& second.getInfo().getDeploymentSequence() != null){ //compare artifact sequence
					return first.getInfo().getDeploymentSequence().compareTo(
								second.getInfo().getDeploymentSequence());
				}
				else{
					// Mixing artifacts with and without a sequence is rejected with MYST4118 as
					// soon as the sort compares such a pair.
					throw new ReleaseManagementException("MYST4118", null, "All artifacts are expected to have same behavior, either sequence number or no sequence number");
				}
			}
		});
		return sequencedArtifacts;
	}

	@Override
	public ArtifactBuild findArtifactBuild(String artifactId, String userVersion, String artifactBuildNumber,
			Integer buildSequence, String... filters) {
		return persistenceService.findArtifactBuild(artifactId, userVersion, artifactBuildNumber, buildSequence, filters);
	}

	@Override
	public ArtifactBuild findLatestBuild(String artifactId, String userVersion, String... filters) {
		return persistenceService.findLatestBuild(artifactId, userVersion, filters);
	}

	@Override
	public List<Artifact> getArtifacts(ArtifactSearchCriteria artifactSearchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		return persistenceService.getArtifacts(artifactSearchCriteria, paginationControl, dataFilters);
	}
	
	@Override
	public List<Artifact> getArtifactsForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		return persistenceService.getArtifactsForUser(userId, artifactSearchCriteria, paginationControl, dataFilters);
	}

	@Override
	public int getArtifactsCount(ArtifactSearchCriteria artifactSearchCriteria) {
		return persistenceService.getArtifactsCount(artifactSearchCriteria);
	}
	
	@Override
	public int getArtifactsCountForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria) {
		return persistenceService.getArtifactsCountForUser(userId, artifactSearchCriteria);
	}

	@Override
	public void dissociateArtifactFromAbp(String artifactId, String artifactVersion) {
		List<ApplicationBlueprintVersion> versions = abpPersistenceService.getApplicationBlueprintVersions(artifactId, artifactVersion);
		// Each blueprint version that refers to the artifact version is upserted again under its
		// parent blueprint, with the flag set to false.
		versions.forEach( abpVersion -> applicationBlueprintService.upsertVersion(abpVersion.getParent().getId(), abpVersion, false));
	}

	@Override
	public Artifact update(String id, Artifact model) {
		// Unlike create, this passes the model straight to persistence with no id hashing,
		// duplicate check or status change.
		return persistenceService.update(id, model);
	}
}
