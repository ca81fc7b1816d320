/*
 * Maps a stream to the STREAM table, keyed by a unique externalId. It holds a name, type, platform
 * blueprint references, behaviour, status and description, plus the set of stream applications it
 * owns. Applications are added through addApplications, which sets each one's stream
 * back-reference, and looked up by application blueprint version with findApplication. The set is
 * saved and deleted with the stream, and equality and hashing use externalId alone.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STREAM", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class StreamEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	// Sole identity of a stream: unique in the table and the only field read by equals and
	// hashCode.
	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;
	
	@Column(name = "NAME",nullable = false)
	private String name;
	
	// Optional type; the join column carries no nullable restriction.
	@ManyToOne
	@JoinColumn(name = "STREAM_TYPE_ID")
	private StreamTypeEntity streamType;
	
	// The stream holds both a blueprint version and the blueprint itself, plus a separate revision
	// number. These three are independent columns; nothing here keeps them consistent.
	@ManyToOne
	@JoinColumn(name = "PLATFORM_BLUEPRINT_VERSION_ID")
	private PlatformBlueprintVersionEntity pbVersion;
	
	@ManyToOne
	@JoinColumn(name = "PLATFORM_BLUEPRINT_ID")
	private PlatformBlueprintEntity platformBlueprint;
	
	@Column(name = "PLATFORM_BLUEPRINT_REVISION_NO")
	private Integer pbRevisionNumber;
	
	// Required and stored by enum constant name; status below uses the same name storage but may
	// be null.
	@Column(name = "BEHAVIOUR",nullable = false)
	@Enumerated(EnumType.STRING)
	private Behaviour behaviour;
	
	@Column(name = "STATUS")
	@Enumerated(EnumType.STRING)
	private EntityState status;

	@Column(name = "DESCRIPTION")
	private String description;

	// StreamAppEntity is the owning side, so an application is only linked once its stream is set,
	// as addApplications does.
	@OneToMany(mappedBy = "stream", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StreamAppEntity> applications;
	
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public StreamTypeEntity getStreamType() {
		return streamType;
	}

	public void setStreamType(StreamTypeEntity streamType) {
		this.streamType = streamType;
	}

	public PlatformBlueprintVersionEntity getPbVersion() {
		return pbVersion;
	}

	public void setPbVersion(PlatformBlueprintVersionEntity pbVersion) {
		this.pbVersion = pbVersion;
	}

	public Integer getPbRevisionNumber() {
		return pbRevisionNumber;
	}

	public void setPbRevisionNumber(Integer pbRevisionNumber) {
		this.pbRevisionNumber = pbRevisionNumber;
	}

	public Behaviour getBehaviour() {
		return behaviour;
	}

	public void setBehaviour(Behaviour behaviour) {
		this.behaviour = behaviour;
	}

	/**
	 * @return the status
	 */
	public EntityState getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(EntityState status) {
		this.status = status;
	}
	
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
	 * @return the applications
	 */
	public Set<StreamAppEntity> getApplications() {
		return applications;
	}

	/**
	 * @param applications the applications to set
	 */
	public void setApplications(Set<StreamAppEntity> applications) {
		this.applications = applications;
	}

	/**
	 * @return the platformBlueprint
	 */
	public PlatformBlueprintEntity getPlatformBlueprint() {
		return platformBlueprint;
	}

	/**
	 * @param platformBlueprint the platformBlueprint to set
	 */
	public void setPlatformBlueprint(PlatformBlueprintEntity platformBlueprint) {
		this.platformBlueprint = platformBlueprint;
	}
	
	// Linear scan returning the first application whose blueprint version equals the argument. It
	// returns null when the set is null or has no match.
	public StreamAppEntity findApplication(ApplicationBlueprintVersionEntity abpVersion) {
		Set<StreamAppEntity> applications = getApplications();
		if(applications != null) {
			for (StreamAppEntity streamApp : applications) {
				if(streamApp.getAbpVersion().equals(abpVersion))
					return streamApp;
			}
		}
		
		return null;
		
	}

	// Creates the HashSet on first use and points the child at this stream before adding it. If an
	// equal child is already in the set, the add is skipped, but the new child's stream reference
	// has still been set.
	public void addApplications(StreamAppEntity streamAppEntity) {
		if(applications == null)
			applications = new HashSet<StreamAppEntity>();
		
		streamAppEntity.setStream(this);
		applications.add(streamAppEntity);
	}
	
	// Depends only on externalId, so the hash stays stable across changes to any other field. A
	// null externalId gives 31; "ab" gives 31 + (97·31+98) = 3136.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((externalId == null) ? 0 : externalId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StreamEntity other = (StreamEntity) obj;
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		return true;
	}
}
