/*
 * Holds a named operating system profile for compute machines (architecture, distribution, type
 * and version) plus an EntityState status, on top of what EntityBase provides; it has only plain
 * getters and setters.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

public class ComputeLogicalDefinition extends EntityBase {
	
	private static final long serialVersionUID = -8539636853491263646L;
	private String name;
	private String osArch;
	private String osDistribution;
	private String osType;
	private String osVersion;
	/**
	 * Lifecycle state taken from EntityState, stored beside the OS fields and set independently of
	 * them.
	 */
	private EntityState status;
	
	public String getName() {
		return name;
	}
	public String getOsArch() {
		return osArch;
	}
	public String getOsDistribution() {
		return osDistribution;
	}
	public String getOsType() {
		return osType;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOsArch(String osArch) {
		this.osArch = osArch;
	}
	public void setOsDistribution(String osDistribution) {
		this.osDistribution = osDistribution;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public EntityState getStatus() {
		return status;
	}
	public void setStatus(EntityState status) {
		this.status = status;
	}
	
	
}
