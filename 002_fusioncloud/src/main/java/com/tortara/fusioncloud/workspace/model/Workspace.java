/*
 * Persisted workspace entity that lists its owners, its other members and the resources it shares,
 * as full User and Resource objects rather than ids.
 */
package com.tortara.fusioncloud.workspace.model;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.model.User;

import java.util.List;

/**
 * A group of users and the resources they share. Owners manage the workspace; users are its other
 * members.
 */
public class Workspace extends EntityBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The list fields start as null, not empty, until a setter fills them, so readers must check
	 * for null.
	 */
	private String name;
	private String description;
	private EntityState status;
	/**
	 * Owners and users are separate lists; nothing here keeps a user out of both or removes
	 * duplicates.
	 */
	private List<User> owners;
	private List<User> users;
	private List<Resource> resources;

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

	public List<User> getOwners() {
		return owners;
	}

	public void setOwners(List<User> owners) {
		this.owners = owners;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}
}
