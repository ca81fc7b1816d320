/*
 * Builds the error text for the platform-not-reachable validation, naming the instance when the
 * validation context carries its id.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PlatformReachabilityMessageBuilder implements PreDeploymentValidationMessageBuilder {

	@Autowired
	private PlatformInstancePersistenceService platformInstancePersistenceService;


	@Override
	public String constructErrorMessage(final Map<String, Object> contextAttributes) {
		// PlatformReachabilityValidation stores this id before throwing, and stores null when no
		// instance was found, which yields the generic message below. A non-null id must resolve
		// to an instance, because the result is dereferenced.
		final String platformInstanceId = (String) contextAttributes.get("PLATFORM_INSTANCE_ID");
		if (platformInstanceId != null) {
			final PlatformInstance platformInstance = platformInstancePersistenceService.findOne(platformInstanceId, null);
			return "Platform instance " + platformInstance.getName() + " ( " + platformInstanceId + " ) is not reachable";
		}
		return "Platform instance is not reachable";
	}

	@Override
	public PreDeploymentValidationType getValidationType() {
		return PreDeploymentValidationType.PLATFORM_INSTANCE_NOT_REACHABLE;
	}
}
