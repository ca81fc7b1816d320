/*
 * Describes one version of a platform model: its number, notes, design and entity states, the
 * blueprint version it rests on, a latest flag, its service template, revision counters and
 * labels. The parent field points back at the owning PlatformModel and carries @JsonUnwrapped, so
 * Jackson writes the parent's properties inline in this version's JSON instead of nesting them
 * under a parent key. All other members are plain accessor pairs with no checks.
 */
package com.tortara.fusioncloud.platform.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

/**
 * Represents a particular version of platform {@link PlatformModel model}.
 *
 */
public class PlatformModelVersion
{
    // -------------------------------------------------------------------------
    @JsonUnwrapped
    private PlatformModel                   parent;
    /**
     * The version number is kept as a string, separate from the Integer revision counters further
     * down.
     */
    private String                          versionNumber;
    private String                          versionNotes;
    private DesignState                     designState;
    private EntityState                     versionStatus;
    private PlatformBlueprintVersion        blueprintVersion;
    /**
     * Boxed flag, so isLatest can return null; PlatformModel.setInitialVersion sets it to true on
     * the version it makes current.
     */
    private Boolean                         latest;
    private ServiceTemplate                 serviceTemplate;
    /**
     * There are two revision counters, the latest revision and the latest committed one, and
     * nothing here keeps them in any order relative to each other.
     */
    private Integer                         latestRevisionNumber;
    private Integer                         latestCommittedRevisionNumber;
    private String                          versionLabel;
    private String                          versionSuffixLabel;
    // -------------------------------------------------------------------------
    public PlatformModelVersion() {
    }
    // -------------------------------------------------------------------------
    /**
     * @return the parent
     */
    public PlatformModel getParent() {
        // Returns the back-reference set by setParent; PlatformModel.addVersion does not set it,
        // so it stays null unless set directly.
        return parent;
    }
    
    /**
     * @param parent the parent to set
     */
    public void setParent(PlatformModel parent) {
        // Neither this setter nor PlatformModel.addVersion updates the other side, so the model's
        // version list and this back-reference agree only if both are set by the caller.
        this.parent = parent;
    }
    

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
    
    public String getVersionNotes() {
        return versionNotes;
    }

    public void setVersionNotes(String versionNotes) {
        this.versionNotes = versionNotes;
    }
    

    public DesignState getDesignState() {
        return designState;
    }

    public void setDesignState(DesignState designState) {
        this.designState = designState;
    }
    

    public EntityState getVersionStatus() {
        return versionStatus;
    }

    
    /**
     * The parameter is named status but fills versionStatus.
     */
    public void setVersionStatus(EntityState status) {
        this.versionStatus = status;
    }
    
    public PlatformBlueprintVersion getBlueprintVersion() {
        return blueprintVersion;
    }
    

    public void setBlueprintVersion(PlatformBlueprintVersion blueprintVersion) {
        this.blueprintVersion = blueprintVersion;
    }
    
    /**
     * Returns the wrapper as stored, so a version never marked returns null rather than false, and
     * unboxing it then throws NullPointerException.
     */
    public Boolean isLatest() {
        return latest;
    }
    

    public void setLatest(Boolean isLatest) {
        this.latest = isLatest;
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

    public Integer getLatestCommittedRevisionNumber() {
        return latestCommittedRevisionNumber;
    }

    public void setLatestCommittedRevisionNumber(Integer latestCommittedRevisionNumber) {
        this.latestCommittedRevisionNumber = latestCommittedRevisionNumber;
    }

    public String getVersionLabel() {
        // The label and suffix label are separate strings; nothing here joins them with each other
        // or with the version number.
        return versionLabel;
    }

    public void setVersionLabel(String versionLabel) {
        this.versionLabel = versionLabel;
    }

    public String getVersionSuffixLabel() {
        return versionSuffixLabel;
    }

    public void setVersionSuffixLabel(String versionSuffixLabel) {
        this.versionSuffixLabel = versionSuffixLabel;
    }
}
