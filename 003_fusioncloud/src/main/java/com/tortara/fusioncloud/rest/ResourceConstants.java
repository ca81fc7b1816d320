/*
 * Collects query parameter names, a media type string and URL path fragments as interface
 * constants, which Java makes implicitly public static final. Absolute paths are built by
 * concatenating a SUBDOMAIN prefix with a segment, so each stays a compile-time constant usable
 * inside annotations such as @Path. Other entries carry no subdomain prefix and hold JAX-RS
 * template variables such as {id} and {version}.
 */
package com.tortara.fusioncloud.rest;

public interface ResourceConstants {

	public interface QUERY_PARAMETERS {
		String FIELDS = "fields";
		String ORDER_BY = "orderBy";
		String KEYWORD_PREFIX = "";
	}

	public interface URLS {

		/**
		 * A media type value rather than a path segment.
		 */
		String TEXT_CSV = "text/csv";
		/**
		 * Each area prefix starts with a slash and has no trailing slash, so appending a segment
		 * that itself starts with a slash yields exactly one separator.
		 */
		public interface SUBDOMAIN {
			String METADATA = "/metadata";
			String PLATFORM = "/platform";
			String SECURITY = "/security";
			String RELEASE = "/release-management";
			String ADMINISTRATION = "/administration";
		}

		/* Metadata */
		String MYST_METADATA = SUBDOMAIN.METADATA + "/fc-metadata";
		/**
		 * For example, this resolves to /metadata/node-types.
		 */
		String NODE_TYPES = SUBDOMAIN.METADATA + "/node-types";
		String DICTIONARIES = SUBDOMAIN.METADATA + "/dictionaries";
		String PRODUCT_CATALOG = SUBDOMAIN.METADATA + "/product-catalog";
		String OPERATING_SYSTEM_CATALOG = SUBDOMAIN.METADATA + "/os-catalog";
		String ARTIFACT_METADATA_CATALOG = SUBDOMAIN.METADATA + "/artifact-metadata-catalog";
		String RESOURCE_CATALOG = SUBDOMAIN.METADATA + "/resource-catalog";
		String TAG_KEYS = SUBDOMAIN.METADATA + "/tag-keys";
		String TAG_CONTEXTS = SUBDOMAIN.METADATA + "/tag-contexts";
		String DATA_BAGS = SUBDOMAIN.METADATA + "/data-bags";
		String ENVIRONMENT_TYPE = SUBDOMAIN.METADATA + "/environment-types";
		String COMPUTE_LOGICAL_DEFINITION = SUBDOMAIN.METADATA + "/compute-logical-definitions";
		String INFRASTRUCTURE_PROVIDER = SUBDOMAIN.METADATA + "/infrastructure-providers";
		String CONTINUOUS_DELIVERY_PROFILE = SUBDOMAIN.METADATA + "/continuous-delivery-profiles";
		/**
		 * Resolves under the release prefix, giving /release-management/build-profiles.
		 */
		String BUILD_PROFILE = SUBDOMAIN.RELEASE + "/build-profiles";

		/* MyST Custom Action */
		String MYST_CUSTOM_ACTION = SUBDOMAIN.METADATA + "/myst-custom-actions";
		String MYST_CUSTOM_ACTION_VERSIONS = "/{id}/versions";
		/**
		 * Builds on the relative versions template: /{id}/versions/{versionNumber}, with no
		 * subdomain prefix.
		 */
		String MYST_CUSTOM_ACTION_VERSION_SUBRESOURCE = MYST_CUSTOM_ACTION_VERSIONS + "/{versionNumber}";

		/* Platform */
		String PLATFORM_TEMPLATE = SUBDOMAIN.PLATFORM + "/templates";
		String PLATFORM_BLUEPRINT = SUBDOMAIN.PLATFORM + "/blueprints";
		String PLATFORM_MODEL = SUBDOMAIN.PLATFORM + "/models";
		String PLATFORM_INSTANCE = SUBDOMAIN.PLATFORM + "/instances";
		/**
		 * Absolute path with a template variable: /platform/instances/{id}/actions.
		 */
		String PLATFORM_INSTANCE_ACTION_SUBRESOURCE = PLATFORM_INSTANCE + "/{id}/actions";
		String PLATFORM_VERSION_SUBRESOURCE = "{id}/versions/{versionNumber}";
		String PLATFORM_INTROSPECTION = SUBDOMAIN.PLATFORM + "/introspect";
		String EXECUTION_LOG = SUBDOMAIN.PLATFORM + "/execution-log";
		String RAW_CONTENT = SUBDOMAIN.PLATFORM + "/raw-content";

