/*
 * Lists six fixed constants naming infrastructure entity kinds, including hosts and images.
 */
package com.tortara.fusioncloud.tosca.model;

/**
 * 
 * EntityXrefs
 *
 */
public enum EntityXref {
	INFRASTRUCTURE_PROVIDER_HOST,
	COMPUTE_LOGICAL_DEFINITION,
	SSH_CREDENTIAL,
	SECURITY_GROUP,
	VM_IMAGE,
	VM_INSTANCE_TYPE
}
