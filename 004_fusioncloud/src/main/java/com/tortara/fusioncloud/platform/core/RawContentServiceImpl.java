package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.platform.model.RawContent;
import com.tortara.fusioncloud.platform.persistence.RawContentPersistenceService;

import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RawContentServiceImpl extends
		BasicCrudBusinessServiceImpl<RawContent, RawContentPersistenceService> implements
		RawContentService {

	/**
	 * Held as a Provider, so the DataBagService is looked up when a report is fetched rather than
	 * when this bean is built.
	 */
	@Autowired
	Provider<DataBagService> databagService;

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
	@Override
	public void deleteOlderArtifacts(String artifactName, int artifactCountToRetain) {
		// The retention rule is applied entirely by the persistence layer.
		persistenceService.deleteOlderArtifacts(artifactName, artifactCountToRetain);
	}

	/**
	 * Method to fetch action report raw binary data content.
	 * 
	 * @param actionId
	 *            Identifies the action for which report needs to be fetched.
	 * @return Instance of {@link DataBag} which describes the requested action.
	 */
	@Override
	public DataBag fetchActionReport(String actionId) {
		// The action id is used directly as the RawContent id.
		RawContent rawContent = persistenceService.findOne(actionId);
		return databagService.get().getDataBag(rawContent.getContent());
	}

}
