/*
 * Converts continuous delivery profiles between the API model and JPA entities, in both
 * directions, together with their binary repository, version control system and CI server
 * children. Model-to-entity mapping gives the profile and each present child an external id when
 * it lacks one. It then reuses the stored entity found under that id, or builds a new one, and
 * copies fields through a named Dozer mapping and the inherited resource mapping. Entity-to-model
 * mapping always builds fresh model objects and copies children only when the caller's filters
 * name them. The list methods apply the single-item mapping to each element in input order.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.config.model.VersionControlSystem;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.BinaryRepositoryEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousDeliveryProfileEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousIntegrationServerEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.VersionControlSystemEntity;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.BinaryRepositoryRepository;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.ContinuousDeliveryProfileRepository;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.ContinuousIntegrationServerRepository;
import com.tortara.fusioncloud.release.config.persistence.jpa.repository.VersionControlSystemRepository;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContinuousDeliveryProfileTransformer extends ResourceTransformer {

	/**
	 * Keys passed to MappingUtility.getDozerMapId to choose the named Dozer mapping for the
	 * profile and for each child type.
	 */
	private static String MAPPING_ENTITY = "continuousDeliveryProfile";
	private static String BINARY_REPOSITORY = "binaryRepository";
	private static String VERSION_CONTROL_SYSTEM = "versionControlSystem";
	private static String CONTINUOUS_INTEGRATION_SERVER = "continuousIntegrationServer";

	/**
	 * These repositories are used only by the model-to-entity methods, to find a stored entity by
	 * external id so that fields are mapped onto it rather than onto a new instance.
	 */
	@Autowired
	private ContinuousDeliveryProfileRepository cdpRepository;

	@Autowired
	private BinaryRepositoryRepository binaryRepositoryRepository;

	@Autowired
	private VersionControlSystemRepository versionControlSystemRepository;

	@Autowired
	private ContinuousIntegrationServerRepository continuousIntegrationServerRepository;


	/**
	 * Does every field copy in this class; each call names the map id that selects which mapping
	 * applies.
	 */
	@Autowired
	private Mapper dozerMapper;

	/**
	 * Mutates the source: a missing id on the profile or on any present child is filled with a
	 * generated UUID before any lookup, so each findByExternalId call below receives a non-null
	 * id. The patch flag only affects the map id used for the profile itself; the children are
	 * always mapped with the non-patch map id.
	 */
	public ContinuousDeliveryProfileEntity mapOne(ContinuousDeliveryProfile sourceContinuousDeliveryProfile, boolean patch) {

		//Assign UUIDs if needed
		if(sourceContinuousDeliveryProfile.getId() == null)
			sourceContinuousDeliveryProfile.setId(UuidUtility.generate());
		
		if(sourceContinuousDeliveryProfile.getBinaryRepository() != null)
		{
			if(sourceContinuousDeliveryProfile.getBinaryRepository().getId() == null)
				sourceContinuousDeliveryProfile.getBinaryRepository().setId(UuidUtility.generate());
		}
		
		if(sourceContinuousDeliveryProfile.getVersionControlSystem() != null)
		{
			if(sourceContinuousDeliveryProfile.getVersionControlSystem().getId() == null)
				sourceContinuousDeliveryProfile.getVersionControlSystem().setId(UuidUtility.generate());
		}
		
		if(sourceContinuousDeliveryProfile.getCiServer() != null)
		{
			if(sourceContinuousDeliveryProfile.getCiServer().getId() == null)
				sourceContinuousDeliveryProfile.getCiServer().setId(UuidUtility.generate());
		}		
		
		// findByExternalId returning null is taken to mean no stored profile has this id.
		ContinuousDeliveryProfileEntity targetContinuousDeliveryProfileEntity = null;
		String id = sourceContinuousDeliveryProfile.getId();
		targetContinuousDeliveryProfileEntity = cdpRepository.findByExternalId(id);
		// A new profile entity starts with empty child entities, so it never has null children
		// even when the source leaves a child out.
		if(targetContinuousDeliveryProfileEntity == null) {
			targetContinuousDeliveryProfileEntity = new ContinuousDeliveryProfileEntity();
			targetContinuousDeliveryProfileEntity.setBinaryRepository(new BinaryRepositoryEntity());
			targetContinuousDeliveryProfileEntity.setVersionControlSystem(new VersionControlSystemEntity());
			targetContinuousDeliveryProfileEntity.setCiServer(new ContinuousIntegrationServerEntity());
		}
		// Each present child is resolved separately by its own external id. A null child in the
		// source leaves the target's current child in place, so updating a stored profile without
		// a child keeps the stored one.
		if(sourceContinuousDeliveryProfile.getBinaryRepository() != null) {
			targetContinuousDeliveryProfileEntity.setBinaryRepository(mapBinaryRepository(sourceContinuousDeliveryProfile.getBinaryRepository()));
		}
		if(sourceContinuousDeliveryProfile.getVersionControlSystem() != null) {
			targetContinuousDeliveryProfileEntity.setVersionControlSystem(mapVersionControlSystem(sourceContinuousDeliveryProfile.getVersionControlSystem()));
		}
		if(sourceContinuousDeliveryProfile.getCiServer() != null) {		
			targetContinuousDeliveryProfileEntity.setCiServer(mapContinuousIntegrationServer(sourceContinuousDeliveryProfile.getCiServer()));
		}
		
		// The profile-level copy runs after the children are attached, and mapResource then
		// applies the inherited resource mapping to the same target.
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
		dozerMapper.map(sourceContinuousDeliveryProfile, targetContinuousDeliveryProfileEntity, mapId);
		
		mapResource(sourceContinuousDeliveryProfile, targetContinuousDeliveryProfileEntity);

		return targetContinuousDeliveryProfileEntity;
	}
	
	/**
	 * Assigns an id if missing, updates the stored entity with that id if one is found, or fills a
	 * new entity otherwise; always uses the non-patch map id.
	 */
	public VersionControlSystemEntity mapVersionControlSystem(VersionControlSystem sourceVersionControlSystem) {
		if(sourceVersionControlSystem.getId() == null)
			sourceVersionControlSystem.setId(UuidUtility.generate());
		
		VersionControlSystemEntity targetVersionControlSystem = null;
		String id = sourceVersionControlSystem.getId();
		targetVersionControlSystem = versionControlSystemRepository.findByExternalId(id);
		if(targetVersionControlSystem == null) {
			targetVersionControlSystem = new VersionControlSystemEntity();
		}
		String mapId = MappingUtility.getDozerMapId(VERSION_CONTROL_SYSTEM, false);
		dozerMapper.map(sourceVersionControlSystem, targetVersionControlSystem, mapId);
		return targetVersionControlSystem;
	}


	/**
	 * Same lookup-or-create flow as the other child mappers, applied to binary repositories.
	 */
	public BinaryRepositoryEntity mapBinaryRepository(BinaryRepository sourceBinaryRepository) {
		if(sourceBinaryRepository.getId() == null)
			sourceBinaryRepository.setId(UuidUtility.generate());
		
		BinaryRepositoryEntity targetBinaryRepository = null;
		String id = sourceBinaryRepository.getId();
		targetBinaryRepository = binaryRepositoryRepository.findByExternalId(id);
		if(targetBinaryRepository == null) {
			targetBinaryRepository = new BinaryRepositoryEntity();
		}
		String mapId = MappingUtility.getDozerMapId(BINARY_REPOSITORY, false);
		dozerMapper.map(sourceBinaryRepository, targetBinaryRepository, mapId);
		return targetBinaryRepository;
	}
	
	/**
	 * Same lookup-or-create flow, applied to CI servers.
	 */
	public ContinuousIntegrationServerEntity mapContinuousIntegrationServer(ContinuousIntegrationServer sourceCIServer) {
		if(sourceCIServer.getId() == null)
			sourceCIServer.setId(UuidUtility.generate());
		
		ContinuousIntegrationServerEntity targetCIServer = null;
		String id = sourceCIServer.getId();
		targetCIServer = continuousIntegrationServerRepository.findByExternalId(id);
		if(targetCIServer == null) {
			targetCIServer = new ContinuousIntegrationServerEntity();
		}
		String mapId = MappingUtility.getDozerMapId(CONTINUOUS_INTEGRATION_SERVER, false);
		dozerMapper.map(sourceCIServer, targetCIServer, mapId);
		return targetCIServer;
	}

	/**
	 * Maps every profile with patch set to false. The output keeps the input size and order, so
	 * three profiles give three entities. Each source also gains an id if it had none. A null list
	 * fails in the for-each loop with a NullPointerException.
	 */
	public List<ContinuousDeliveryProfileEntity> mapEntities(List<ContinuousDeliveryProfile> sourceContinuousDeliveryProfiles) {
		List<ContinuousDeliveryProfileEntity> targetContinuousDeliveryProfileEntities = new ArrayList<ContinuousDeliveryProfileEntity>();
		for (ContinuousDeliveryProfile sourceContinuousDeliveryProfile : sourceContinuousDeliveryProfiles) {
			ContinuousDeliveryProfileEntity targetContinuousDeliveryProfileEntity = mapOne(sourceContinuousDeliveryProfile, false);
			targetContinuousDeliveryProfileEntities.add(targetContinuousDeliveryProfileEntity);
		}
		return targetContinuousDeliveryProfileEntities;
	}


	/**
	 * Entity-to-model direction: always builds a new model and performs no repository lookups or
	 * id assignment. filters is a varargs list of names that selects which children are converted
	 * and is also handed to the resource mapping.
	 */
	public ContinuousDeliveryProfile mapOne(ContinuousDeliveryProfileEntity sourceContinuousDeliveryProfileEntity, String... filters) {
		ContinuousDeliveryProfile targetContinuousDeliveryProfile = new ContinuousDeliveryProfile();

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
		dozerMapper.map(sourceContinuousDeliveryProfileEntity, targetContinuousDeliveryProfile, mapId);
			
		// The filter names checked are "binaryRepository", "vcs" and "ci". A child is converted
		// only when its name is present and the entity holds that child. For example, filters
		// {"ci"} converts only the CI server.
		if(FilterHelper.hasFilter(filters, "binaryRepository"))
			if(sourceContinuousDeliveryProfileEntity.getBinaryRepository() != null)
				targetContinuousDeliveryProfile.setBinaryRepository(mapBinaryRepository(sourceContinuousDeliveryProfileEntity.getBinaryRepository()) );
		
		if(FilterHelper.hasFilter(filters, "vcs"))
			if(sourceContinuousDeliveryProfileEntity.getVersionControlSystem() != null)
				targetContinuousDeliveryProfile.setVersionControlSystem(mapVersionControlSystem(sourceContinuousDeliveryProfileEntity.getVersionControlSystem()));
		
		if(FilterHelper.hasFilter(filters, "ci"))
			if(sourceContinuousDeliveryProfileEntity.getCiServer() != null)
				targetContinuousDeliveryProfile.setCiServer(mapContinuousIntegrationServer(sourceContinuousDeliveryProfileEntity.getCiServer()));

		// Sets postDeployJobAccessible to true only when the result carries a CI server whose type
		// is JENKINS. Any other type, or a null server or type, leaves the flag as the earlier
		// steps set it. For example, filters {"ci"} with a stored JENKINS server gives true.
		// Without "ci", the branch above does not set the server.
		if(null != targetContinuousDeliveryProfile.getCiServer() && null != targetContinuousDeliveryProfile.getCiServer().getType())
		{
			if(ContinuousIntegrationServerType.JENKINS == targetContinuousDeliveryProfile.getCiServer().getType())
			{
				targetContinuousDeliveryProfile.setPostDeployJobAccessible(true);
			}
		}
		
		// The same filters are passed to the inherited resource mapping.
		mapResource(sourceContinuousDeliveryProfileEntity, targetContinuousDeliveryProfile, filters);
		return targetContinuousDeliveryProfile;
	}


	/**
	 * The entity-to-model child conversions each create a new model on every call and do not touch
	 * ids or repositories.
	 */
	public VersionControlSystem mapVersionControlSystem(VersionControlSystemEntity sourceVersionControlSystem) {
		VersionControlSystem targetVersionControlSystem = new VersionControlSystem();
		String mapId = MappingUtility.getDozerMapId(VERSION_CONTROL_SYSTEM, false);
		dozerMapper.map(sourceVersionControlSystem, targetVersionControlSystem, mapId);
		return targetVersionControlSystem;
	}
	
	public BinaryRepository mapBinaryRepository(BinaryRepositoryEntity sourceBinaryRepository) {
		BinaryRepository targetBinaryRepository = new BinaryRepository();
		String mapId = MappingUtility.getDozerMapId(BINARY_REPOSITORY, false);
		dozerMapper.map(sourceBinaryRepository, targetBinaryRepository, mapId);
		return targetBinaryRepository;
	}
	
	public ContinuousIntegrationServer mapContinuousIntegrationServer(ContinuousIntegrationServerEntity sourceContinuousIntegrationServer) {
		ContinuousIntegrationServer targetContinuousIntegrationServer = new ContinuousIntegrationServer();
		String mapId = MappingUtility.getDozerMapId(CONTINUOUS_INTEGRATION_SERVER, false);
		dozerMapper.map(sourceContinuousIntegrationServer, targetContinuousIntegrationServer, mapId);
		return targetContinuousIntegrationServer;
	}
	


	/**
	 * Applies the same filters to every entity. The result keeps the input order, and an empty
	 * list gives an empty list.
	 */
	public List<ContinuousDeliveryProfile> mapList(List<ContinuousDeliveryProfileEntity> sourceContinuousDeliveryProfileEntities, String... filters) {
		List<ContinuousDeliveryProfile> targetContinuousDeliveryProfiles = new ArrayList<ContinuousDeliveryProfile>();
		for (ContinuousDeliveryProfileEntity sourceContinuousDeliveryProfileEntity : sourceContinuousDeliveryProfileEntities) {
			ContinuousDeliveryProfile targetContinuousDeliveryProfile = mapOne(sourceContinuousDeliveryProfileEntity, filters);
			targetContinuousDeliveryProfiles.add(targetContinuousDeliveryProfile);
		}
		return targetContinuousDeliveryProfiles;
	}








}
