/*
 * Pairs one action with a list of platform instance ids, so the same action can be requested for
 * many instances at once.
 */
package com.tortara.fusioncloud.platform.model;

import java.util.List;

/**
 * Represents an action that is applied to a set of platform instances.
 */
public class PlatformInstanceBulkAction
{
    // -------------------------------------------------------------------------
	private List<String> platformInstanceIds;
	/**
	 * A single action object serves the whole id list; the setter stores the reference it is
	 * given.
	 */
	private PlatformInstanceAction instanceAction;
	// -------------------------------------------------------------------------
	public List<String> getPlatformInstanceIds() {
		return platformInstanceIds;
	}
	public void setPlatformInstanceIds(List<String> platformInstanceIds) {
		// Stores the given list itself, so later changes to that list show up here.
		this.platformInstanceIds = platformInstanceIds;
	}
	public PlatformInstanceAction getInstanceAction() {
		return instanceAction;
	}
	public void setInstanceAction(PlatformInstanceAction instanceAction) {
		this.instanceAction = instanceAction;
	}
}
