/*
 * Contract for events identified by model reference, version and revision, each carrying a type
 * string and string arguments. Status can only be set, not read, through this interface.
 */
package com.tortara.fusioncloud.model;

import com.tortara.fusioncloud.model.enumr.LifecycleStatus;

import java.util.Map;

public interface Event {

	public String getId();

	public String getModelReference();

	public String getVersionNumber();

	public String getRevisionNumber();

	public String getEventType();

	public Map<String, String> getArgs();

	public void setStatus(LifecycleStatus status);

	public void setId(String id);

	public void setArgs(Map<String, String> args);

	/**
	 * Resource kind names kept as plain String constants; nested interface fields are implicitly
	 * public static final.
	 */
	public interface RESOURCE {
		public static final String ARTIFACT = "ARTIFACT";
		public static final String APPLICATION_BLUEPRINT = "APPLICATION_BLUEPRINT";
		public static final String STREAM = "STREAM";
		public static final String STAGE = "STAGE";
		public static final String PLATFORM_BLUEPRINT = "PLATFORM_BLUEPRINT";
		public static final String PLATFORM_MODEL = "PLATFORM_MODEL";
		public static final String STREAM_STAGE_DEPLOYMENT = "STREAM_STAGE_DEPLOYMENT";
	}

	/**
	 * Action names as String constants, covering creation, version and revision creation, and an
	 * approval flow.
	 */
	public interface ACTIONS {
		public static final String CREATED = "CREATED";
		public static final String VERSION_CREATED = "VERSION_CREATED";
		public static final String REVISION_CREATED = "REVISION_CREATED";
		public static final String WAITING_FOR_APPROVAL = "WAITING_FOR_APPROVAL";
		public static final String ACCEPTED = "ACCEPTED";
		public static final String REJECTED = "REJECTED";
	}

}
