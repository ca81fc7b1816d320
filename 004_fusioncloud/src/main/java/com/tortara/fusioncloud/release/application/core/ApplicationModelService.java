/*
 * Declares the business service for application models: the inherited CRUD operations plus one
 * operation that builds a skeleton model from a blueprint version and an environment type.
 */
package com.tortara.fusioncloud.release.application.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;

public interface ApplicationModelService extends BasicCrudBusinessService<ApplicationModel> {

    public ApplicationModel createSkeletonModel(ApplicationBlueprintVersion abpVersion, EnvironmentType environment);
}
