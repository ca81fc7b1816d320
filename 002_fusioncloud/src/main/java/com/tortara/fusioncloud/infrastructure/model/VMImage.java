/*
 * Serializable holder of an image's id, name, platform and compute definition, with accessors and
 * no behaviour; it uses the same ComputeLogicalDefinition type as Host.
 */
package com.tortara.fusioncloud.infrastructure.model;

import java.io.Serializable;

/**
 * A machine image of a region, kept in the region's map under its id.
 */
public class VMImage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * A free-form string; nothing here limits it to a known set of platforms.
	 */
	private String platform;
	private ComputeLogicalDefinition computeLogicalDefinition;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public ComputeLogicalDefinition getComputeLogicalDefinition() {
		return computeLogicalDefinition;
	}
	public void setComputeLogicalDefinition(ComputeLogicalDefinition computeLogicalDefinition) {
		this.computeLogicalDefinition = computeLogicalDefinition;
	}
}
