/*
 * When mocking is enabled and the context has no mock configuration yet, a directory is created at
 * "mock/actions/<intended action ID>" under the base configuration location, and its absolute path
 * is stored in a new MockConfiguration on the context.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.model.MockConfiguration;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;

import java.io.File;

import org.springframework.stereotype.Component;

@Component("common.steps.setupMockIfRequired")
public class SetupMockIfRequired extends StepBase<InstanceContext> {

	@Override
	public boolean execute(InstanceContext context) throws WorkflowException {
		// An existing configuration is kept, so repeated runs reuse it. The mkdirs result is not
		// checked, so a directory that already exists causes no error.
		if (ConfigurationUtility.isMockEnabled() && context.getMockConfiguration() == null) {
			MockConfiguration mockConfiguration = new MockConfiguration();
			File mockDirectory = new File(ConfigurationUtility.getBaseConfigurationLocation(), "mock/actions/" + context.getIntendedInstanceAction().getId());
			mockDirectory.mkdirs();

			mockConfiguration.setMockDirectory(mockDirectory.getAbsolutePath());
			context.setMockConfiguration(mockConfiguration);
		}
		return false;
	}
}
