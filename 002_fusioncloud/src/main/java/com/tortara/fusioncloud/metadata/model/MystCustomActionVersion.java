/*
 * Models one user-visible version of a custom action, extending EntityBase with its parent action,
 * latest revision and revision number, the list of all revisions, a status, a user-given version
 * string and notes. Every field is written through its own setter and no setter updates another,
 * so a caller changing the revision list must also set latestRevision and latestRevisionNumber to
 * keep them in step.
 */
package com.tortara.fusioncloud.metadata.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

public class MystCustomActionVersion extends EntityBase {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Jackson writes the parent's properties flat into this object's JSON rather than under a
	 * nested parent key, and reads them back the same way.
	 */
	@JsonUnwrapped
	private MystCustomAction parent;

	/** Latest revision of the custom action **/
	private MystCustomActionRevision latestRevision;
	
	/** List of all revisions for the model **/
	private List<MystCustomActionRevision> revisions;
	
	/** Latest revision number **/
	private Integer latestRevisionNumber;
	
	/** Status of revision **/
	private EntityState status;
	
	/** User-provided version **/
	private String version;
	
	/** User specified version note **/
	private String versionNotes;

	public MystCustomAction getParent() {
		return parent;
	}

	public void setParent(final MystCustomAction parent) {
		this.parent = parent;
	}

	public MystCustomActionRevision getLatestRevision() {
		return latestRevision;
	}

	public void setLatestRevision(final MystCustomActionRevision latestRevision) {
		this.latestRevision = latestRevision;
	}

	public List<MystCustomActionRevision> getRevisions() {
		return revisions;
	}

	public void setRevisions(final List<MystCustomActionRevision> revisions) {
		this.revisions = revisions;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public String getVersionNotes() {
		return versionNotes;
	}

	public void setVersionNotes(final String versionNotes) {
		this.versionNotes = versionNotes;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(final EntityState status) {
		this.status = status;
	}

	public Integer getLatestRevisionNumber() {
		return latestRevisionNumber;
	}

	public void setLatestRevisionNumber(Integer latestRevisionNumber) {
		this.latestRevisionNumber = latestRevisionNumber;
	}
}
