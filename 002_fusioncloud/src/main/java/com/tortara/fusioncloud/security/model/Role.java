/*
 * Persisted role entity that holds a name, a RoleType, a status, the environment types it applies
 * to and its set of privilege strings. It is a plain bean with no checks of its own.
 */
package com.tortara.fusioncloud.security.model;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;
import java.util.Set;

/**
 * A role: the privileges ("RESOURCE_TYPE.ACTION_TYPE") it grants and, for an environment specific
 * role, the environment types it covers.
 */
public class Role extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String name;
	private String description;
	/**
	 * SYSTEM or WORKSPACE, the only values RoleType declares.
	 */
	private RoleType type;
	private EntityState status;
	/**
	 * A Boolean, so it can be null as well as true or false; readers must handle null before
	 * unboxing.
	 */
	private Boolean isEnvironmentSpecific;
	/**
	 * Used for environment specific roles; nothing here keeps this list empty when
	 * isEnvironmentSpecific is false.
	 */
	private List<EnvironmentType> environments;
	/**
	 * A Set, so a privilege added twice is held only once.
	 */
	private Set<String> privileges;
	// -------------------------------------------------------------------------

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

	public RoleType getType() {
		return type;
	}

	public void setType(RoleType type) {
		this.type = type;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public Boolean getIsEnvironmentSpecific() {
		return isEnvironmentSpecific;
	}

	public void setIsEnvironmentSpecific(Boolean isEnvironmentSpecific) {
		this.isEnvironmentSpecific = isEnvironmentSpecific;
	}

	public List<EnvironmentType> getEnvironments() {
		return environments;
	}

	public void setEnvironments(List<EnvironmentType> environments) {
		this.environments = environments;
	}

	public Set<String> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(Set<String> privileges) {
		this.privileges = privileges;
	}
}
