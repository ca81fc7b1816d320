/*
 * Enumerates the kinds of provider platform, such as AWS, physical hosts, OCI and a mock.
 */
package com.tortara.fusioncloud.infrastructure.model;

public enum InfrastructureProviderFlavour {
	AWS, PHYSICAL, OJCS, SOA, MOCK, OPAAS, CLASSIC, OCI
}
