/*
 * Holds one artifact as a resource of kind "ARTIFACT": its Maven coordinates, status, versions,
 * managing party, child artifacts and a contextual-info object that is flattened into the
 * artifact's own JSON. getInfo creates the contextual info on first access. As a result, the
 * abpcount and deleted-in-new-revision accessors always have an object to read from or write to,
 * even before setInfo is called. buildArifact is a factory that fills the coordinates and the
 * binary version in one step.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.ArrayList;
import java.util.List;

public class Artifact extends Resource {
    private static final long serialVersionUID = -100956455073026714L;
    private MavenModel mavenModel;
    private Boolean topLevel;
    private String componentType;
    private EntityState status;
    private List<ArtifactVersion> versions;
    private ArtifactManagedBy managedBy;
    private ArtifactVersion currentArtifactVersion;
    private List<Artifact> children;
    @JsonUnwrapped
    private ArtifactContextualInfo info;

    /**
     * Passes the fixed type string "ARTIFACT" to the Resource constructor, so every instance
     * carries the same resource kind.
     */
    public Artifact() {
        super("ARTIFACT");
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public Boolean getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(Boolean topLevel) {
        this.topLevel = topLevel;
    }

    public MavenModel getMavenModel() {
        return mavenModel;
    }

    public void setMavenModel(MavenModel mavenModel) {
        this.mavenModel = mavenModel;
    }

    @Override
    public EntityState getStatus() {
        return status;
    }

    @Override
    public void setStatus(EntityState status) {
        this.status = status;
    }

    public List<ArtifactVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<ArtifactVersion> versions) {
        this.versions = versions;
    }

    public List<Artifact> getChildren() {
        return children;
    }

    public void setChildren(List<Artifact> children) {
        this.children = children;
    }

    public ArtifactContextualInfo getInfo() {
        // Because info is created on first read, a caller never gets null here, and a
        // setInfo(null) is quietly replaced by a fresh empty object on the next read.
        if (null == info) {
            info = new ArtifactContextualInfo();
        }
        return info;
    }

    public void setInfo(ArtifactContextualInfo info) {
        this.info = info;
    }

    /**
     * Delegates through getInfo, so this never fails for a missing info object but returns null
     * until a count has been set.
     */
    public Long getAbpcount() {
        return getInfo().getAbpcount();
    }

    public void setAbpcount(Long abpcount) {
        getInfo().setAbpcount(abpcount);
    }

    public Boolean isDeletedInNewRevision() {
        return getInfo().getIsDeletedInNewRevision();
    }

    public void setDeletedInNewRevision(Boolean isDeletedInNewRevision) {
        getInfo().setIsDeletedInNewRevision(isDeletedInNewRevision);
    }

    public ArtifactManagedBy getManagedBy() {
        return managedBy;
    }

    public void setManagedBy(ArtifactManagedBy managedBy) {
        this.managedBy = managedBy;
    }

    /**
     * Backed by the currentArtifactVersion field; the getter and setter read and write that single
     * field.
     */
    public ArtifactVersion getInitialVersion() {
        return currentArtifactVersion;
    }

    public void setInitialVersion(ArtifactVersion currentArtifactVersion) {
        this.currentArtifactVersion = currentArtifactVersion;
    }

    public void addBuildSequence(Integer buildSequence) {
    }

    /**
     * The children list is created lazily on the first add; entries are appended as given, with no
     * check for null or duplicates.
     */
    public void addChild(Artifact artifact) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(artifact);
    }

    public void addChild(String artifactId, Integer startingFromBuildSequence, Integer endingAtBuildSequence) {
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    /**
     * The resulting artifact has only its Maven model and binary version filled; status, versions,
     * children and the other info fields stay null.
     */
    public static Artifact buildArifact(String groupId, String artifactId, String classifier, String packaging, String binaryVersion) {
        Artifact artifact = new Artifact();
        artifact.setMavenModel(new MavenModel(groupId, artifactId, classifier, packaging));

        ArtifactContextualInfo info = new ArtifactContextualInfo();
        info.setBinaryVersion(binaryVersion);
        artifact.setInfo(info);
        return artifact;
    }
}
