/*
 * Pre-deployment step that checks whether the target platform instance answers a runtime
 * information request. The instance comes from the deployment's platform model when one is set,
 * using the first search match, and otherwise from the stream stage's own instance. On failure it
 * stores the instance id in the context under PLATFORM_INSTANCE_ID and throws MYST4101, and
 * PlatformReachabilityMessageBuilder turns that into a message.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.release.pipeline.core.StreamService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PlatformReachabilityValidation extends PreDeploymentValidationBase {

	@Autowired
	private ReleasePipelineService releasePipelineService;

	@Autowired
	private StreamService streamService;

	@Autowired
	private PlatformInstanceService platformInstanceService;

	@Override
	public PreDeploymentValidationType getValidationType() {
		return PreDeploymentValidationType.PLATFORM_INSTANCE_NOT_REACHABLE;
	}

	@Override
	public boolean execute(final ValidationContext context) throws WorkflowException {

		final StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(context.getStreamStageDeploymentId());
		String platformInstanceId = null;
		final StreamStage streamStage = releasePipelineService.findStreamStageForDeployment(context.getStreamStageDeploymentId());
		// With a platform model version, instances are searched by that version's parent model id;
		// otherwise the stage's fixed instance is used.
		if (null != streamStageDeployment.getPlatform().getPmVersion()) {
			final PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
			searchCriteria.setModelId(streamStageDeployment.getPlatform().getPmVersion().getParent().getId());
			final List<PlatformInstance> platformInstanceList = platformInstanceService.search(searchCriteria);
			if (platformInstanceList == null || platformInstanceList.size() == 0) {
				// The id is still null at this point, so the message builder falls back to its
				// generic text.
				setContextAtttribute(context, "PLATFORM_INSTANCE_ID", platformInstanceId);
				throw getException(context, "MYST4101", null);
			}
			// When several instances match the model, the first one in search order is checked.
			platformInstanceId = platformInstanceList.get(0).getId();
		} else {
			platformInstanceId = streamStage.getPlatformInstance().getId();
		}

		final Stream stream = streamService.findOne(streamStage.getStreamRef());
		//Platform should be reachable except when behavior is UPDATE,
		//if env is not taken from an existing predefined platform instance
		//or generic behaviour is selected
		if (((stream.getPlatform().getBehaviour() != Behaviour.UPDATE) || (streamStage.getPlatformInstance().getModelVersion() != null)) &&
				(stream.getPlatform().getPbVersion() == null || stream.getPlatform().getPbVersion().getParent() == null ||
				stream.getPlatform().getPbVersion().getParent().getFlavour() != PlatformFlavour.GENERIC)) {
			try {
				// Only PlatformRuntimeException is turned into a validation failure; any other
				// exception from this call propagates unchanged.
				platformInstanceService.getRuntimeInformation(platformInstanceId);
			} catch (PlatformRuntimeException e) {
				setContextAtttribute(context, "PLATFORM_INSTANCE_ID", platformInstanceId);
				throw getException(context, "MYST4101", null);
			}
		}
		// Reached when the instance answered or the probe was skipped.
		return false;
	}
}
