/*
 * Groups string constants for notification mail: template file names, mail subject lines,
 * configuration keys for the SMTP server and for the fc host and port, and two argument keys that
 * name a stage and a release pipeline.
 */
package com.tortara.fusioncloud.core;

public interface EmailConstants {

	/**
	 * Fields declared in an interface are implicitly public, static and final, so these constants
	 * need no instance.
	 */
	public interface TEMPLATE {

		public final String ACCEPTED = "accepted.html";

		public final String REJECTED = "rejected.html";

		public final String WAITING_FOR_APPROVAL = "approval.html";

		public final String PIPELINE_APPROVED = "pipeline.approved.html";

		public final String PIPELINE_REJECTED = "pipeline.rejected.html";

		public final String TOKEN_EXPIRED = "token.expired.html";
	}

	public interface SUBJECT {

		public final String WAITING_FOR_APPROVAL = "MyST Studio Deployment is Waiting for Approval";

		public final String ACCEPTED = "MyST Studio Deployment is Approved";

		public final String REJECTED = "MyST Studio Deployment is Rejected";
	}

	/**
	 * Holds property key names, not the credentials or addresses themselves.
	 */
	public interface CREDENTIALS {
		public final String FC_PORT = "fc.port";

		public final String FC_HOST_ADDRESS = "fc.host.address";

		public final String SMTP_PASSWORD = "smtp.password";

		public final String SMTP_USER_NAME = "smtp.user.name";

		public final String SMTP_PORT = "smtp.port";

		public final String SMTP_HOST = "smtp.host";
	}

	public interface CONSTANTS {
		public final String STAGE_ID = "STAGE_ID";
		
		public final String RELEASE_PIPELINE_ID = "RELEASE_PIPELINE_ID";
	}
}
