/*
 * Represents a platform template resource with a design state, a category and a service template.
 * Its constructor passes the fixed type string PLATFORM_TEMPLATE to Resource, and the remaining
 * members are plain accessor pairs with no checks.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

public class PlatformTemplate extends Resource 
{
    // -------------------------------------------------------------------------  
    private static final long serialVersionUID = 1L;
    private DesignState designState;
    private ServiceTemplate serviceTemplate;
    /**
     * The category is one of RXR, USER_DEFINED or INTERNAL from PlatformTemplateCategory, or null
     * when never set.
     */
    private PlatformTemplateCategory category;
    // -------------------------------------------------------------------------
    public PlatformTemplate() {
        super("PLATFORM_TEMPLATE");
    }
    // -------------------------------------------------------------------------

    public DesignState getDesignState() {
        return designState;
    }

    public void setDesignState(DesignState designState) {
        this.designState = designState;
    }
    
    public PlatformTemplateCategory getCategory() {
        return category;
    }

    public void setCategory(PlatformTemplateCategory category) {
        this.category = category;
    }
    
    public ServiceTemplate getServiceTemplate() {
        return serviceTemplate;
    }

    public void setServiceTemplate(ServiceTemplate serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
    }

}
