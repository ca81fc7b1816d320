/*
 * Builds and stores a starter application model. A new service template is given one node template
 * and tied to the given blueprint version and environment type. The result is then passed through
 * the inherited create, and whatever create returns goes back to the caller.
 */
package com.tortara.fusioncloud.release.application.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.release.application.persistence.ApplicationModelPersistenceService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import org.springframework.stereotype.Component;

@Component
public class ApplicationModelServiceImpl extends BasicCrudBusinessServiceImpl<ApplicationModel,ApplicationModelPersistenceService> implements ApplicationModelService {

    @Override
    public ApplicationModel createSkeletonModel(ApplicationBlueprintVersion abpVersion,EnvironmentType environment) {
        ApplicationModel model = new ApplicationModel();
        ServiceTemplate serviceTemplate = new ServiceTemplate();
        serviceTemplate.addNodeTemplate("rxr.def.Custom-1","Global Variables","rxr.def.Custom",false);
        // The template is attached only after its single node is added, so the model is never
        // built with an empty template.
        model.setServiceTemplate(serviceTemplate);
        model.setAbpVersion(abpVersion);
        model.setEnvironmentType(environment);
        // Returns the value of the inherited create rather than the local model object.
        return create(model);
    }
}
