package com.tortara.fusioncloud.security.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * SecuritySession Entity class.
 */
public class SecuritySession extends EntityBase {

	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 5782540513698697153L;

	private String externalId;
	/**
	 * Boxed, so an unset timeout (null) stays distinct from 0. Unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer sessionTimeout;

	/**
	 * @return the externalId
	 */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * @param externalId the externalId to set
	 */
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * To find current user session timeOut
	 *
	 * @return the sessionTimeout
	 */
	public Integer getSessionTimeout() {
		return sessionTimeout;
	}

	/**
	 * @param sessionTimeout the sessionTimeout to set
	 */
	public void setSessionTimeout(Integer sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}
