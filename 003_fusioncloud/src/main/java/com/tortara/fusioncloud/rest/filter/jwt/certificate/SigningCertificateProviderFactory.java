/*
 * Maps an identity provider name to its signing certificate bean from BeanFactory.
 */
package com.tortara.fusioncloud.rest.filter.jwt.certificate;

import com.tortara.fusioncloud.core.BeanFactory;

public class SigningCertificateProviderFactory {
	
	public static abstract interface IDENTITY_PROVIDER {
		public static final String AWS_COGNITO = "cognito";
	}

	public static SigningCertificateProvider getSigningCertificateProvider(String identityProviderName) {
		// Any name other than "cognito" also gets the Cognito provider; a null name throws
		// NullPointerException from the string switch.
		switch (identityProviderName) {
			case IDENTITY_PROVIDER.AWS_COGNITO:
				return BeanFactory.getBean(CognitoSigningCertificateProvider.class);
			default:
				return BeanFactory.getBean(CognitoSigningCertificateProvider.class);
		}
	}
}
