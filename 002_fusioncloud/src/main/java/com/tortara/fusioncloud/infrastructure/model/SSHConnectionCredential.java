package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tortara.fusioncloud.common.json.EncryptionDeserializer;

import java.io.Serializable;

/**
 * User and password, or key pair, for an SSH connection to a host. The key pair is a reference into
 * the region's key pairs; Region.getSshConnectionCredential(id, true) resolves it.
 */
public class SSHConnectionCredential implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private CredentialType type;
	private String userName;
	/**
	 * The passwords are read from JSON through EncryptionDeserializer, like KeyPair's private key.
	 */
	@JsonDeserialize(using= EncryptionDeserializer.class, as=String.class)
	private String password;
	private String runAsUserName;
	@JsonDeserialize(using= EncryptionDeserializer.class, as=String.class)
	private String runAsUserPassword;
	private KeyPair keyPair;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public CredentialType getType() {
		return type;
	}
	public void setType(CredentialType type) {
		this.type = type;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRunAsUserName() {
		return runAsUserName;
	}
	public void setRunAsUserName(String runAsUserName) {
		this.runAsUserName = runAsUserName;
	}
	public String getRunAsUserPassword() {
		return runAsUserPassword;
	}
	public void setRunAsUserPassword(String runAsUserPassword) {
		this.runAsUserPassword = runAsUserPassword;
	}
	public KeyPair getKeyPair() {
		return keyPair;
	}
	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}
}
