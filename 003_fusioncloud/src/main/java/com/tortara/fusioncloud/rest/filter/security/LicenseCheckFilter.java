/*
 * A JAX-RS request filter that rejects requests to HTTP and WebSocket endpoints when a required
 * license check fails. With fc.security.enabled true, which is the default, it asks SecurityHelper
 * whether the current resource action needs a check and, if so, calls LicenseManager.validate().
 * With the flag false, every request passes.
 */
package com.tortara.fusioncloud.rest.filter.security;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;
import com.tortara.fusioncloud.rest.util.RestHelper;
import com.tortara.fusioncloud.security.SecurityHelper;
import com.tortara.fusioncloud.security.license.LicenseManager;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;

import javax.annotation.PostConstruct;
import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@HTTP
@WEBSOCKET
@Provider
@Priority(990)
public class LicenseCheckFilter implements ContainerRequestFilter {

	private static final Logger logger = LoggerFactory.getLogger(LicenseCheckFilter.class);

	@Autowired
	private LicenseManager licenseManager;

	/**
	 * Logs the flag's state once at startup; filter queries the flag again on every request.
	 */
	@PostConstruct
	private void logSecurityWarning() {
		if (ConfigurationUtility.getBooleanProperty("fc.security.enabled", true)) {
			logger.info("Security enabled, hence enabling the license validity check filter");
		} else {
			logger.warn("Security disabled, hence disabling the license validity check filter");
		}
	}

	@Override
	public void filter(ContainerRequestContext requestContext) {
		if (ConfigurationUtility.getBooleanProperty("fc.security.enabled", true)) {
			ResourceActionIdentifier resourceActionIdentifier = RestHelper.getCurrentResourceActionIdentifier();
			if (SecurityHelper.requiresLicenseCheck(resourceActionIdentifier,
					requestContext.getHeaderString(HttpHeaders.AUTHORIZATION) != null)) {
				try {
					this.licenseManager.validate();
				} catch (Exception e) {
					// Any exception from validation, checked or runtime, becomes MYST2002 with the
					// original exception as its cause.
					throw new PlatformRuntimeException("MYST2002", e, null, new Object[0]);
				}
			}
		}
	}
}
