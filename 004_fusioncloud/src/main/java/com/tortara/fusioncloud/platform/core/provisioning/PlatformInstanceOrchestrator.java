package com.tortara.fusioncloud.platform.core.provisioning;

/**
 * Orchestrator that abstracts the dispatching of platform instances. For
 * concrete functional behavior, users need to rely on implementations of this
 * interface, instead of the interface itself.
 * 
 */
public interface PlatformInstanceOrchestrator {

	void register(String instanceId);

	void orchestrate(InstanceContext context);

	/**
	 * With synchronous false, the call may return before the workflow finishes.
	 */
	void orchestrate(InstanceContext context, boolean synchronous);

	void abort(String instanceId, String actionId);

	void initialize();
}
