/*
 * Application model entity tied to one environment type and one application blueprint version. It
 * carries a service template plus the latest revision number, entity status and design state. All
 * fields are plain references read and written through accessors, with no checks and no derived
 * values.
 */
package com.tortara.fusioncloud.release.application.model;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

/**
 * Application Model.
 */
public class ApplicationModel extends EntityBase {

    private static final long serialVersionUID = 1L;

    private EnvironmentType environmentType;

    /**
     * Unlike the revision's back-link, this field has no JsonIgnore. A serialized model therefore
     * includes the full blueprint version and, through that version's unwrapped parent, the
     * blueprint's properties.
     */
    private ApplicationBlueprintVersion abpVersion;

    private ServiceTemplate serviceTemplate;

    /**
     * Kept apart from the version's own latestRevisionNumber; nothing here keeps the two equal.
     */
    private Integer latestRevisionNumber;

    private EntityState status;

    private DesignState designState;

    public EnvironmentType getEnvironmentType() {
        return environmentType;
    }

    public void setEnvironmentType(EnvironmentType environmentType) {
        this.environmentType = environmentType;
    }

    public ApplicationBlueprintVersion getAbpVersion() {
        return abpVersion;
    }

    public void setAbpVersion(ApplicationBlueprintVersion abpVersion) {
        this.abpVersion = abpVersion;
    }

    public ServiceTemplate getServiceTemplate() {
        return serviceTemplate;
    }

    public void setServiceTemplate(ServiceTemplate serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
    }

    public Integer getLatestRevisionNumber() {
        return latestRevisionNumber;
    }

    public void setLatestRevisionNumber(Integer latestRevisionNumber) {
        this.latestRevisionNumber = latestRevisionNumber;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public DesignState getDesignState() {
        return designState;
    }

    public void setDesignState(DesignState designState) {
        this.designState = designState;
    }

}