		/* Artifact */
		String ARTIFACT = SUBDOMAIN.RELEASE + "/artifacts";
		/**
		 * Resolves to /release-management/artifacts/{id}/versions; the version subresource below
		 * is relative and uses {version} where the custom-action one uses {versionNumber}.
		 */
		String ARTIFACT_VERSIONS = ARTIFACT + "/{id}/versions";
		String ARTIFACT_VERSION_SUBRESOURCE = "/{id}/versions/{version}";
		String ARTIFACT_DISSOCIATE_APPLICATION_BLUEPRINT = "/{id}/versions/{version}/dissociate-artifacts";
		String ARTIFACT_HIERARCHY = ARTIFACT + "/{id}/versions/{userVersion}/hierarchy";
		/**
		 * Three template variables:
		 * /release-management/artifacts/{externalId}/versions/{userVersion}/builds/{buildNumber}.
		 */
		String ARTIFACT_BUILD = ARTIFACT + "/{externalId}/versions/{userVersion}/builds/{buildNumber}";
		String ARTIFACTS_INTROSPECTION = ARTIFACT + "/discovery";

		/* Application Blueprint */
		String APPLICATION_BLUEPRINT = SUBDOMAIN.RELEASE + "/application-blueprints";
		String APPLICATION_BLUEPRINT_VERSIONS = "/{id}/versions";
		String APPLICATION_BLUEPRINT_VERSION_SUBRESOURCE = APPLICATION_BLUEPRINT_VERSIONS + "/{version}";
		/**
		 * Expands to /{id}/versions/{version}/clone-version/{cloneVersion}, a path template with
		 * three variables.
		 */
		String APPLICATION_BLUEPRINT_CLONE_VERSION_SUBRESOURCE = APPLICATION_BLUEPRINT_VERSIONS + "/{version}/clone-version/{cloneVersion}";
		String ARTIFACTS_PAGEDATA = APPLICATION_BLUEPRINT_VERSIONS + "/{version}/page-data/";
		String APPLICATION_BLUEPRINT_REVISION_PROMOTE = APPLICATION_BLUEPRINT_VERSIONS + "/{version}/revisions/{revisionNumber}/promote";

		/* Security */
		String USER = SUBDOMAIN.SECURITY + "/users";
		String AUDIT_EVENTS = SUBDOMAIN.SECURITY + "/audit-events";
		/**
		 * Nested under the users path: /security/users/{id}/api-keys.
		 */
		String API_KEY = USER + "/{id}/api-keys";
		String USER_MFA = USER + "/{id}/mfa";
		String SECURITY_PROVIDER = SUBDOMAIN.SECURITY + "/provider";
		String REALM = SUBDOMAIN.SECURITY + "/realm";
		String SESSION_IDLE_TIMEOUT = SUBDOMAIN.SECURITY + "/session-timeout";
		/**
		 * Login and logout carry no subdomain prefix, so they sit directly at /login and /logout.
		 */
		String LOGIN = "/login";
		String LOGOUT = "/logout";
		String VERIFY = SUBDOMAIN.SECURITY + "/verify";
		String MFA = SUBDOMAIN.SECURITY + "/mfa";

		/* Administration */
		String DATA_LOADER = SUBDOMAIN.ADMINISTRATION + "/seed-data";
		String CACHE = SUBDOMAIN.ADMINISTRATION + "/cache";
		String CONFIGURATION = SUBDOMAIN.ADMINISTRATION + "/configuration";
		/**
		 * Though listed with administration, these two resolve under /security:
		 * /security/resourcetypes and /security/roles.
		 */
		String RESOURCE_TYPES = SUBDOMAIN.SECURITY + "/resourcetypes";
		String ROLES = SUBDOMAIN.SECURITY + "/roles";
		String WORKSPACES = SUBDOMAIN.ADMINISTRATION + "/workspaces";
		/**
		 * Relative templates with no prefix, e.g. WORKSPACE_USERS is /{id}/users.
		 */
		String WORKSPACE_RESOURCES = "/{id}/resources";
		String WORKSPACE_USERS = "/{id}/users";
		String RESOURCES = SUBDOMAIN.ADMINISTRATION + "/resources";
		String USER_SETTINGS = SUBDOMAIN.ADMINISTRATION + "/user-settings";
		String PREFERENCES = SUBDOMAIN.ADMINISTRATION + "/preferences";
		String GLOBAL_PREFERENCES = "/global-preferences";
		String USER_PREFERENCES = "/user-preferences";

		/* Other */

		String TEST = "/test";

		String PROPERTY_REGISTRY = SUBDOMAIN.METADATA + "/property-registries";
		/**
		 * Relative template with two variables, {id} and {property}.
		 */
		String PROPERTY_ARTIFACTS = "/{id}/properties/{property}/artifacts";
		String STAGES = SUBDOMAIN.RELEASE + "/stages";
		String RELEASE_PIPELINE = SUBDOMAIN.RELEASE + "/release-pipelines";
		String STREAM_TYPES = SUBDOMAIN.RELEASE + "/stream-types";
		String RELEASE_PIPELINE_TEMPLATE = SUBDOMAIN.RELEASE + "/release-pipeline-templates";
		String STREAM = SUBDOMAIN.RELEASE + "/streams";
		/**
		 * Resolves to /release-management/actions, not nested under streams.
		 */
		String STREAM_STAGE_ACTIONS = SUBDOMAIN.RELEASE + "/actions";
		String APPLICATION_MODELS = SUBDOMAIN.RELEASE + "/application-models";
		String RELEASE_PIPELINE_GROUP = SUBDOMAIN.RELEASE +"/release-pipeline-groups";
	}

}
