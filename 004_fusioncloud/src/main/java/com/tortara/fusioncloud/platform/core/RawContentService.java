package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.platform.model.RawContent;

/**
 * CRUD service for RawContent entries. Action reports are looked up by action id.
 */
public interface RawContentService extends BasicCrudBusinessService<RawContent> {

	/**
	 * Deletes older artifacts that are tracked by the {@link RawContent}
	 * entity.
	 * 
	 * @param artifactName
	 *            Identifies the artifact which requires older versions to be
	 *            deleted.
	 * @param artifactCountToRetain
	 *            How many recent versions to retain after the deletion.
	 */
	void deleteOlderArtifacts(String artifactName, int artifactCountToRetain);

	/**
	 * Method to fetch action report raw binary data content.
	 * 
	 * @param actionId
	 *            Identifies the action for which report needs to be fetched.
	 * @return Instance of {@link DataBag} which describes the requested action.
	 */
	DataBag fetchActionReport(String actionId);
}
