/*
 * Maps one row of PLATFORM_BLUEPRINT_VERSION, the owning side of the link to its blueprint. The
 * unique pair of blueprint id and version number lets a blueprint hold each version number only
 * once, which matches PlatformBlueprintEntity.getVersions rejecting duplicate numbers. The row
 * carries notes, a design state and a status, both enums stored by name, plus an optional service
 * template and the release tags that point back to it.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * One version of a platform blueprint, holding its service template.
 */
@Entity
@Table(name = "PLATFORM_BLUEPRINT_VERSION", uniqueConstraints = @UniqueConstraint(columnNames = {"PLATFORM_BLUEPRINT_ID", "VERSION_NUMBER"}))
public class PlatformBlueprintVersionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // Required and lazily loaded. PlatformBlueprintEntity.addVersion sets it, and a version saved
    // without it fails the not-null join column.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PLATFORM_BLUEPRINT_ID", nullable = false)
    private PlatformBlueprintEntity blueprint;

    @Column(name = "VERSION_NUMBER", nullable = false)
    private String versionNumber;

    @Column(name = "VERSION_NOTES")
    private String versionNotes;

    @Column(name = "DESIGN_STATE")
    @Enumerated(EnumType.STRING)
    private DesignState designState;

    // The field is versionStatus but the column is STATUS: JPQL queries use the field name, native
    // SQL uses the column name.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState versionStatus;

    // Saved and removed with the version.
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "SERVICE_TEMPLATE_ID", nullable = true)
    private ServiceTemplateEntity serviceTemplate;

    // Release tags taken from this version go when the version is removed.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "platformBlueprintVersion", cascade = CascadeType.REMOVE)
    private List<ReleaseTagEntity> releaseTags;

    public PlatformBlueprintEntity getBlueprint() {
        return blueprint;
    }

    public void setBlueprint(PlatformBlueprintEntity blueprint) {
        this.blueprint = blueprint;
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

    // Because the template cascades ALL, setting a new one and saving the version persists it too.
    // The nullable join column lets a version exist without any template.
    public ServiceTemplateEntity getServiceTemplate() {
        return serviceTemplate;
    }

    public void setServiceTemplate(ServiceTemplateEntity serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
    }

    // orphanRemoval is not set, so taking a tag out of this list does not delete it. Each tag's
    // own platformBlueprintVersion field is the side that is saved.
    public List<ReleaseTagEntity> getReleaseTags() {
        return releaseTags;
    }

    public void setReleaseTags(List<ReleaseTagEntity> releaseTags) {
        this.releaseTags = releaseTags;
    }
}
