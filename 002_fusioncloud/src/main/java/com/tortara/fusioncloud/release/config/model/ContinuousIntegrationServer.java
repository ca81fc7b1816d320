/*
 * Holds the connection settings of a CI server as a mutable entity: a type, a version string, the
 * server URL, and a user name and password. Each value is set through the all-field constructor or
 * its own setter and read back unchanged.
 */
package com.tortara.fusioncloud.release.config.model;

import com.tortara.fusioncloud.model.EntityBase;

import java.net.URI;

/**
 * The CI server of a continuous delivery profile. The stored password is encrypted.
 */
public class ContinuousIntegrationServer extends EntityBase {

	private static final long serialVersionUID = 1L;

	private ContinuousIntegrationServerType type;
	private String version;
	/**
	 * This is a URI, while the version control system keeps its URL as a plain String, so callers
	 * must build a valid URI before setting it.
	 */
	private URI url;
	private String username;
	private String password;

	public ContinuousIntegrationServer() {
	}

	public ContinuousIntegrationServer(ContinuousIntegrationServerType type, String version, URI url,
			String username, String password) {
		this.type = type;
		this.version = version;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public ContinuousIntegrationServerType getType() {
		return type;
	}

	public void setType(ContinuousIntegrationServerType type) {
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
}
