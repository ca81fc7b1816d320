/*
 * JPA entity for table RELEASE_TAG_APP_BLUEPRINT; each row ties one application blueprint, named
 * by id, version and revision number, to a release tag through the RELEASE_TAG_ID foreign key. Id
 * and audit columns come from EntityBase.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "RELEASE_TAG_APP_BLUEPRINT")
public class ReleaseTagApplicationBlueprintEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Eager fetch loads the owning release tag whenever this row is read, and the non-null join
     * column means a tag must be set before the row is flushed.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "RELEASE_TAG_ID", nullable = false)
    private ReleaseTagEntity releaseTag;

    @Column(name = "APP_BLUEPRINT_ID", nullable = false)
    private String appBlueprintId;

    @Column(name = "APP_BLUEPRINT_VERSION", nullable = false)
    private String appBlueprintVersion;

    @Column(name = "APP_BLUEPRINT_REVISION_NUMBER", nullable = false)
    private Integer appBlueprintRevisionNumber;

    /**
     * The only optional column: sequence may stay null, unlike the blueprint id, version and
     * revision number.
     */
    @Column(name = "SEQUENCE")
    private Integer sequence;

    public ReleaseTagEntity getReleaseTag() {
        return releaseTag;
    }

    public void setReleaseTag(ReleaseTagEntity releaseTag) {
        this.releaseTag = releaseTag;
    }

    public String getAppBlueprintId() {
        return appBlueprintId;
    }

    public void setAppBlueprintId(String appBlueprintId) {
        this.appBlueprintId = appBlueprintId;
    }

    public String getAppBlueprintVersion() {
        return appBlueprintVersion;
    }

    public void setAppBlueprintVersion(String appBlueprintVersion) {
        this.appBlueprintVersion = appBlueprintVersion;
    }

    public Integer getAppBlueprintRevisionNumber() {
        return appBlueprintRevisionNumber;
    }

    public void setAppBlueprintRevisionNumber(Integer appBlueprintRevisionNumber) {
        this.appBlueprintRevisionNumber = appBlueprintRevisionNumber;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
