/*
 * Holds how to reach a version control system as a mutable entity: type, version, URL, and either
 * a username and password or a private key, chosen by the authentication type string. Getters and
 * setters store and return values as given, and callers decide which credentials go with which
 * authentication type.
 */
package com.tortara.fusioncloud.release.config.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * The version control system of a continuous delivery profile. It is reached with either a
 * username and password or, when authenticationType is "SSH", a private key. The stored password
 * and key are encrypted.
 */
public class VersionControlSystem extends EntityBase {

	private static final long serialVersionUID = 1L;

	private VersionControlSystemType type;
	private String version;
	private String url;
	private String username;
	private String password;
	/**
	 * This is a free-form string rather than an enum, so any value is accepted here.
	 */
	private String authenticationType;
	private String privateKeyContent;

	public VersionControlSystem() {
	}

	/**
	 * Unlike the no-argument constructor, this one also sets the inherited id. Authentication type
	 * and private key stay null until their setters are called.
	 */
	public VersionControlSystem(VersionControlSystemType type, String version, String url, String username,
			String password, String id) {
		this.type = type;
		this.version = version;
		this.url = url;
		this.username = username;
		this.password = password;
		setId(id);
	}

	public VersionControlSystemType getType() {
		return type;
	}

	public void setType(VersionControlSystemType type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getPrivateKeyContent() {
		return privateKeyContent;
	}

	public void setPrivateKeyContent(String privateKeyContent) {
		this.privateKeyContent = privateKeyContent;
	}
}
