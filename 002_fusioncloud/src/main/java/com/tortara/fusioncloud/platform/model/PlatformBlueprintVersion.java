/*
 * Describes one version of a blueprint: its number, notes, design and status states, the service
 * template, two revision numbers, a label and a model count, plus a link back to the parent
 * blueprint. The parent is marked @JsonUnwrapped, so when Jackson writes a version, the
 * blueprint's properties appear at the same level as the version's own rather than under a parent
 * key. All fields are set through setters after the no-argument constructor, with no checks
 * between them.
 */
package com.tortara.fusioncloud.platform.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.io.Serializable;

/**
 * Represents a particular version of a platform {@link PlatformBlueprint blueprint}.
 */
public class PlatformBlueprintVersion implements Serializable
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    /**
     * When this version is also the parent's currentVersion or sits in its versions list, the two
     * objects refer to each other, so anything that walks the whole graph meets both links.
     */
    @JsonUnwrapped
    private PlatformBlueprint               parent;
    private String                          versionNumber;
    private String                          versionNotes;
    private DesignState                     designState;
    private EntityState                     versionStatus;
    /**
     * Boxed Boolean with three states: true, false, and null when never set. Code that tests it
     * with if (isLatest()) throws NullPointerException when it is null.
     */
    private Boolean                         latest;
    private ServiceTemplate                 serviceTemplate;
    /**
     * The latest revision and the latest committed revision are kept as two boxed numbers, each
     * null until set, and nothing here keeps the committed one at or below the latest.
     */
    private Integer                         latestRevisionNumber;
    private Integer                         latestCommittedRevisionNumber;
    private String                          versionLabel;
    /**
     * A plain int, so it reads 0 until set, and that cannot be told apart from a version with no
     * models.
     */
    private int                             modelCount;
    // -------------------------------------------------------------------------
    public PlatformBlueprintVersion() {
    }
    // -------------------------------------------------------------------------

    public PlatformBlueprint getParent() {
        return parent;
    }

    public void setParent(PlatformBlueprint parent) {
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

    public void setVersionStatus(EntityState versionStatus) {
        this.versionStatus = versionStatus;
    }

    public Boolean isLatest() {
        return latest;
    }

    public void setLatest(Boolean latest) {
        this.latest = latest;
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
        return versionLabel;
    }

    public void setVersionLabel(String versionLabel) {
        this.versionLabel = versionLabel;
    }

    public int getModelCount() {
        return modelCount;
    }

    public void setModelCount(int modelCount) {
        this.modelCount = modelCount;
    }
}
