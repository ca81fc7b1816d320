/*
 * Holds a custom action as a stored bean: name, description, script path, language, status and its
 * versions, plus, when it is reported for a run, the version and revision it ran with. Equality
 * and hash come from the id through EntityBase.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

/**
 * A custom action that can be run on a platform instance, with its versions.
 */
public class MystCustomAction extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/** Path of the action's script, relative to the actions folder **/
	private String relativePath;
	/**
	 * One of JYTHON_ACTION or WLST_ACTION, and null when unset.
	 */
	private CustomActionType type;
	private EntityState status;
	private List<MystCustomActionVersion> versions;
	/**
	 * Set on its own rather than computed from versions, so it can be null and nothing here keeps
	 * it equal to versions.size().
	 */
	private Integer versionsCount;
	/**
	 * Also set separately; nothing here checks that it is an element of versions or the highest
	 * one.
	 */
	private MystCustomActionVersion latestVersion;
	/** Version and revision the action was run with, when it is reported for a run **/
	private CustomActionContextualInfo info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public CustomActionType getType() {
		return type;
	}

	public void setType(CustomActionType type) {
		this.type = type;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public List<MystCustomActionVersion> getVersions() {
		return versions;
	}

	public void setVersions(List<MystCustomActionVersion> versions) {
		this.versions = versions;
	}

	public Integer getVersionsCount() {
		return versionsCount;
	}

	public void setVersionsCount(Integer versionsCount) {
		this.versionsCount = versionsCount;
	}

	public MystCustomActionVersion getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(MystCustomActionVersion latestVersion) {
		this.latestVersion = latestVersion;
	}

	public CustomActionContextualInfo getInfo() {
		return info;
	}

	public void setInfo(CustomActionContextualInfo info) {
		this.info = info;
	}
}
