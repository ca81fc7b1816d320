/*
 * Typed state holder for one platform-instance action as it passes through a workflow. Most
 * accessors read and write the inherited WorkflowContext under the string keys in KEYS, casting on
 * read. The first-time-provision and restart-required flags are plain fields rather than keyed
 * entries. The constructor seeds the instance and the intended action, so both are present from
 * the start; other entries, such as the log observer, are added by whoever runs the action.
 * Setting an exception also writes its stack trace to the log observer.
 */
package com.tortara.fusioncloud.platform.core.provisioning;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.common.workflow.WorkflowContext;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.model.MockConfiguration;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class InstanceContext extends WorkflowContext {

	private static final long serialVersionUID = 2871429544020703636L;
	/**
	 * Kept as fields rather than in the keyed store, so get with a KEYS name never sees them; both
	 * start false.
	 */
	private boolean isFirstTimeProvision = false;
	private boolean restartRequired = false;

	public InstanceContext(PlatformInstance platformInstance,
			PlatformInstanceAction intendedInstanceAction) {
		setPlatformInstance(platformInstance);
		setIntendedInstanceAction(intendedInstanceAction);
	}

	public PlatformInstance getPlatformInstance() {
		// Casts are not checked when a value is stored, so a value of the wrong type under a key
		// fails with ClassCastException when it is read, not when it is set.
		return (PlatformInstance) get(KEYS.PLATFORM_INSTANCE);
	}

	public void setPlatformInstance(PlatformInstance platformInstance) {
		set(KEYS.PLATFORM_INSTANCE, platformInstance);
	}

	public PlatformInstanceAction getIntendedInstanceAction() {
		Object action = get(KEYS.INSTANCE_ACTION);
		return (PlatformInstanceAction) action;
	}

	public void setIntendedInstanceAction(PlatformInstanceAction intendedInstanceAction) {
		set(KEYS.INSTANCE_ACTION, intendedInstanceAction);
	}

	public ServiceTemplate getDesiredServiceTemplate() {
		return (ServiceTemplate) get(KEYS.SERVICE_TEMPLATE);
	}

	public void setDesiredServiceTemplate(ServiceTemplate serviceTemplate) {
		set(KEYS.SERVICE_TEMPLATE, serviceTemplate);
	}

	public MockConfiguration getMockConfiguration() {
		return (MockConfiguration) get(KEYS.MOCK_CONFIGURATION);
	}

	public void setMockConfiguration(MockConfiguration mockConfiguration) {
		set(KEYS.MOCK_CONFIGURATION, mockConfiguration);
	}

	public SortedProperties getProvisioningMystModel() {
		return (SortedProperties) get(KEYS.MYST_MODEL_PROVISIONING);
	}

	public void setProvisioningMystModel(SortedProperties mystModel) {
		set(KEYS.MYST_MODEL_PROVISIONING, mystModel);
	}

	public ApplicationBlueprintRevision getApplicationBlueprintRevision() {
		return (ApplicationBlueprintRevision) get(KEYS.APPLICATION_BLUEPRINT_REVISION);
	}

	public void setApplicationBlueprintRevision(
			ApplicationBlueprintRevision applicationBlueprintRevision) {
		this.set(KEYS.APPLICATION_BLUEPRINT_REVISION, applicationBlueprintRevision);
	}

	public List<Artifact> getArtifacts() {
		// Unchecked cast of the stored object to List<Artifact>; element types are only checked
		// when the elements are used.
		return (List<Artifact>) get(KEYS.ARTIFACTS);
	}

	public void setArtifacts(List<Artifact> artifacts) {
		set(KEYS.ARTIFACTS, artifacts);
	}

	public ImplementationSource getImplementationSource() {
		return (ImplementationSource) get(KEYS.IMPLEMENTATION_SOURCE);
	}

	public void setImplementationSource(ImplementationSource implementationSource) {
		set(KEYS.IMPLEMENTATION_SOURCE, implementationSource);
	}

	/**
	 * Returns true whenever any mock configuration is stored, whatever its contents; the boxed
	 * result is never null.
	 */
	public Boolean isMockEnabled() {
		if (get(KEYS.MOCK_CONFIGURATION) == null) {
			return false;
		}
		return true;
	}

	public boolean isFirstTimeProvision() {
		return isFirstTimeProvision;
	}

	public void setFirstTimeProvision(boolean isFirstTimeProvision) {
		this.isFirstTimeProvision = isFirstTimeProvision;
	}

	public void setIntrospectionDriftResult(byte[] dataBag) {
		set(KEYS.INTROSPECTION_DRIFT_RESULT, dataBag);
	}

	public byte[] getIntrospectionDriftResult() {
		return (byte[]) get(KEYS.INTROSPECTION_DRIFT_RESULT);
	}

	public void setIntrospectionFinalResult(byte[] dataBag) {
		set(KEYS.INTROSPECTION_FINAL_RESULT, dataBag);
	}

	public byte[] getIntrospectionFinalResult() {
		return (byte[]) get(KEYS.INTROSPECTION_FINAL_RESULT);
	}

	public void setRestartResult(byte[] restartOutput) {
		set(KEYS.RESTART_RESULT, restartOutput);
	}

	public byte[] getRestartResult() {
		return (byte[]) get(KEYS.RESTART_RESULT);
	}

	/**
	 * A missing key reads as false, so only a stored Boolean true makes this true. This class has
	 * no typed setter, so the value has to be written through the inherited set with
	 * KEYS.SKIP_PROVISION.
	 */
	public boolean isSkipProvision() {
		Boolean skipProvision = (Boolean) get(KEYS.SKIP_PROVISION);
		if (skipProvision == null) {
			return false;
		}
		return skipProvision;
	}

	@Override
	public void setException(Exception exception) {
		// The parent records the exception first. Because getLogObserver falls back to a no-op
		// observer, this works even when no observer was set.
		super.setException(exception);
		getLogObserver().record(ExceptionUtils.getStackTrace(exception));
	}

	public void setLogObserver(LogObserver observer) {
		set(KEYS.LOG_OBSERVER, observer);
	}

	/**
	 * When no observer is stored, each call returns a new no-op observer that is not saved, so
	 * anything recorded before setLogObserver is discarded.
	 */
	public LogObserver getLogObserver() {
		LogObserver observer = (LogObserver) get(KEYS.LOG_OBSERVER);
		if (observer == null) {
			observer = new LogObserver() {

				@Override
				public void record(String log, Object... parameters) {

				}

				public void record(StringBuffer logs) {

				}

				@Override
				public void flush(String... additionalLogs) {

				}
			};
		}
		return observer;
	}

	public boolean isRestartRequired() {
		return restartRequired;
	}

	public void setRestartRequired(boolean restartRequired) {
		this.restartRequired = restartRequired;
	}

	/**
	 * Several of these keys have no accessor in this class, so they can only be reached through
	 * the inherited get and set.
	 */
	public interface KEYS {

		String PLATFORM_INSTANCE = "platform_instance";
		String INSTANCE_ACTION = "instance_action";
		String LOG_OBSERVER = "log_observer";
		String SERVICE_TEMPLATE = "service_template";
		String MYST_MODEL_PROVISIONING = "myst_model_provisioning";
		String MYST_MODEL_RELEASE = "myst_model_release";
		String COMPUTE_GROUPS = "compute_groups";
		String COMPUTE_NODES = "compute_nodes";
		String ADMIN_COMPUTE_NODE = "admin_server_node";
		String INFRASTRUCTURE = "infrastructure_selection";
		String NODES_REACHABLE = "nodes_reachable";
		String SKIP_PROVISION = "skip_provisioning";
		String APPLICATION_BLUEPRINT_REVISION = "application_blueprint_revision";
		String ARTIFACTS = "artifact_list";
		String DEPLOYMENT_STATUS = "deployment_status";
		String STREAM_LOGS = "stream_logs";
		String MOCK_CONFIGURATION = "mock_configuration";
		String INTROSPECTION_DRIFT_RESULT = "introspection_drift_result";
		String INTROSPECTION_FINAL_RESULT = "introspection_final_result";
		String IMPLEMENTATION_SOURCE = "implementation_source";
		String RESTART_RESULT = "restart_result";
	}
}
