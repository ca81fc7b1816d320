package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tortara.fusioncloud.common.json.EncryptionDeserializer;

import java.io.Serializable;

/**
 * The access key pair an on-demand infrastructure provider account is reached with.
 */
public class AccountCredentials implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Read from JSON through EncryptionDeserializer, like the other secrets of a provider. The
	 * ACCESS_KEY column it is stored in holds encrypted values.
	 */
	@JsonDeserialize(using= EncryptionDeserializer.class, as=String.class)
	private String accessKeyId;
	private String secretKey;

	public String getAccessKeyId() {
		return accessKeyId;
	}
	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
