package com.tortara.fusioncloud.infrastructure.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.infrastructure.model.KeyPair;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.infrastructure.model.SSHConnectionCredential;
import com.tortara.fusioncloud.infrastructure.model.SecurityGroup;
import com.tortara.fusioncloud.infrastructure.model.Subnet;
import com.tortara.fusioncloud.infrastructure.model.VMImage;
import com.tortara.fusioncloud.infrastructure.model.VMInstanceType;
import com.tortara.fusioncloud.infrastructure.model.VPC;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.ComputeLogicalDefinitionEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.HostEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.InfrastructureProviderEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.InfrastructureProviderSelectionEmbeddable;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.KeyPairEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.RegionEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.SSHConnectionCredentialEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.SecurityGroupEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.SubnetEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.VMImageEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.VMInstanceTypeEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.VPCEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.repository.ComputeLogicalDefinitionRepository;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.repository.InfrastructureProviderRepository;
import com.tortara.fusioncloud.metadata.model.helper.EnvironmentTypeUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.DataBagTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfrastructureProviderTransformer extends ResourceTransformer {

	/**
	 * Host environments are joined into one string column with this delimiter and split back with
	 * it on read, so both directions must use the same value.
	 */
	private static String ENVIRONMENT_DELIMITER = "$$$";
	/**
	 * One shared Encrypt instance serves every call of this component.
	 */
	private static Encrypt ENCRYPTOR = new Encrypt();

	@Autowired
	private InfrastructureProviderRepository infrastructureProviderRepository;
	
	@Autowired
	private ComputeLogicalDefinitionRepository computeLogicalDefinitionRepository;

	@Autowired
	private DataBagRepository dataBagRepository;
	
	@Autowired
	private DataBagTransformer dataBagTransformer;
	
	@Autowired
	private Mapper dozerMapper;	
	
	/**
	 * Mapping names passed, with the patch flag, to MappingUtility.getDozerMapId to choose the
	 * Dozer mapping for each entity type.
	 */
	interface MAPPING_ENTITIES {
		String INFRASTRUCTURE_PROVIDER = "infrastructureProvider";
		String REGION = "region";
		String KEY_PAIR = "keyPair";
		String SSH_CONNECTION_CREDENTIAL = "sshConnectionCredential";
		String HOST = "host";
		String INSTANCE_TYPE = "instanceType";
		String VPC = "vpc";
		String SUBNET = "subnet";
		String SECURITY_GROUP = "securityGroup";
		String VM_IMAGE = "vmImage";
	}
	
	/**
	 * Map {@link InfrastructureProvider} to the corresponding entity
	 * @param sourceInfrastructureProvider
	 * @param patch
	 * @return
	 */
	public InfrastructureProviderEntity mapInfrastructureProvider(InfrastructureProvider sourceInfrastructureProvider, boolean patch) {	
		
		// The generated id is written back into the source model, so the caller sees it after the
		// call.
		if (sourceInfrastructureProvider.getId() == null) {
			sourceInfrastructureProvider.setId(UuidUtility.generate());
		}
				
		String id = sourceInfrastructureProvider.getId();
		
		// An existing provider is looked up by external id so that Dozer updates it instead of
		// creating a second entity with the same id.
		InfrastructureProviderEntity targetInfrastructureProviderEntity = infrastructureProviderRepository.findByExternalId(id);
		if (targetInfrastructureProviderEntity == null) {
			targetInfrastructureProviderEntity = new InfrastructureProviderEntity();
		}

		// The patch flag selects a different Dozer mapping for the same entity name.
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.INFRASTRUCTURE_PROVIDER, patch);	
		dozerMapper.map(sourceInfrastructureProvider, targetInfrastructureProviderEntity, mapId);
		
		// OCI maps the data bag from the request with patch off, so the bag is always fully
		// mapped.
		if(null != sourceInfrastructureProvider.getDataBag() && 
					sourceInfrastructureProvider.getFlavour() == InfrastructureProviderFlavour.OCI) {
			// Map the data bag only for the OCI flavour
			DataBagEntity dataBagEntity = dataBagTransformer.mapOne(sourceInfrastructureProvider.getDataBag(), false);
			targetInfrastructureProviderEntity.setDataBag(dataBagEntity);
		}		

		//
		// PUT API and PATCH API behave differently.
		// - In case of PUT API, it should remove missing entities in the target entity
		// - In case of PATCH API, it should not remove missing entities in the target entity. It should only update
		// the values of properties in the existing entities
		//
		
		Set<RegionEntity> newRegionEntities = new HashSet<RegionEntity>();
		// Keyed by the source instance type id, so the last of several instance types sharing an
		// id wins.
		Map<String,VMInstanceTypeEntity> newInstanceTypeEntities = new HashMap<String, VMInstanceTypeEntity>();
	
		// Process every subentities attached to the main parent entity	
		if (!sourceInfrastructureProvider.getRegions().isEmpty()) {
			for(Region sourceRegion: sourceInfrastructureProvider.getRegions()) {
				RegionEntity targetRegionEntity = mapRegion(sourceRegion, targetInfrastructureProviderEntity, patch);
				if (targetRegionEntity != null)
					newRegionEntities.add(targetRegionEntity);
			}
		}
		
		for(VMInstanceType sourceInstanceType: sourceInfrastructureProvider.getInstanceTypes().values()) {
			newInstanceTypeEntities.put(sourceInstanceType.getId(), mapInstanceType(sourceInstanceType, targetInfrastructureProviderEntity, patch));
		}
		
		// Sub-entities were mapped above onto the existing children found by id, so those keep
		// their identity. Only for PUT are the collections then cut back to what this request
		// listed, and children left out are dropped.
		if (!patch) {
			// Replace the existing collection of subentities with the new one
			targetInfrastructureProviderEntity.setRegions(
					CollectionUtility.clearAndFill(
							targetInfrastructureProviderEntity.getRegions(), 
							newRegionEntities));
			targetInfrastructureProviderEntity.setInstanceTypes(
					CollectionUtility.clearAndFill(
							targetInfrastructureProviderEntity.getInstanceTypes(), 
							newInstanceTypeEntities));
		}

		// For OPAAS, the data bag is not mapped from the request. It is resolved by external id to
		// an already stored data bag and linked as is.
		if (null != sourceInfrastructureProvider.getDataBag() &&
				sourceInfrastructureProvider.getFlavour() == InfrastructureProviderFlavour.OPAAS){
			targetInfrastructureProviderEntity.setDataBag(dataBagRepository.findByExternalId(sourceInfrastructureProvider.getDataBag().getId()));
		}
		
		// The fields below are written only when the request gives a value, so on PUT as well as
		// PATCH an omitted value keeps the stored one.
		if (sourceInfrastructureProvider.getUserData() != null) {
			targetInfrastructureProviderEntity.setUserData(sourceInfrastructureProvider.getUserData()); 
		}
		
		if (sourceInfrastructureProvider.isDeleteOnTermination() != null) {
			targetInfrastructureProviderEntity.setDeleteOnTermination(sourceInfrastructureProvider.isDeleteOnTermination()); 
		}
		
		if(sourceInfrastructureProvider.isSpot() != null) {
			targetInfrastructureProviderEntity.setSpot(sourceInfrastructureProvider.isSpot());
		}
		
		if(sourceInfrastructureProvider.getSpotPrice() != null) {
			targetInfrastructureProviderEntity.setSpotPrice(sourceInfrastructureProvider.getSpotPrice());
		}


		mapResource(sourceInfrastructureProvider, targetInfrastructureProviderEntity);
		
		return targetInfrastructureProviderEntity;
	}
	
	/**
	 * Maps a {@link Region} to the corresponding entity
	 * @param sourceRegion - the source region
	 * @param targetInfrastructureProviderEntity - the target entity that already exists
	 * @param patch
	 * @return the region entity found in or added to <code>targetInfrastructureProviderEntity</code>, mapped from <code>sourceRegion</code>
	 */	
	public RegionEntity mapRegion(Region sourceRegion, InfrastructureProviderEntity targetInfrastructureProviderEntity, boolean patch) {
		/*
		 * Map the region object
		 */
		if (sourceRegion.getId() == null) {
			// Regions, key pairs, SSH credentials and hosts without an id get a generated one,
			// written back into the source model.
			sourceRegion.setId(UuidUtility.generate());
		}		
		
		String id = sourceRegion.getId();
		// An existing region is matched by id so that a PUT updates it in place.
		RegionEntity targetRegionEntity = targetInfrastructureProviderEntity.findRegion(id);		
		if (targetRegionEntity == null) {
			targetRegionEntity = new RegionEntity();
			// A new region is attached to the provider before it is mapped, so the lookups and
			// sub-entity mappings below work on the entity that will be kept.
			targetInfrastructureProviderEntity.addRegion(targetRegionEntity);
		}
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.REGION, patch);
		dozerMapper.map(sourceRegion, targetRegionEntity, mapId);

		//
		// PUT API and PATCH API behave differently.
		// - In case of PUT API, it should remove missing entities in the target entity
		// - In case of PATCH API, it should not remove missing entities in the target entity. It should only update
		// the values of properties in the existing entities
		//
		// Containers for subentities
		Map<String, VPCEntity> newVpcEntities = new HashMap<String, VPCEntity>();
		Map<String, VMImageEntity> newVmImageEntities = new HashMap<String, VMImageEntity>();
		Map<String, KeyPairEntity> newKeyPairEntities = new HashMap<String, KeyPairEntity>();
		Map<String, SSHConnectionCredentialEntity> newSshConnectionCredentialEntities = new HashMap<String, SSHConnectionCredentialEntity>();
		Map<String, HostEntity> newHostEntities = new HashMap<String, HostEntity>();

		// Process every VPC of the source region
		for(VPC sourceVpc: sourceRegion.getVpcs().values()) {
			// mapVpc adds or updates the VPC inside targetRegionEntity itself. This map only
			// records which VPCs the request named, for the PUT replacement below. The same holds
			// for the loops that follow.
			newVpcEntities.put(sourceVpc.getId(), mapVpc(sourceVpc, targetRegionEntity, patch));
		}
		
		for(VMImage sourceVmImage : sourceRegion.getVmImages().values()) {
			newVmImageEntities.put(sourceVmImage.getId(), mapVmImage(sourceVmImage, targetRegionEntity, patch));
		}
		
		for(KeyPair sourceKeyPair : sourceRegion.getKeyPairs().values()) {
			newKeyPairEntities.put(sourceKeyPair.getId(), mapKeyPair(sourceKeyPair, targetRegionEntity, patch));
		}
		
		for(SSHConnectionCredential sourceSshConnectionCredential : sourceRegion.getSshConnectionCredentials().values()) {
			newSshConnectionCredentialEntities.put(sourceSshConnectionCredential.getId(), mapSshConnectionCredential(sourceSshConnectionCredential, targetRegionEntity, patch));
		}
		
		for(Host sourceHost : sourceRegion.getHosts().values()) {		
			newHostEntities.put(sourceHost.getId(), mapHost(sourceHost, targetRegionEntity, patch));
		}
		
		if (!patch) {
			// Replace the existing collection of subentities with the new one
			targetRegionEntity.setVpcs(
					CollectionUtility.clearAndFill(
							targetRegionEntity.getVpcs(), 
							newVpcEntities));
			
			targetRegionEntity.setVmImages(
					CollectionUtility.clearAndFill(
							targetRegionEntity.getVmImages(), 
							newVmImageEntities));			
			
			targetRegionEntity.setKeyPairs(
					CollectionUtility.clearAndFill(
							targetRegionEntity.getKeyPairs(), 
							newKeyPairEntities));
			
			targetRegionEntity.setSshConnectionCredentials(
					CollectionUtility.clearAndFill(
							targetRegionEntity.getSshConnectionCredentials(), 
							newSshConnectionCredentialEntities));
					
			targetRegionEntity.setHosts(
					CollectionUtility.clearAndFill(
							targetRegionEntity.getHosts(), 
							newHostEntities));			
		}
		
		return targetRegionEntity;
	}
	
	/**
	 * Map Vpc variable to VpcEntity variable
	 * @param sourceVpc -  is of type Vpc
	 * @param targetRegionEntity - is the parent entity of type RegionEntity
	 * @param patch - is of type boolean
	 * @return - is of type VpcEntity
	 */
	public VPCEntity mapVpc (VPC sourceVpc, RegionEntity targetRegionEntity, boolean patch) {
		
		// VPCs, subnets, security groups, VM images and instance types are keyed by the id as
		// given; no id is generated for them here.
		String id = sourceVpc.getId();
		VPCEntity targetVpcEntity = targetRegionEntity.getVpcs() == null ? null : targetRegionEntity.getVpcs().get(id);
		
		if (targetVpcEntity == null) {
			targetVpcEntity = new VPCEntity();
			targetRegionEntity.addVpc(id, targetVpcEntity);
		}
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.VPC, patch);
		dozerMapper.map(sourceVpc, targetVpcEntity, mapId);
		
		//
		// PUT API and PATCH API behave differently.
		// - In case of PUT API, it should remove missing entities in the target entity
		// - In case of PATCH API, it should not remove missing entities in the target entity. It should only update
		// the values of properties in the existing entities
		//
		
		// Containers for subentities
		Map<String, SubnetEntity> newSubnetEntities = new HashMap<String, SubnetEntity>();
		Map<String, SecurityGroupEntity> newSecurityGroupEntities = new HashMap<String, SecurityGroupEntity>();

		// Process every Subnet of the source VPC
		for(Subnet sourceSubnet : sourceVpc.getSubnets().values()) {
			// mapSubnet adds or updates the subnet inside targetVpcEntity. This map only records
			// the subnets named in the request, for the PUT replacement below.
			newSubnetEntities.put(sourceSubnet.getId(), mapSubnet(sourceSubnet, targetVpcEntity, patch));
		}
				
		// Process every SecurityGroup of the source VPC
		for(SecurityGroup sourceSecurityGroup : sourceVpc.getSecurityGroups().values()) {
			newSecurityGroupEntities.put(sourceSecurityGroup.getId(), mapSecurityGroup(sourceSecurityGroup, targetVpcEntity, patch));
		}
		
		if (!patch) {
			// Replace the existing collection of subentities with the new one	
			targetVpcEntity.setSubnets(
					CollectionUtility.clearAndFill(
							targetVpcEntity.getSubnets(), 
							newSubnetEntities));
			
			targetVpcEntity.setSecurityGroups(
					CollectionUtility.clearAndFill(
							targetVpcEntity.getSecurityGroups(), 
							newSecurityGroupEntities));
		}
		
		return targetVpcEntity;
	}
	
	/**
	 * Map Subnet variable to SubnetEntity variable
	 * @param sourceSubnet - is of type Subnet
	 * @param targetVpcEntity - is the parent entity of type VpcEntity
	 * @param patch - is of type boolean
	 * @return - is of type SubnetEntity
	 */
	public SubnetEntity mapSubnet (Subnet sourceSubnet, VPCEntity targetVpcEntity, boolean patch) {
	
		String id = sourceSubnet.getId();
		SubnetEntity targetSubnetEntity = targetVpcEntity.getSubnets() == null ? null : targetVpcEntity.getSubnets().get(id);
		
		if (targetSubnetEntity == null) {
			targetSubnetEntity = new SubnetEntity();
			targetVpcEntity.addSubnet(id, targetSubnetEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SUBNET, patch);
		dozerMapper.map(sourceSubnet, targetSubnetEntity, mapId);		

		return targetSubnetEntity;
	}
	
	/**
	 * Map SecurityGroup variable to SecurityGroupEntity variable
	 * @param sourceSecurityGroup - is of type SecurityGroup
	 * @param targetVpcEntity - is the parent entity of type VpcEntity
	 * @param patch - is of type boolean
	 * @return - is of type SecurityGroupEntity
	 */
	public SecurityGroupEntity mapSecurityGroup (SecurityGroup sourceSecurityGroup, VPCEntity targetVpcEntity, boolean patch) {
	
		String id = sourceSecurityGroup.getId();
		SecurityGroupEntity targetSecurityGroupEntity = targetVpcEntity.getSecurityGroups() == null ? null : targetVpcEntity.getSecurityGroups().get(id);
		
		if (targetSecurityGroupEntity == null) {
			targetSecurityGroupEntity = new SecurityGroupEntity();
			targetVpcEntity.addSecurityGroup(id, targetSecurityGroupEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SECURITY_GROUP, patch);
		dozerMapper.map(sourceSecurityGroup, targetSecurityGroupEntity, mapId);		
		
		return targetSecurityGroupEntity;
	}
	
	/**
	 * Map VmImage variable to VmImageEntity variable
	 * @param sourceVmImage - is of type VmImage
	 * @param targetRegionEntity - is the parent entity of type RegionEntity
	 * @param patch - is of type boolean
	 * @return - is of type VmImageEntity
	 */
	public VMImageEntity mapVmImage (VMImage sourceVmImage, RegionEntity targetRegionEntity, boolean patch) {
	
		String id = sourceVmImage.getId();
		VMImageEntity targetVmImageEntity = targetRegionEntity.getVmImages() == null ? null : targetRegionEntity.getVmImages().get(id);
		
		if (targetVmImageEntity == null) {
			targetVmImageEntity = new VMImageEntity();
			targetRegionEntity.addVmImage(id, targetVmImageEntity);
		}
		
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.VM_IMAGE, patch);
		dozerMapper.map(sourceVmImage, targetVmImageEntity, mapId);
		
		// Only the id of the compute logical definition is used; it is resolved to the stored
		// entity. When the source has none, an existing link is left unchanged.
		if (sourceVmImage.getComputeLogicalDefinition() != null) {			
			ComputeLogicalDefinitionEntity computeLogicalDefinitionEntity = computeLogicalDefinitionRepository.findByExternalId(sourceVmImage.getComputeLogicalDefinition().getId());
			targetVmImageEntity.setComputeLogicalDefinition(computeLogicalDefinitionEntity);
		}

		return targetVmImageEntity;
	}
	
	/**
	 * Map KeyPair variable to KeyPairEntity variable
	 * @param sourceKeyPair - is of type KeyPair
	 * @param targetRegionEntity - is the parent entity of type RegionEntity
	 * @param patch - is of type boolean
	 * @return - is of type KeyPairEntity
	 */
	public KeyPairEntity mapKeyPair (KeyPair sourceKeyPair, RegionEntity targetRegionEntity, boolean patch) {
		
		if (sourceKeyPair.getId() == null) {
			sourceKeyPair.setId(UuidUtility.generate());
		}	

		String id = sourceKeyPair.getId();
		// Matched by the possibly just generated id, so a key pair sent without an id always
		// becomes a new entity.
		KeyPairEntity targetKeyPairEntity = targetRegionEntity.getKeyPairs() == null ? null : targetRegionEntity.getKeyPairs().get(id);
		
		if (targetKeyPairEntity == null) {
			targetKeyPairEntity = new KeyPairEntity();
			targetRegionEntity.addKeyPair(id, targetKeyPairEntity);
		}
		
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.KEY_PAIR, patch);
		dozerMapper.map(sourceKeyPair, targetKeyPairEntity, mapId);		

		return targetKeyPairEntity;
	}
	
	/**
	 * Map SshConnectionCredential variable to SshConnectionCredentialEntity variable
	 * @param sourceSshConnectionCredential - is of type SshConnectionCredential
	 * @param targetRegionEntity - is the parent entity of type RegionEntity
	 * @param patch - is of type boolean
	 * @return - is of type SshConnectionCredentialEntity
	 */
	public SSHConnectionCredentialEntity mapSshConnectionCredential (SSHConnectionCredential sourceSshConnectionCredential, RegionEntity targetRegionEntity, boolean patch) {
		
		if (sourceSshConnectionCredential.getId() == null) {
			sourceSshConnectionCredential.setId(UuidUtility.generate());
		}	
		
		String id = sourceSshConnectionCredential.getId();
		SSHConnectionCredentialEntity targetSshConnectionCredentialEntity = targetRegionEntity.getSshConnectionCredentials() == null ? null : targetRegionEntity.getSshConnectionCredentials().get(id);
		
		if (targetSshConnectionCredentialEntity == null) {
			targetSshConnectionCredentialEntity = new SSHConnectionCredentialEntity();
			targetRegionEntity.addSSHConnnectionCredential(id, targetSshConnectionCredentialEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SSH_CONNECTION_CREDENTIAL, patch);
		dozerMapper.map(sourceSshConnectionCredential, targetSshConnectionCredentialEntity, mapId);		

		return targetSshConnectionCredentialEntity;
	}
	
	/**
	 * Map Host variable to HostEntity variable
	 * @param sourceHost - is of type Host
	 * @param targetRegionEntity - is the parent entity of type RegionEntity
	 * @param patch - is of type boolean
	 * @return - is of type HostEntity
	 */
	public HostEntity mapHost (Host sourceHost, RegionEntity targetRegionEntity, boolean patch) {

		if (sourceHost.getId() == null) {
			sourceHost.setId(UuidUtility.generate());
		}

		String id = sourceHost.getId();
		// Matched by the possibly just generated id, so a host sent without an id always becomes a
		// new entity.
		HostEntity targetHostEntity = targetRegionEntity.getHosts() == null ? null : targetRegionEntity.getHosts().get(id);
		
		if (targetHostEntity == null) {
			targetHostEntity = new HostEntity();
			targetRegionEntity.addHost(id, targetHostEntity);
		}
		
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.HOST, patch);
		dozerMapper.map(sourceHost, targetHostEntity, mapId);

		if (sourceHost.getEnvironments() != null) {
			// Environments are stored as one delimited string; see ENVIRONMENT_DELIMITER.
			targetHostEntity.setEnvironments(EnvironmentTypeUtility.toDelimitedString(sourceHost.getEnvironments(), ENVIRONMENT_DELIMITER));
		}
		
		if (sourceHost.getComputeLogicalDefinition() != null) {			
			ComputeLogicalDefinitionEntity computeLogicalDefinitionEntity = computeLogicalDefinitionRepository.findByExternalId(sourceHost.getComputeLogicalDefinition().getId());
			targetHostEntity.setComputeLogicalDefinition(computeLogicalDefinitionEntity);
		}

		return targetHostEntity;
	}
	
	/**
	 * Map InstanceType variable to InstanceTypeEntity variable
	 * @param sourceInstanceType - is of type InstanceType
	 * @param targetInfrastructureProviderEntity - is the parent entity of type InfrastructureProviderEntity
	 * @param patch - is of type boolean
	 * @return - is of type InstanceTypeEntity
	 */
	public VMInstanceTypeEntity mapInstanceType (VMInstanceType sourceInstanceType, InfrastructureProviderEntity targetInfrastructureProviderEntity, boolean patch) {
		
		String id = sourceInstanceType.getId();
		VMInstanceTypeEntity targetInstanceTypeEntity = targetInfrastructureProviderEntity.getInstanceTypes() == null ? null : targetInfrastructureProviderEntity.getInstanceTypes().get(id);
		
		if (targetInstanceTypeEntity == null) {
			targetInstanceTypeEntity = new VMInstanceTypeEntity();
			targetInfrastructureProviderEntity.addInstanceType(id, targetInstanceTypeEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.INSTANCE_TYPE, patch);
		dozerMapper.map(sourceInstanceType, targetInstanceTypeEntity, mapId);		

		return targetInstanceTypeEntity;
	}
	
	/**
	 * This converts a {@link InfrastructureProviderSelection} into a {@link InfrastructureProviderSelectionEmbeddable} object
	 * @param sourceSelection
	 * @return
	 */
	public InfrastructureProviderSelectionEmbeddable mapInfrastructureProviderSelection(InfrastructureProviderSelection sourceSelection) {		
		InfrastructureProviderSelectionEmbeddable targetSelectionEmbeddable = new InfrastructureProviderSelectionEmbeddable();
		String infrastructureProviderId = sourceSelection.getId();
		InfrastructureProviderEntity infrastructureProviderEntity = infrastructureProviderRepository.findByExternalId(infrastructureProviderId);

		// Each setting below falls back to the provider's own value when the selection leaves it
		// null.
		if (null == sourceSelection.getUserData()) {
			if (null != infrastructureProviderEntity.getUserData()) {
				targetSelectionEmbeddable.setUserData(infrastructureProviderEntity.getUserData());
			}
		} else {
			// User data on a selection is decrypted before it is stored. The provider's own user
			// data above is copied unchanged.
			targetSelectionEmbeddable.setUserData(ENCRYPTOR.decrypt(sourceSelection.getUserData()));
		}
		
		// Copy deleteOnTermination when it is given
		if (null != sourceSelection.isDeleteOnTermination()) {
			targetSelectionEmbeddable.setDeleteOnTermination(sourceSelection.isDeleteOnTermination());
		}
		
		if(null == sourceSelection.isSpot()) {
			if (null != infrastructureProviderEntity.isSpot()) {
				targetSelectionEmbeddable.setSpot(infrastructureProviderEntity.isSpot());
			}
		} else {
			targetSelectionEmbeddable.setSpot(sourceSelection.isSpot());
		}
		
		if(null == sourceSelection.getSpotPrice()) {
			if (null != infrastructureProviderEntity.getSpotPrice()) {
				targetSelectionEmbeddable.setSpotPrice(infrastructureProviderEntity.getSpotPrice());
			}
		} else {
			targetSelectionEmbeddable.setSpotPrice(sourceSelection.getSpotPrice());
		}

		// Pick up a valid infrastructure provider in which this infrastructure provider selection belongs to.
		targetSelectionEmbeddable.setInfrastructureProvider(infrastructureProviderEntity);
		
		// The region is looked up only within this provider, the VPC only within that region, and
		// the subnet only within that VPC. A VPC is considered only when a region is given, and a
		// subnet only when a VPC is given.
		if (sourceSelection.getRegion() != null) {
			RegionEntity regionEntity = infrastructureProviderEntity.findRegion(sourceSelection.getRegion().getId());
			targetSelectionEmbeddable.setRegion(regionEntity);
			
			if (sourceSelection.getVpc() != null) {
				VPCEntity vpcEntity = regionEntity.getVpcs().get(sourceSelection.getVpc().getId());
				targetSelectionEmbeddable.setVpc(vpcEntity);
				
				if (sourceSelection.getSubnet() != null) {
					SubnetEntity subnetEntity = vpcEntity.getSubnets().get(sourceSelection.getSubnet().getId());
					targetSelectionEmbeddable.setSubnet(subnetEntity);
				}
			}			
		}
		
		if (sourceSelection.getCloudInstancePrefix() != null) {
			targetSelectionEmbeddable.setCloudInstancePrefix(sourceSelection.getCloudInstancePrefix());
		}
		
		return targetSelectionEmbeddable;
	}
	
	/**
	 * Maps a {@link InfrastructureProviderEntity} to the corresponding {@link InfrastructureProvider} model
	 * @param sourceInfrastructureProviderEntity
	 * @param filters
	 * @return
	 */
	public InfrastructureProvider mapInfrastructureProvider(InfrastructureProviderEntity sourceInfrastructureProviderEntity, String... filters) {		
		InfrastructureProvider targetInfrastructureProvider = new InfrastructureProvider();
		
		// map the infrastructure provider only.
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.INFRASTRUCTURE_PROVIDER, false);
		dozerMapper.map(sourceInfrastructureProviderEntity, targetInfrastructureProvider, mapId);
		
		// Get all regions from the parent infrastructure provider
		Set<RegionEntity> sourceRegionEntities = sourceInfrastructureProviderEntity.getRegions();
		
		for(RegionEntity sourceRegionEntity: sourceRegionEntities) {
			if(sourceInfrastructureProviderEntity.getFlavour() == InfrastructureProviderFlavour.OPAAS 
					|| sourceInfrastructureProviderEntity.getFlavour() == InfrastructureProviderFlavour.OCI) {
				// OPAAS and OCI providers always get their regions with "detail", so VPCs, images,
				// key pairs, credentials and hosts are included whatever filters the caller
				// passed. Other flavours follow the caller's filters.
				Region region = mapRegion(sourceRegionEntity, "detail");
				targetInfrastructureProvider.addRegion(region);
			} else {
				Region region = mapRegion(sourceRegionEntity, filters);
				targetInfrastructureProvider.addRegion(region);
			}
		}
		
		// Instance types are returned only with the "detail" filter, whatever the flavour.
		if(FilterHelper.hasFilter(filters, "detail")) {
			Collection<VMInstanceTypeEntity> sourceInstanceTypeEntities = sourceInfrastructureProviderEntity.getInstanceTypes().values();
			for (VMInstanceTypeEntity sourceInstanceTypeEntity : sourceInstanceTypeEntities) {
				targetInfrastructureProvider.addInstanceType(mapInstanceType(sourceInstanceTypeEntity));
			}
		}
		
		// The data bag is returned only for OPAAS and OCI, mapped with the "properties" filter.
		if(null != sourceInfrastructureProviderEntity.getDataBag() &&
				(sourceInfrastructureProviderEntity.getFlavour() == InfrastructureProviderFlavour.OPAAS
				|| sourceInfrastructureProviderEntity.getFlavour() == InfrastructureProviderFlavour.OCI)) {
								
			targetInfrastructureProvider.setDataBag(dataBagTransformer.mapOne(sourceInfrastructureProviderEntity.getDataBag(), "properties"));
			
		}
		
		if (null != sourceInfrastructureProviderEntity.getUserData()) {
			targetInfrastructureProvider.setUserData(sourceInfrastructureProviderEntity.getUserData());
		}
		
		// Apply default value of deleteOnTermination
		if (null == sourceInfrastructureProviderEntity.isDeleteOnTermination()) {
			targetInfrastructureProvider.setDeleteOnTermination(true);
			
			// update deleteOnTermination field
			mapInfrastructureProvider(targetInfrastructureProvider, true);
		} else {
			targetInfrastructureProvider.setDeleteOnTermination(sourceInfrastructureProviderEntity.isDeleteOnTermination());
		}
		
		if(null != sourceInfrastructureProviderEntity.isSpot()) {
			targetInfrastructureProvider.setSpot(sourceInfrastructureProviderEntity.isSpot());	
		}
		
		if(null != sourceInfrastructureProviderEntity.getSpotPrice()) {
			targetInfrastructureProvider.setSpotPrice(sourceInfrastructureProviderEntity.getSpotPrice());
		}
		
		mapResource(sourceInfrastructureProviderEntity, targetInfrastructureProvider, filters);
		
		return targetInfrastructureProvider;
	}
	
	/**
	 * Maps a list of {@link InfrastructureProviderEntity} to the corresponding list of {@link InfrastructureProvider}
	 * @param sourceInfrastructureProviderEntities
	 * @param filters
	 * @return
	 */
	public List<InfrastructureProvider> mapInfrastructureProviderList(
			List<InfrastructureProviderEntity> sourceInfrastructureProviderEntities, String... filters) {

		List<InfrastructureProvider> targetInfrastructureProviders = new ArrayList<InfrastructureProvider>();
		
		// An empty source list gives an empty result list.
		for(InfrastructureProviderEntity sourceInfrastructureProviderEntity:sourceInfrastructureProviderEntities) {
			InfrastructureProvider targetInfrastructureProvider = mapInfrastructureProvider(sourceInfrastructureProviderEntity, filters);
			targetInfrastructureProviders.add(targetInfrastructureProvider);
		}	
		
		return targetInfrastructureProviders;
	}
	
	/**
	 * RegionEntity to Region mapping
	 * @param sourceRegionEntity - the source RegionEntity variable
	 * @param filters - variable array of string
	 * @return - is of type Region
	 */
	private Region mapRegion(RegionEntity sourceRegionEntity, String... filters) {		
		
		Region targetRegion = new Region();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.REGION, false);
		dozerMapper.map(sourceRegionEntity, targetRegion, mapId);		

		// "detail" brings VPCs, VM images, key pairs and SSH credentials. Hosts come with either
		// "detail" or "hosts", so "hosts" alone returns hosts without the rest.
		if(FilterHelper.hasFilter(filters, "detail")) {
			Collection<VPCEntity> sourceVpcEntities = sourceRegionEntity.getVpcs().values();		
			for (VPCEntity sourceVpcEntity : sourceVpcEntities) {
				targetRegion.addVPC(mapVpc(sourceVpcEntity));
			}
			
			Collection<VMImageEntity> sourceVmImageEntities = sourceRegionEntity.getVmImages().values();
			for (VMImageEntity sourceVmImageEntity : sourceVmImageEntities) {
				targetRegion.addVmImage(mapVmImage(sourceVmImageEntity));
			}
			
			Collection<KeyPairEntity> sourceKeyPairEntities = sourceRegionEntity.getKeyPairs().values();	
			for (KeyPairEntity sourceKeyPairEntity : sourceKeyPairEntities) {
				targetRegion.addKeyPair(mapKeyPair(sourceKeyPairEntity));
			}
			
			Collection<SSHConnectionCredentialEntity> sourceSshConnectionCredentialEntities = sourceRegionEntity.getSshConnectionCredentials().values();
			for (SSHConnectionCredentialEntity sourceSshConnectionCredentialEntity : sourceSshConnectionCredentialEntities) {
				targetRegion.addSshConnectionCredential(mapSshConnectionCredential(sourceSshConnectionCredentialEntity));
			}
		}
		
		if(FilterHelper.hasFilter(filters, "detail") || FilterHelper.hasFilter(filters, "hosts")) {
			Collection<HostEntity> sourceHostEntities = sourceRegionEntity.getHosts().values();
			for (HostEntity sourceHostEntity : sourceHostEntities) {
				targetRegion.addHost(mapHost(sourceHostEntity));
			}			
		}
		
		return targetRegion;
	}
	
	/**
	 * Map VpcEntity variable to Vpc variable
	 * @param sourceVpcEntity - is of type VpcEntity
	 * @return - is of type Vpc
	 */
	private VPC mapVpc(VPCEntity sourceVpcEntity) {		
		VPC targetVpc = new VPC();

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.VPC, false);
		dozerMapper.map(sourceVpcEntity, targetVpc, mapId);
		
		// VPCs are always mapped with all their subnets and security groups; no filter applies at
		// this level.
		Collection<SubnetEntity> sourceSubnetEntities = sourceVpcEntity.getSubnets().values();
		for (SubnetEntity sourceSubnetEntity : sourceSubnetEntities) {
			targetVpc.addSubnet(mapSubnet(sourceSubnetEntity));
		}

		Collection<SecurityGroupEntity> sourceSecurityGroupEntities = sourceVpcEntity.getSecurityGroups().values();
		for (SecurityGroupEntity sourceSecurityGroupEntity : sourceSecurityGroupEntities) {
			targetVpc.addSecurityGroup(mapSecurityGroup(sourceSecurityGroupEntity));
		}
		
		return targetVpc;
	}
	
	/**
	 * Map SubnetEntity variable to Subnet variable
	 * @param sourceSubnetEntity - is of type SubnetEntity
	 * @return - is of type Subnet
	 */
	private Subnet mapSubnet(SubnetEntity sourceSubnetEntity) {		
		Subnet targetSubnet = new Subnet();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SUBNET, false);
		dozerMapper.map(sourceSubnetEntity, targetSubnet, mapId);
		
		return targetSubnet;
	}
	
	/**
	 * Map SecurityGroupEntity variable to SecurityGroup variable
	 * @param sourceSecurityGroupEntity - is of type SecurityGroupEntity
	 * @return - is of type SecurityGroup
	 */
	private SecurityGroup mapSecurityGroup(SecurityGroupEntity sourceSecurityGroupEntity) {		
		SecurityGroup targetSecurityGroup = new SecurityGroup();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SECURITY_GROUP, false);
		dozerMapper.map(sourceSecurityGroupEntity, targetSecurityGroup, mapId);
		
		return targetSecurityGroup;
	}
	
	/**
	 * Map VmImageEntity variable to VmImage variable
	 * @param sourceVmImageEntity - is of type VmImageEntity
	 * @return - is of type VmImage
	 */
	private VMImage mapVmImage(VMImageEntity sourceVmImageEntity) {		
		VMImage targetVmImage = new VMImage();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.VM_IMAGE, false);
		dozerMapper.map(sourceVmImageEntity, targetVmImage, mapId);
		
		if (sourceVmImageEntity.getComputeLogicalDefinition() != null) {
			// Only the external id of the compute logical definition is carried into the model, as
			// a stub object.
			targetVmImage.setComputeLogicalDefinition(new ComputeLogicalDefinition());
			targetVmImage.getComputeLogicalDefinition().setId(sourceVmImageEntity.getComputeLogicalDefinition().getExternalId());
		}

		return targetVmImage;
	}
	
	/**
	 * Map KeyPairEntity variable to KeyPair variable
	 * @param sourceKeyPairEntity - is of type KeyPairEntity
	 * @return - is of type KeyPair
	 */
	private KeyPair mapKeyPair(KeyPairEntity sourceKeyPairEntity) {
		KeyPair targetKeyPair = new KeyPair();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.KEY_PAIR, false);
		dozerMapper.map(sourceKeyPairEntity, targetKeyPair, mapId);

		return targetKeyPair;
	}
	
	/**
	 * Map SshConnectionCredentialEntity variable to SshConnectionCredential variable
	 * @param sourceSshConnectionCredentialEntity - is of type SshConnectionCredentialEntity
	 * @return - is of type SshConnectionCredential
	 */
	private SSHConnectionCredential mapSshConnectionCredential(SSHConnectionCredentialEntity sourceSshConnectionCredentialEntity) {
		SSHConnectionCredential targetSshConnectionCredential = new SSHConnectionCredential();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.SSH_CONNECTION_CREDENTIAL, false);
		dozerMapper.map(sourceSshConnectionCredentialEntity, targetSshConnectionCredential, mapId);
		
		return targetSshConnectionCredential;
	}
	
	/**
	 * Map HostEntity variable to Host variable
	 * @param sourceHostEntity - is of type HostEntity
	 * @return - is of type Host
	 */
	private Host mapHost(HostEntity sourceHostEntity) {		
		Host targetHost = new Host();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.HOST, false);
		dozerMapper.map(sourceHostEntity, targetHost, mapId);
		
		// Environments are split back with the same delimiter they were joined with.
		if (sourceHostEntity.getEnvironments() != null) {
			targetHost.setEnvironments(EnvironmentTypeUtility.fromDelimitedString(sourceHostEntity.getEnvironments(), ENVIRONMENT_DELIMITER));
		}
		
		if (sourceHostEntity.getComputeLogicalDefinition() != null) {
			targetHost.setComputeLogicalDefinition(new ComputeLogicalDefinition());
			targetHost.getComputeLogicalDefinition().setId(sourceHostEntity.getComputeLogicalDefinition().getExternalId());
		}
				
		return targetHost;
	}
	
	/**
	 * Map InstanceTypeEntity variable to InstanceType variable
	 * @param sourceInstanceTypeEntity - is of type InstanceTypeEntity
	 * @return - is of type InstanceType
	 */
	private VMInstanceType mapInstanceType(VMInstanceTypeEntity sourceInstanceTypeEntity) {		
		VMInstanceType targetInstanceType = new VMInstanceType();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.INSTANCE_TYPE, false);
		dozerMapper.map(sourceInstanceTypeEntity, targetInstanceType, mapId);
		
		return targetInstanceType;
	}
	
	/**
	 * Converts a {@link InfrastructureProviderSelectionEmbeddable} into a {@link InfrastructureProviderSelection},
	 * falling back to the provider's values where the selection has none
	 * @param sourceSelectionEmbeddable
	 * @param dataFilter
	 * @return
	 */
	public InfrastructureProviderSelection mapInfrastructureProviderSelection(InfrastructureProviderSelectionEmbeddable sourceSelectionEmbeddable, String... dataFilter) {
		InfrastructureProviderSelection targetSelection = new InfrastructureProviderSelection();

		if (sourceSelectionEmbeddable.getInfrastructureProvider() != null) {
			// The provider is mapped with the caller's filters, so its regions and data bag follow
			// the same filtering.
			InfrastructureProvider infrastructureProvider = mapInfrastructureProvider(sourceSelectionEmbeddable.getInfrastructureProvider(), dataFilter);
			targetSelection.setId(infrastructureProvider.getId());
			targetSelection.setName(infrastructureProvider.getName());
			targetSelection.setDescription(infrastructureProvider.getDescription());
			targetSelection.setType(infrastructureProvider.getType());
			targetSelection.setFlavour(infrastructureProvider.getFlavour());
			// The provider value is set first and is replaced below when the selection has its own
			// non-null value.
			targetSelection.setDeleteOnTermination(infrastructureProvider.isDeleteOnTermination());
			
			if (null == sourceSelectionEmbeddable.getUserData()) {
				if (null != infrastructureProvider.getUserData()) {
					targetSelection.setUserData(infrastructureProvider.getUserData());
				}
				
			} else {
				targetSelection.setUserData(sourceSelectionEmbeddable.getUserData());
			}
			
			// Set deleteOnTermination
			if (null != sourceSelectionEmbeddable.isDeleteOnTermination()) {
				targetSelection.setDeleteOnTermination(sourceSelectionEmbeddable.isDeleteOnTermination());
			}
			
			if (null == sourceSelectionEmbeddable.isSpot()) {
				if (null != infrastructureProvider.isSpot()) {
					targetSelection.setSpot(infrastructureProvider.isSpot());
				}
			} else {
				targetSelection.setSpot(sourceSelectionEmbeddable.isSpot());
			}
			
			if (null == sourceSelectionEmbeddable.getSpotPrice()) {
				if (null != infrastructureProvider.getSpotPrice()) {
					targetSelection.setSpotPrice(infrastructureProvider.getSpotPrice());
				}
			} else {
				targetSelection.setSpotPrice(sourceSelectionEmbeddable.getSpotPrice());
			}
			
			
			if (null == sourceSelectionEmbeddable.getUserData()) {
				if (null != infrastructureProvider.getUserData()) {
					targetSelection.setUserData(infrastructureProvider.getUserData());
				}
				
			} else {
				targetSelection.setUserData(sourceSelectionEmbeddable.getUserData());
			}
			
			// Only OCI on-demand selections carry the provider's data bag and all of its regions.
			if(infrastructureProvider.getFlavour() == InfrastructureProviderFlavour.OCI 
					&& infrastructureProvider.getType() == InfrastructureProviderType.ON_DEMAND) {
				targetSelection.setDataBag(infrastructureProvider.getDataBag());
				targetSelection.setRegions(infrastructureProvider.getRegions());	
			}			
		}
		
		if (sourceSelectionEmbeddable.getRegion() != null) {
			// The region is mapped with no filters, so it comes without VPCs, images, key pairs,
			// credentials or hosts. The selected VPC and subnet are mapped on their own below.
			targetSelection.setRegion(mapRegion(sourceSelectionEmbeddable.getRegion()));
		}

		if (sourceSelectionEmbeddable.getVpc() != null) {
			targetSelection.setVpc(mapVpc(sourceSelectionEmbeddable.getVpc()));
		}

		if (sourceSelectionEmbeddable.getSubnet() != null) {
			targetSelection.setSubnet(mapSubnet(sourceSelectionEmbeddable.getSubnet()));
		}
		
		if (sourceSelectionEmbeddable.getCloudInstancePrefix() != null) {
			targetSelection.setCloudInstancePrefix(sourceSelectionEmbeddable.getCloudInstancePrefix());
		}
		return targetSelection;
	}
}
