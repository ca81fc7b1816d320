/*
 * Returns the result of an introspection as two service templates, one for the blueprint and one
 * for the model, each stored and returned as is.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

public class PlatformInstrospectionResponse {
    // -------------------------------------------------------------------------
    private ServiceTemplate blueprintServiceTemplate;
    /**
     * Either template may be null if it was never set; nothing here checks that both are present.
     */
    private ServiceTemplate modelServiceTemplate;
    // -------------------------------------------------------------------------
    public PlatformInstrospectionResponse() {

    }
    // -------------------------------------------------------------------------
    public ServiceTemplate getBlueprintServiceTemplate() {
        return blueprintServiceTemplate;
    }

    public void setBlueprintServiceTemplate(ServiceTemplate blueprintServiceTemplate) {
        this.blueprintServiceTemplate = blueprintServiceTemplate;
    }

    public ServiceTemplate getModelServiceTemplate() {
        return modelServiceTemplate;
    }

    public void setModelServiceTemplate(ServiceTemplate modelServiceTemplate) {
        this.modelServiceTemplate = modelServiceTemplate;
    }
}
