package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.infrastructure.model.AuthenticationType;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Unique on EXTERNAL_ID alone, across all providers. Hosts, by contrast, are only unique within a
 * region.
 */
@Entity
@Table(name="INFRASTRUCTURE_PROVIDER",
uniqueConstraints = @UniqueConstraint(columnNames = { "EXTERNAL_ID"}))
public class InfrastructureProviderEntity extends ResourceEntityBase {
	
	private static final long serialVersionUID = 1292140042129929021L;
	
	@Column(name="TYPE", nullable=false)
	@Enumerated(EnumType.STRING)
	private InfrastructureProviderType type;
	
	@Column(name="DESCRIPTION", nullable=true)
	private String description;
	
	@Column(name="FLAVOUR", nullable=false)
	@Enumerated(EnumType.STRING)
	private InfrastructureProviderFlavour flavour;
	
	@Column(name="ACCESS_KEY", nullable=true)
	private String accessKeyId;
	
	@Column(name="SECRET_KEY", nullable=true)
	private String secretKey;
	
	@Column(name="OWNER", nullable=true)
	private String owner;
	
	@Column(name="AUTHENTICATION_TYPE", nullable=true)
	@Enumerated(EnumType.STRING)
	private AuthenticationType authenticationType;
	
	// Regions are owned by the provider. Saving the provider saves new regions, and dropping one
	// from this set deletes it at flush. The foreign key belongs to
	// RegionEntity.infrastructureProvider (mappedBy), so that back reference must be set or the
	// link is not stored.
	@OneToMany(fetch=FetchType.LAZY, mappedBy="infrastructureProvider", cascade=CascadeType.ALL, orphanRemoval=true)
	private Set<RegionEntity> regions;
	
	// After loading, each key is the instance type's own externalId field. The key passed to
	// addInstanceType is only kept in memory, so it should match that field.
	@OneToMany(fetch=FetchType.LAZY, mappedBy="infrastructureProvider", cascade=CascadeType.ALL, orphanRemoval=true)
	@MapKey(name="externalId")
	private Map<String, VMInstanceTypeEntity> instanceTypes;
	
	// The large length makes schema generation choose a large LOB type rather than a short text
	// column.
	@Lob
	@Column(name="USER_DATA", nullable=true, length=999999999)
	private String userData;
	
	// A one-to-one with no fetch setting is eager by JPA default, so the data bag loads with the
	// provider.
	@OneToOne
    @JoinColumn(name="DATA_BAG_ID")
    private DataBagEntity dataBag;
	
	// Nullable Boolean. isDeleteOnTermination and isSpot may return null, and unboxing that
	// throws.
	@Column(name="DELETE_ON_TERMINATION", nullable=true)
	private Boolean deleteOnTermination;
	
	@Column(name="IS_SPOT", nullable=true)
	private Boolean spot;
	
	@Column(name="SPOT_PRICE", nullable=true)
	private String spotPrice;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the type
	 */
	public InfrastructureProviderType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(InfrastructureProviderType type) {
		this.type = type;
	}

	/**
	 * @return the flavour
	 */
	public InfrastructureProviderFlavour getFlavour() {
		return flavour;
	}

	/**
	 * @param flavour the flavour to set
	 */
	public void setFlavour(InfrastructureProviderFlavour flavour) {
		this.flavour = flavour;
	}

	/**
	 * @return the accessKeyId
	 */
	public String getAccessKeyId() {
		return accessKeyId;
	}

	/**
	 * @param accessKey the accessKeyId to set
	 */
	public void setAccessKeyId(String accessKey) {
		this.accessKeyId = accessKey;
	}

	/**
	 * @return the secretKey
	 */
	public String getSecretKey() {
		return secretKey;
	}

	/**
	 * @param secretKey the secretKey to set
	 */
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @return the instanceTypes
	 */
	public Map<String, VMInstanceTypeEntity> getInstanceTypes() {
		return instanceTypes;
	}

	/**
	 * @param instanceTypes the instanceTypes to set
	 */
	public void setInstanceTypes(Map<String, VMInstanceTypeEntity> instanceTypes) {
		this.instanceTypes = instanceTypes;
	}

	/**
	 * @return the userData
	 */
	public String getUserData() {
		return userData;
	}

	/**
	 * @param userData the userData to set
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}

	/**
	 * @return the regions
	 */
	public Set<RegionEntity> getRegions() {
		return regions;
	}

	/**
	 * @param regions the regions to set
	 */
	public void setRegions(Set<RegionEntity> regions) {
		this.regions = regions;
	}

	/**
	 * @return the authenticationType
	 */
	public AuthenticationType getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * @param authenticationType the authenticationType to set
	 */
	public void setAuthenticationType(AuthenticationType authenticationType) {
		this.authenticationType = authenticationType;
	}
	
	/**
	 * Finds region within this infrastructure provider
	 * 
	 * @param regionId
	 * @return RegionEntity identified by given region id or null if no region was found
	 */
	public RegionEntity findRegion(String regionId) {
		// Linear scan, which loads the lazy set. Returns null when the set is null, when nothing
		// matches, or when regionId is null, since equals(null) is false.
		Set<RegionEntity> regions = getRegions();
		if(regions != null) {
			for(RegionEntity re : regions) {
				if(re.getExternalId().equals(regionId)) {
					return re;
				}
			}
		}
		return null;
	}
	
	/**
	 * Adds region entity to this instance of infrastructure provider entity
	 * 
	 * @param regionEntity
	 */
	public void addRegion(RegionEntity regionEntity) {
		// Created on first use because the set is null until assigned or loaded.
		if(regions == null) {
			regions = new HashSet<RegionEntity>();
		}
		// Sets the owning side first; without it the cascade would save the region without its
		// provider link.
		regionEntity.setInfrastructureProvider(this);
		regions.add(regionEntity);
	}
	
	/**
	 * Adds instance type entity to this instance of infrastructure provider entity
	 * 
	 * @param externalId
	 * @param instanceTypeEntity
	 */
	public void addInstanceType(String externalId, VMInstanceTypeEntity instanceTypeEntity) {
		// Created on first use, since the map is null until assigned or loaded.
		if(instanceTypes == null) {
			instanceTypes = new HashMap<String, VMInstanceTypeEntity>();
		}
		instanceTypeEntity.setInfrastructureProvider(this);
		// put replaces any entry under the same key. The replaced entity becomes an orphan and is
		// deleted at flush.
		instanceTypes.put(externalId, instanceTypeEntity);
	}

	/**
	 * @return the dataBag
	 */
	public DataBagEntity getDataBag() {
		return dataBag;
	}

	/**
	 * @param dataBag the dataBag to set
	 */
	public void setDataBag(DataBagEntity dataBag) {
		this.dataBag = dataBag;
	}

	/**
	 * @return the deleteOnTermination
	 */
	public Boolean isDeleteOnTermination() {
		return deleteOnTermination;
	}

	/**
	 * @param deleteOnTermination the deleteOnTermination to set
	 */
	public void setDeleteOnTermination(Boolean deleteOnTermination) {
		this.deleteOnTermination = deleteOnTermination;
	}

	/**
	 * @return the spot
	 */
	public Boolean isSpot() {
		return spot;
	}

	/**
	 * @param spot the spot to set
	 */
	public void setSpot(Boolean spot) {
		this.spot = spot;
	}

	/**
	 * @return the spotPrice
	 */
	public String getSpotPrice() {
		return spotPrice;
	}

	/**
	 * @param spotPrice the spotPrice to set
	 */
	public void setSpotPrice(String spotPrice) {
		this.spotPrice = spotPrice;
	}
}
