package com.tortara.fusioncloud.infrastructure.model;

/**
 * States a discovered entity (VPC, keypair, etc..) could have
 *
 */
public enum DiscoveredState {
	/**
	 * Fields of this type stay null until discovery assigns a state. No default is applied.
	 */
	NEW, EXISTING, MODIFIED, DELETED
}
