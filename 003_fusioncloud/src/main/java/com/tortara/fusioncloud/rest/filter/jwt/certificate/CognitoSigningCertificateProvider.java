/*
 * Fetches the JSON Web Key Set of an AWS Cognito user pool as a raw string, building its address
 * from the configured region and pool id. Each call makes a fresh HTTP GET with no caching.
 */
package com.tortara.fusioncloud.rest.filter.jwt.certificate;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class CognitoSigningCertificateProvider implements SigningCertificateProvider {

	private static final Logger LOG = LoggerFactory.getLogger(CognitoSigningCertificateProvider.class);
	
	@Value("${oauth.provider.zone:us-east-1}")
	private String zone;
	
	@Value("${oauth.provider.userPoolId:us-east-1_EXAMPLEPOOL}")
	private String userPoolId;

	@Override
	public String getSigningCertificate() {
		// MessageFormat puts zone into the host name and userPoolId into the path; each falls back
		// to its default when its property is unset.
		String api = MessageFormat.format("https://cognito-idp.{0}.amazonaws.com/{1}/.well-known/jwks.json", new Object[] { this.zone, this.userPoolId });
		RestTemplate restTemplate = new RestTemplate();
		ResponseEntity<String> signingCertificate = restTemplate.exchange(api, HttpMethod.GET, null, String.class, new Object[0]);
		return signingCertificate.getBody();
	}
}
