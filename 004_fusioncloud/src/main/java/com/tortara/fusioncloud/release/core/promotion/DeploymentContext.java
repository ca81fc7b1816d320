/*
 * Mutable holder passed through a deployment. The base workspace, instance context and property
 * map are fixed when it is built. The artifact, its workspace and root, its metadata and the
 * config plan location are filled in later through setters. Each of those getters returns null
 * until its setter has run.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;

import java.io.File;
import java.util.Map;
import java.util.Objects;

public class DeploymentContext {

    /**
     * The caller's map is kept by reference, not copied, so the constructor's null cleanup also
     * changes the caller's map, and later changes by either side are shared.
     */
    private final Map<String, String> properties;
    private final InstanceContext instanceContext;
    private final File baseWorkspaceDirectory;
    /**
     * Every field from here down is set after construction by whichever step resolves the
     * artifact; readers must expect null before then.
     */
    private File artifactWorkspace;
    private File artifactRoot;
    private Artifact artifact;
    private ArtifactMetadata artifactMetadata;
    private Map<String, String> artifactMetadataProperties;
    private String customConfigPlanLocation;

    public DeploymentContext(final File baseWorkspaceDirectory, final InstanceContext instanceContext, final Map<String, String> properties) {
        this.baseWorkspaceDirectory = baseWorkspaceDirectory;
        this.instanceContext = instanceContext;
        this.properties = properties;
        // Null values are removed in place through the values view, so the map must be modifiable.
        // A read-only map throws UnsupportedOperationException here, while a null or empty map
        // skips the cleanup.
        if (null != this.properties && this.properties.size() > 0) {
            this.properties.values().removeIf(Objects::isNull);
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public InstanceContext getInstanceContext() {
        return instanceContext;
    }

    public File getBaseWorkspaceDirectory() {
        return this.baseWorkspaceDirectory;
    }

    public File getArtifactWorkspace() {
        return this.artifactWorkspace;
    }
    
    public void setArtifactWorkspace(final File artifactWorkspace) {
    	this.artifactWorkspace = artifactWorkspace;
    }
    
    public File getArtifactRoot() {
        return this.artifactRoot;
    }
    
    public void setArtifactRoot(final File artifactRoot) {
    	this.artifactRoot = artifactRoot;
    }

    public Artifact getArtifact() {
        return this.artifact;
    }
    
    public void setArtifact(final Artifact artifact) {
    	this.artifact = artifact;
    }

    public ArtifactMetadata getArtifactMetadata() {
        return this.artifactMetadata;
    }
    
    public void setArtifactMetadata(final ArtifactMetadata artifactMetadata) {
    	this.artifactMetadata = artifactMetadata;
    }

    public Map<String, String> getArtifactMetadataProperties() {
        return this.artifactMetadataProperties;
    }
    
    /**
     * Stored by reference, so changes the caller makes to this map afterwards show through the
     * getter.
     */
    public void setArtifactMetadataProperties(final Map<String, String> properties) {
    	this.artifactMetadataProperties = properties;
    }

    public String getCustomConfigPlanLocation() {
        return this.customConfigPlanLocation;
    }
    
    public void setCustomConfigPlanLocation(final String configPlanLocation) {
    	this.customConfigPlanLocation = configPlanLocation;
    }
}
