/*
 * Builds the user-facing text for CONFLICT_WITH_RELEASE_TAG failures from the release tag list
 * that PublishConflictValidation stores under CONFLICTING_RELEASE_TAGS.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PublishConflictMessageBuilder implements PreDeploymentValidationMessageBuilder {
	@Override
	public String constructErrorMessage(Map<String, Object> contextAttributes) {
		@SuppressWarnings("unchecked")
		List<ReleaseTag> conflictingReleaseTags = (List<ReleaseTag>) contextAttributes.get("CONFLICTING_RELEASE_TAGS");
		// The list is rendered with its toString. If the attribute is missing, string
		// concatenation prints "null".
		return "Can not proceed as deployment has conflict(s) with Release Tags " + conflictingReleaseTags;
	}
	
	@Override
	public PreDeploymentValidationType getValidationType() {
		return PreDeploymentValidationType.CONFLICT_WITH_RELEASE_TAG;
	}
	
}
