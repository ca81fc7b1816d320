/*
 * Links one stage revision to one application model and records which revision number of that
 * model the stage revision carries. The table allows each application model once per stage
 * revision. equals and hashCode use exactly that pair, so two links that differ only in revision
 * number are equal. StageRevisionEntity.findApplication looks links up by application model alone.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STAGE_REVISION_APP", uniqueConstraints = @UniqueConstraint(columnNames = {
		"STAGE_REVISION_ID", "APP_MODEL_ID" }))
public class StageRevisionAppEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "STAGE_REVISION_ID", nullable = false)
	private StageRevisionEntity stageRevision;

	@ManyToOne
	@JoinColumn(name = "APP_MODEL_ID", nullable = false)
	private ApplicationModelEntity appModel;

	// Required revision of the application model, kept separately because appModel points at the
	// model itself, not at one of its revisions.
	@Column(name = "APP_MODEL_REVISION_NO", nullable = false)
	private Integer appModelRevisionNumber;

	/**
	 * @return the revision
	 */
	public StageRevisionEntity getStageRevision() {
		return stageRevision;
	}

	/**
	 * @param revision
	 *            the revision to set
	 */
	public void setStageRevision(StageRevisionEntity revision) {
		this.stageRevision = revision;
	}

	/**
	 * @return the appModel
	 */
	public ApplicationModelEntity getAppModel() {
		return appModel;
	}

	/**
	 * @param appModel
	 *            the appModel to set
	 */
	public void setAppModel(ApplicationModelEntity appModel) {
		this.appModel = appModel;
	}

	/**
	 * @return the appModelRevisionNumber
	 */
	public Integer getAppModelRevisionNumber() {
		return appModelRevisionNumber;
	}

	/**
	 * @param appModelRevisionNumber
	 *            the appModelRevisionNumber to set
	 */
	public void setAppModelRevisionNumber(Integer appModelRevisionNumber) {
		this.appModelRevisionNumber = appModelRevisionNumber;
	}

	// Depends on stageRevision. StageRevisionEntity.addApplication therefore sets it before adding
	// the link to its HashSet; changing either field afterwards strands the link in the wrong
	// bucket.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appModel == null) ? 0 : appModel.hashCode());
		result = prime * result + ((stageRevision == null) ? 0 : stageRevision.hashCode());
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
		StageRevisionAppEntity other = (StageRevisionAppEntity) obj;
		if (appModel == null) {
			if (other.appModel != null)
				return false;
		} else if (!appModel.equals(other.appModel))
			return false;
		if (stageRevision == null) {
			if (other.stageRevision != null)
				return false;
		} else if (!stageRevision.equals(other.stageRevision))
			return false;
		return true;
	}
}
