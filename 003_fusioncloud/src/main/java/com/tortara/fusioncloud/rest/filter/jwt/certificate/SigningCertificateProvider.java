/*
 * Contract for sources that return an identity provider's signing key material as text.
 */
package com.tortara.fusioncloud.rest.filter.jwt.certificate;

public abstract interface SigningCertificateProvider {
	public abstract String getSigningCertificate();
}
