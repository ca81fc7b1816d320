/*
 * Records one revision of a stream stage: its intermediate and final revision numbers, the
 * platform model version and data bag used (each with its own revision number), its applications
 * and the deployments made from it. Each intermediate revision number may appear once per stream
 * stage, and equals and hashCode use that same pair. Applications are attached with addApplication
 * and found with findApplication; both child sets are saved and deleted with the revision.
 * EntityLoggingListener receives this entity's lifecycle callbacks.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.persistence.jpa.EntityLoggingListener;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STAGE_REVISION", uniqueConstraints = @UniqueConstraint(columnNames = {
		"STREAM_STAGE_ID", "INTERMEDIATE_REVISION_NUMBER" }))
@EntityListeners(EntityLoggingListener.class)
public class StageRevisionEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "STREAM_STAGE_ID", nullable = false)
	private StreamStageEntity streamStage;

	// Nullable; toString prints it as finalRevisionNumber, next to the intermediate number that
	// forms the identity.
	@Column(name = "REVISION_NUMBER", nullable = true)
	private Integer revisionNumber;

	// Nullable column that is still part of the unique key and of equals. Two revisions of the
	// same stream stage that both have null here compare equal.
	@Column(name = "INTERMEDIATE_REVISION_NUMBER", nullable = true)
	private Integer intermediateRevisionNumber;

	// Optional platform model version; the revision of it that is used is stored on its own in
	// pmRevisionNumber.
	@ManyToOne
	@JoinColumn(name = "PLATFORM_MODEL_VERSION_ID", nullable = true)
	private PlatformModelVersionEntity pmVersion;

	@Column(name = "PLATFORM_MODEL_REVISION_NO", nullable = true)
	private Integer pmRevisionNumber;

	// Optional data bag, paired with dataBagRevisionNumber the same way the platform model version
	// is paired with its number.
	@ManyToOne
	@JoinColumn(name = "DATA_BAG_ID", nullable = true)
	private DataBagEntity dataBag;

	@Column(name = "DATA_BAG_REVISION_NO", nullable = true)
	private Integer dataBagRevisionNumber;
	
	// Owned links to application models; StageRevisionAppEntity is the owning side, so its
	// stageRevision must be set for the row to be linked.
	@OneToMany(mappedBy = "stageRevision", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StageRevisionAppEntity> applications;

	// Deployments created from this revision, owned the same way as applications and removed when
	// dropped from the set.
	@OneToMany(mappedBy = "stageRevision", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StreamStageDeploymentEntity> streamStageDeployments;

	public StreamStageEntity getStreamStage() {
		return streamStage;
	}

	public void setStreamStage(StreamStageEntity streamStage) {
		this.streamStage = streamStage;
	}

	public Integer getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public Integer getIntermediateRevisionNumber() {
		return intermediateRevisionNumber;
	}

	public void setIntermediateRevisionNumber(
			Integer intermediateRevisionNumber) {
		this.intermediateRevisionNumber = intermediateRevisionNumber;
	}

	public PlatformModelVersionEntity getPmVersion() {
		return pmVersion;
	}

	public void setPmVersion(PlatformModelVersionEntity pmVersion) {
		this.pmVersion = pmVersion;
	}

	public Integer getPmRevisionNumber() {
		return pmRevisionNumber;
	}

	public void setPmRevisionNumber(Integer pmRevisionNumber) {
		this.pmRevisionNumber = pmRevisionNumber;
	}

	public DataBagEntity getDataBag() {
		return dataBag;
	}

	public void setDataBag(DataBagEntity dataBag) {
		this.dataBag = dataBag;
	}

	public Integer getDataBagRevisionNumber() {
		return dataBagRevisionNumber;
	}

	public void setDataBagRevisionNumber(Integer dataBagRevisionNumber) {
		this.dataBagRevisionNumber = dataBagRevisionNumber;
	}

	/**
	 * @return the applications
	 */
	public Set<StageRevisionAppEntity> getApplications() {
		return applications;
	}

	/**
	 * @param applications the applications to set
	 */
	public void setApplications(Set<StageRevisionAppEntity> applications) {
		this.applications = applications;
	}

	// Creates the HashSet on first use. The back-reference is set before the add because
	// StageRevisionAppEntity hashes on stageRevision. A link equal to one already present (same
	// application model) is not added, and the earlier link and its revision number stay.
	public void addApplication(StageRevisionAppEntity stageRevisionAppEntity) {
		if(applications == null)
			applications = new HashSet<StageRevisionAppEntity>();
		
		stageRevisionAppEntity.setStageRevision(this);
		applications.add(stageRevisionAppEntity);
	}

	// Scans the set linearly and returns the first link whose application model equals the
	// argument. It returns null when the set is null or nothing matches. The local variable
	// shadows the field and is read through the getter.
	public StageRevisionAppEntity findApplication(
			ApplicationModelEntity appModel) {
		Set<StageRevisionAppEntity> applications = getApplications();
		if(applications != null) {
			for (StageRevisionAppEntity revisionApp : applications) {
				if(revisionApp.getAppModel().equals(appModel))
					return revisionApp;
			}
		}
		
		return null;
		
	}
	
	// Matches equals and the unique key. For intermediateRevisionNumber 3 and a null streamStage
	// the result is (31·1+3)·31+0 = 1054.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((intermediateRevisionNumber == null) ? 0
						: intermediateRevisionNumber.hashCode());
		result = prime * result
				+ ((streamStage == null) ? 0 : streamStage.hashCode());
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
		StageRevisionEntity other = (StageRevisionEntity) obj;
		if (intermediateRevisionNumber == null) {
			if (other.intermediateRevisionNumber != null)
				return false;
		} else if (!intermediateRevisionNumber
				.equals(other.intermediateRevisionNumber))
			return false;
		if (streamStage == null) {
			if (other.streamStage != null)
				return false;
		} else if (!streamStage.equals(other.streamStage))
			return false;
		return true;
	}
	
	// Each step is null-checked, so a revision without a stream stage, or a stream stage without a
	// stage, prints stage=null instead of throwing.
	@Override
	public String toString() {
		StageEntity stage = streamStage != null ? streamStage.getStage() : null;
		String stageName = stage != null ? stage.getName() : null;
		return "Stage Revision [stage="
				+ stageName
				+ ", intermediateRevisionNumber=" + intermediateRevisionNumber
				+ ", finalRevisionNumber=" + revisionNumber + "]";
	}
}
