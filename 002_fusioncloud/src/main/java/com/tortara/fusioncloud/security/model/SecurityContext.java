package com.tortara.fusioncloud.security.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.exception.model.ErrorMessage;

/**
 * A SecurityContext object for holding the security context for the current logged in user.
 */
public class SecurityContext {
	/**
	 * Holds per-user session state. Only a non-null loggedInUser counts as authenticated; a token
	 * on its own does not.
	 */
	private OAuth2TokenResponse tokenDetails;
	private String passphrase;
	private User loggedInUser;
	private LicenseMetadata licenseMetadata;
	private ErrorMessage warning;

	/**
	 * Returns License metadata information.
	 *
	 * @return
	 */
	public LicenseMetadata getLicenseMetadata() {
		return this.licenseMetadata;
	}

	/**
	 * Returns token information.
	 *
	 * @return
	 */
	public OAuth2TokenResponse getTokenDetails() {
		return this.tokenDetails;
	}

	/**
	 * Sets the logged in user token details.
	 *
	 * @param tokenDetails
	 */
	public void setTokenDetails(OAuth2TokenResponse tokenDetails) {
		this.tokenDetails = tokenDetails;
	}

	/**
	 * Returns the logged in user information.
	 *
	 * @return
	 */
	public User getLoggedInUser() {
		return this.loggedInUser;
	}

	/**
	 * Checks whether the current user is authenticated or not
	 *
	 * @return
	 */
	@JsonIgnore
	public boolean isAuthenticated() {
		// Derived from loggedInUser alone. JsonIgnore keeps it out of JSON, so no "authenticated"
		// field is written or read.
		return this.loggedInUser != null;
	}

	/**
	 * Sets the logged in user details.
	 *
	 * @param loggedInUser
	 */
	public void setLoggedInUser(User loggedInUser) {
		this.loggedInUser = loggedInUser;
	}

	/**
	 * Sets the license metadata information.
	 *
	 * @param licenseMetadata
	 */
	public void setLicenseMetadata(LicenseMetadata licenseMetadata) {
		this.licenseMetadata = licenseMetadata;
	}

	/**
	 * Returns the logged in user id, or null if no user is logged in.
	 *
	 * @return
	 */
	@JsonIgnore
	public String getLoggedInUserId() {
		// Returns null rather than throwing when nobody is logged in. Also kept out of JSON.
		return this.loggedInUser != null ? this.loggedInUser.getId() : null;
	}

	/**
	 * Returns the passphrase
	 *
	 * @return
	 */
	public String getPassphrase() {
		return this.passphrase;
	}

	/**
	 * Sets the passphrase
	 *
	 * @param passphrase
	 */
	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	/**
	 * Returns the current warning message associated with security session.
	 *
	 * @return
	 */
	public ErrorMessage getWarning() {
		return warning;
	}

	/**
	 * Sets the current warning message associated with security session.
	 *
	 * @param warning
	 */
	public void setWarning(ErrorMessage warning) {
		// Replaces any earlier warning; passing null clears it.
		this.warning = warning;
	}


}
