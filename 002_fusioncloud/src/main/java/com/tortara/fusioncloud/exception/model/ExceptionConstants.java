/*
 * Groups the string error codes used for exceptions into one nested interface. Each code is a
 * constant string with a shared prefix and four digits.
 */
package com.tortara.fusioncloud.exception.model;

/**
 * Fusion Exception Constants
 * 
 */
public interface ExceptionConstants {

	/**
	 * Fusion Error Codes
	 */
	public interface ERROR_CODES {
		/**
		 * Fields in an interface are implicitly public, static and final, so the repeated
		 * modifiers change nothing. Declaration order does not follow numeric order, and the
		 * compiler does not catch two names sharing one value, so check existing values before
		 * adding a code.
		 */
		public static final String GENERIC_SYSTEM = "MYST1000";
		public static final String GENERIC_APPLICATION = "MYST1001";
		public static final String GENERIC_CLIENT = "MYST1002";
		public static final String VALIDATION = "MYST1013";
		public static final String NOT_FOUND = "MYST1010";
		public static final String RELEASE_PIPELINE_VALIDATION = "MYST1014";

		public static final String ABP_DELETE_FAILED = "MYST4000";
		public static final String ABPV_DELETE_FAILED = "MYST4001";
		public static final String CANNOT_DELETE_OBJECT = "MYST3102";
		public static final String DEFAULT_CDP_UNAVAILABLE = "MYST4002";
		public static final String REVERSE_REGISTRATION_FAILED = "MYST4003";

		public static final String BAD_CREDENTIALS = "MYST2000";

		public static final String REMOTE_SERVICE_UNAVAILABLE = "MYST1018";

	}
}
