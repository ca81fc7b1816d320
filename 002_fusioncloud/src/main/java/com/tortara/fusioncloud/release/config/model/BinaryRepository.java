/*
 * Describes the binary repository of a delivery profile as an EntityBase: its type, version, url,
 * credentials, a server id and an optional custom settings file. The six-argument constructor
 * fills everything except the two settings-file fields, which are set afterwards through their
 * setters.
 */
package com.tortara.fusioncloud.release.config.model;

import com.tortara.fusioncloud.model.EntityBase;

import java.net.URI;

/**
 * The binary repository of a continuous delivery profile. serverId names the repository to the CI
 * server. The stored password and settings file are encrypted.
 */
public class BinaryRepository extends EntityBase {

	private static final long serialVersionUID = 1L;

	private BinaryRepositoryType type;
	private String version;
	/**
	 * Held as java.net.URI, so a malformed address is already rejected when the URI is built,
	 * before it reaches this class.
	 */
	private URI url;
	private String username;
	/**
	 * Whatever string is passed is stored as is, because this class does no encryption or
	 * decryption itself.
	 */
	private String password;
	private String serverId;
	/**
	 * Boxed Boolean, so it is null when never set; unboxing it in a plain if throws
	 * NullPointerException, so test it with Boolean.TRUE.equals.
	 */
	private Boolean useCustomSettingsFile;
	/**
	 * The settings file content is kept as one string, and nothing here ties it to the flag above.
	 */
	private String settingsFile;

	public BinaryRepository() {
	}

	public BinaryRepository(BinaryRepositoryType type, String version, URI url, String username,
			String password, String serverId) {
		this.type = type;
		this.version = version;
		this.url = url;
		this.username = username;
		this.password = password;
		this.serverId = serverId;
	}

	public BinaryRepositoryType getType() {
		return type;
	}

	public void setType(BinaryRepositoryType type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public URI getUrl() {
		return url;
	}

	public void setUrl(URI url) {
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

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public Boolean getUseCustomSettingsFile() {
		return useCustomSettingsFile;
	}

	public void setUseCustomSettingsFile(Boolean useCustomSettingsFile) {
		this.useCustomSettingsFile = useCustomSettingsFile;
	}

	public String getSettingsFile() {
		return settingsFile;
	}

	public void setSettingsFile(String settingsFile) {
		this.settingsFile = settingsFile;
	}
}
