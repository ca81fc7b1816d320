/*
 * Describes one request to resolve a data bag: its id and optional revision number, plus optional
 * platform blueprint and platform model versions with their revision numbers. It can be filled
 * through constructors, plain setters or chained with methods that return this;
 * specificRevisionDetailsOnly becomes true only when a data bag revision is given through the
 * two-argument constructor or withDataBagRevisionNumber.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;

public class DataBagResolutionRequestContext {
    private String dataBagId;
    private Integer dataBagRevisionNumber;
    private PlatformBlueprintVersion pbVersion;
    private Integer pbRevisionNumber;
    private PlatformModelVersion pmVersion;
    private Integer pmRevisionNumber;
    private boolean specificRevisionDetailsOnly;

    public DataBagResolutionRequestContext() {
    	super();
    }
    
    /**
     * Leaves the revision null, so specificRevisionDetailsOnly stays false.
     */
    public DataBagResolutionRequestContext(String dataBagId) {
        this.dataBagId = dataBagId;
    }

    public DataBagResolutionRequestContext(String dataBagId, Integer dataBagRevisionNumber) {
        this.dataBagId = dataBagId;
        this.dataBagRevisionNumber = dataBagRevisionNumber;
        this.specificRevisionDetailsOnly = true;
    }

    public String getDataBagId() {
        return dataBagId;
    }

    public void setDataBagId(String dataBagId) {
        this.dataBagId = dataBagId;
    }

    public Integer getDataBagRevisionNumber() {
        return dataBagRevisionNumber;
    }

    /**
     * Unlike withDataBagRevisionNumber, this setter leaves specificRevisionDetailsOnly unchanged,
     * so new DataBagResolutionRequestContext("b") followed by setDataBagRevisionNumber(3) still
     * reports the flag as false.
     */
    public void setDataBagRevisionNumber(Integer dataBagRevisionNumber) {
        this.dataBagRevisionNumber = dataBagRevisionNumber;
    }

    public PlatformBlueprintVersion getPbVersion() {
        return pbVersion;
    }

    public void setPbVersion(PlatformBlueprintVersion pbVersion) {
        this.pbVersion = pbVersion;
    }

    public Integer getPbRevisionNumber() {
        return pbRevisionNumber;
    }

    public void setPbRevisionNumber(Integer pbRevisionNumber) {
        this.pbRevisionNumber = pbRevisionNumber;
    }

    public PlatformModelVersion getPmVersion() {
        return pmVersion;
    }

    public void setPmVersion(PlatformModelVersion pmVersion) {
        this.pmVersion = pmVersion;
    }

    public Integer getPmRevisionNumber() {
        return pmRevisionNumber;
    }

    public void setPmRevisionNumber(Integer pmRevisionNumber) {
        this.pmRevisionNumber = pmRevisionNumber;
    }

    /**
     * No setter exists for the flag, so once true it stays true for the life of the object.
     */
    public boolean isSpecificRevisionDetailsOnly() {
        return specificRevisionDetailsOnly;
    }

    public DataBagResolutionRequestContext withDataBagId(String dataBagId) {
        this.dataBagId = dataBagId;
        return this;
    }

    /**
     * Sets the flag even for a null revision number.
     */
    public DataBagResolutionRequestContext withDataBagRevisionNumber(Integer dataBagRevisionNumber) {
        this.dataBagRevisionNumber = dataBagRevisionNumber;
        this.specificRevisionDetailsOnly = true;
        return this;
    }

    /**
     * The platform fields have no bearing on the flag; each of these with methods just stores its
     * argument and returns this for chaining.
     */
    public DataBagResolutionRequestContext withPlatformBlueprintVersion(PlatformBlueprintVersion pbVersion) {
        this.pbVersion = pbVersion;
        return this;
    }

    public DataBagResolutionRequestContext withPlatformBlueprintRevisionNumber(Integer pbRevisionNumber) {
        this.pbRevisionNumber = pbRevisionNumber;
        return this;
    }

    public DataBagResolutionRequestContext withPlatformModelVersion(PlatformModelVersion pmVersion) {
        this.pmVersion = pmVersion;
        return this;
    }

    public DataBagResolutionRequestContext withPlatformModelRevisionNumber(Integer pmRevisionNumber) {
        this.pmRevisionNumber = pmRevisionNumber;
        return this;
    }
}
