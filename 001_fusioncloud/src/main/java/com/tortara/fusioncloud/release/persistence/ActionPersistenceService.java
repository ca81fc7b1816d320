package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.pipeline.Action;

import java.util.List;

/**
 * Persistence of release pipeline actions and the pre-deployment validations they define.
 */
public interface ActionPersistenceService extends PersistenceService<Action> {

    List<Action> getPreValidationActions();

    List<PreDeploymentValidationType> getPreDeploymentValidationTypes(String streamStageDeploymentId);

}
