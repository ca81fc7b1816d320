/*
 * Collects the optional filters for searching platform models and instances: blueprint id, version
 * and revision; model id, version and revision; environment, flavour and status; and an
 * active-instances switch. Every filter is a reference type except activeInstances. That one is a
 * primitive, defaults to false and so is always present in the criteria. The fields are filled
 * through setters, either directly or through the builder.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.enumr.EntityState;

import java.io.Serializable;

/**
 * Search filter for platform models and instances. A null field does not filter.
 * {@link PlatformSearchCriteriaBuilder} fills it fluently.
 */
public class PlatformSearchCriteria implements Serializable
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    private String                          blueprintId;
    private String                          blueprintVersion;
    /**
     * Boxed Integer, so leaving it null means any revision, while 0 is a real value that takes
     * part in the filter; the same holds for modelRevision.
     */
    private Integer                         blueprintRevision;
    private String                          modelId;
    private String                          modelVersion;
    private Integer                         modelRevision;
    private String                          environmentId;
    /**
     * Flavour is a string here, unlike the PlatformFlavour enum used on blueprints and instances,
     * so the caller passes the constant name, for example FMW; no check against the enum names is
     * made in this class.
     */
    private String                          flavour;
    /**
     * Uses EntityState, the same type as a blueprint version's versionStatus.
     */
    private EntityState                     status;
    /**
     * When true, only models with at least one instance that is not deleted match.
     */
    private boolean                         activeInstances;
    // -------------------------------------------------------------------------
    public PlatformSearchCriteria() {
    }
    // -------------------------------------------------------------------------

    public String getBlueprintId() {
        return blueprintId;
    }

    public void setBlueprintId(String blueprintId) {
        this.blueprintId = blueprintId;
    }

    public String getBlueprintVersion() {
        return blueprintVersion;
    }

    public void setBlueprintVersion(String blueprintVersion) {
        this.blueprintVersion = blueprintVersion;
    }

    public Integer getBlueprintRevision() {
        return blueprintRevision;
    }

    public void setBlueprintRevision(Integer blueprintRevision) {
        this.blueprintRevision = blueprintRevision;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public Integer getModelRevision() {
        return modelRevision;
    }

    public void setModelRevision(Integer modelRevision) {
        this.modelRevision = modelRevision;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    public String getFlavour() {
        return flavour;
    }

    public void setFlavour(String flavour) {
        this.flavour = flavour;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public boolean isActiveInstances() {
        return activeInstances;
    }

    /**
     * It defaults to false, so criteria built without calling this leave the active-instance
     * restriction off.
     */
    public void setActiveInstances(boolean activeInstances) {
        this.activeInstances = activeInstances;
    }
}
