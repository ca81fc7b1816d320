package com.tortara.fusioncloud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.util.Set;

/**
 * A model under access control: it has a resource type, a name, a status, an environment type and
 * the workspaces it belongs to. The resource type is fixed by the subclass and is only written out
 * to JSON, never read from it.
 */
@JsonIgnoreProperties(value = { "resourceType" }, allowGetters = true)
public class Resource extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String resourceType;
	private String name;
	private String description;
	private EntityState status;
	private EnvironmentType environmentType;
	private Set<Workspace> workspaces;
	// -------------------------------------------------------------------------

	/**
	 * For Jackson, when a bare resource is read from JSON; its resource type stays null.
	 */
	protected Resource() {
	}

	public Resource(String resourceType) {
		this.resourceType = resourceType;
	}
	// -------------------------------------------------------------------------

	public String getResourceType() {
		return resourceType;
	}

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

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public EnvironmentType getEnvironmentType() {
		return environmentType;
	}

	public void setEnvironmentType(EnvironmentType environmentType) {
		this.environmentType = environmentType;
	}

	public Set<Workspace> getWorkspaces() {
		return workspaces;
	}

	public void setWorkspaces(Set<Workspace> workspaces) {
		this.workspaces = workspaces;
	}
}
