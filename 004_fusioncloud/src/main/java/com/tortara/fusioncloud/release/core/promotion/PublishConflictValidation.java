/*
 * Fails pre-deployment when the release pipeline service reports release tags that conflict with
 * the deployment. The tags are stored under CONFLICTING_RELEASE_TAGS for
 * PublishConflictMessageBuilder.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PublishConflictValidation extends PreDeploymentValidationBase {

	@Autowired
	private ReleasePipelineService releasePipelineService;
	
	/**
	 * Fails the validation when the stream stage deployment conflicts with any release tag.
	 * The conflicting release tags are stored as context attributes for PublishConflictMessageBuilder.
	 */
	@Override
	public boolean execute(ValidationContext context) throws WorkflowException{
		
		List<ReleaseTag> conflictingReleaseTags = releasePipelineService.findConflictingReleaseTags(context.getStreamStageDeploymentId());

		// A null or empty list means the validation passes.
		if (null!=conflictingReleaseTags && conflictingReleaseTags.size()>0){
			setContextAtttribute(context, "CONFLICTING_RELEASE_TAGS", conflictingReleaseTags);
			// The attribute is stored before throwing, so the builder can read it. getException
			// adds the code to the context's exception, or to a new one, and that exception is
			// thrown.
			throw getException(context, "MYST4103", null);
		}
		return false;
	}

	
	@Override
	public PreDeploymentValidationType getValidationType() {
		return PreDeploymentValidationType.CONFLICT_WITH_RELEASE_TAG;
	}
}
