package com.tortara.fusioncloud.security.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;
import java.util.Set;

/**
 * A user of the studio. Its id is the system id: the realm id, a dash and the login id.
 */
public class User extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String userName;
	private String firstName;
	private String lastName;
	private String email;
	private String password;
	/** Id of the realm that authenticates the user **/
	private String authenticationProvider;
	/** Name of the user in the external directory **/
	private String shadowUserName;
	private EntityState status;
	private List<Role> roles;
	private Set<String> privileges;
	/** The user's settings **/
	private DataBag dataBag;
	private String apiKey;
	private boolean mfaEnabled;
	/** Secret of the user's second factor **/
	private String secret;
	// -------------------------------------------------------------------------

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthenticationProvider() {
		return authenticationProvider;
	}

	public void setAuthenticationProvider(String authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}

	public String getShadowUserName() {
		return shadowUserName;
	}

	public void setShadowUserName(String shadowUserName) {
		this.shadowUserName = shadowUserName;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	public Set<String> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(Set<String> privileges) {
		this.privileges = privileges;
	}

	public DataBag getDataBag() {
		return dataBag;
	}

	public void setDataBag(DataBag dataBag) {
		this.dataBag = dataBag;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void clearApiKey() {
		this.apiKey = null;
	}

	public boolean isMfaEnabled() {
		return mfaEnabled;
	}

	public void setMfaEnabled(boolean mfaEnabled) {
		this.mfaEnabled = mfaEnabled;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	/**
	 * Turns the second factor off and forgets its secret.
	 */
	public void clearMfa() {
		this.mfaEnabled = false;
		this.secret = null;
	}

	/**
	 * True when one of the user's roles is SYSTEM_ADMINISTRATOR, in any case.
	 */
	@JsonIgnore
	public boolean isSystemAdministrator() {
		if (roles != null) {
			for (Role role : roles) {
				if ("SYSTEM_ADMINISTRATOR".equalsIgnoreCase(role.getId())) {
					return true;
				}
			}
		}
		return false;
	}
}
