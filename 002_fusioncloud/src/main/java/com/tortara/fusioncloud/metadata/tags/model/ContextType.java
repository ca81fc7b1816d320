/*
 * Ten context kinds, from infrastructure providers and platform blueprints to application
 * artifacts and node templates.
 */
package com.tortara.fusioncloud.metadata.tags.model;

public enum ContextType {

	INFRASTRUCTURE_PROVIDER, PLATFORM_BLUEPRINT, PLATFORM_MODEL, PLATFORM_TEMPLATE, CONTINUOUS_DELIVER_PROFILE, APPLICATION_MODULE, APPLICATION_BLUEPRINT, APPLICATION_BLUEPRINT_VERSION, APPLICATION_ARTIFACT, NODE_TEMPLATE

}
