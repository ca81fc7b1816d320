/*
 * Says whether infrastructure is created on demand or already exists.
 */
package com.tortara.fusioncloud.infrastructure.model;

public enum InfrastructureProviderType {
	ON_DEMAND, PRE_EXISTING
}
