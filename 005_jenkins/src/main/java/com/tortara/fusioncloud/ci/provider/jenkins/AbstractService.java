/*
 * Base class for the Jenkins provider services. It turns a stored CI server record into a live
 * facade, decrypting the stored password with the injected Encrypt bean, so subclasses need only
 * call getFacade.
 */
package com.tortara.fusioncloud.ci.provider.jenkins;

import com.tortara.fusioncloud.ci.provider.jenkins.driver.CIFacade;
import com.tortara.fusioncloud.ci.provider.jenkins.driver.JenkinsFacade;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractService {

	@Autowired private Encrypt encrypt;

	/**
	 * @return the new facade instance.
	 */
	protected CIFacade getFacade(ContinuousIntegrationServer continousIntegrationServer) {
		// A new facade is built on every call, and nothing is cached between calls.
		CIFacade facade = new JenkinsFacade(continousIntegrationServer.getUrl(),
			continousIntegrationServer.getUsername(), encrypt.decrypt(continousIntegrationServer.getPassword()));
		return facade;
	}
}
