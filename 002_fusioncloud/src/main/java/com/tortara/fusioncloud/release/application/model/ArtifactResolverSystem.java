/*
 * Holds the inputs used with a binary repository for one artifact: the artifact coordinate string,
 * the repository base path and type, optional custom settings content, credentials and a local
 * download directory. It is a plain holder with no annotations and no Serializable marker. Every
 * field starts null until it is set.
 */
package com.tortara.fusioncloud.release.application.model;

import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;

import java.io.File;

/**
 * Artifact Resolver System Model
 */
public class ArtifactResolverSystem {

    private String artifactGAPCV;
    private String repositoryBasePath;
    private BinaryRepositoryType repositoryType;
    /**
     * A boxed Boolean, so it can be null as well as true or false. A caller that unboxes it, for
     * example in an if condition, throws NullPointerException when it was never set.
     */
    private Boolean useCustomSettingsFile;
    private String settingsFileContent;
    private String username;
    private String password;
    /**
     * A File only names a location; setting it creates nothing on disk.
     */
    private File downloadDirectory;

    public String getArtifactGAPCV() {
        return artifactGAPCV;
    }

    public void setArtifactGAPCV(String artifactGAPCV) {
        this.artifactGAPCV = artifactGAPCV;
    }

    public String getRepositoryBasePath() {
        return repositoryBasePath;
    }

    public void setRepositoryBasePath(String repositoryBasePath) {
        this.repositoryBasePath = repositoryBasePath;
    }

    public BinaryRepositoryType getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(BinaryRepositoryType repositoryType) {
        this.repositoryType = repositoryType;
    }

    public Boolean getUseCustomSettingsFile() {
        return useCustomSettingsFile;
    }

    public void setUseCustomSettingsFile(Boolean useCustomSettingsFile) {
        this.useCustomSettingsFile = useCustomSettingsFile;
    }

    public String getSettingsFileContent() {
        return settingsFileContent;
    }

    public void setSettingsFileContent(String settingsFileContent) {
        this.settingsFileContent = settingsFileContent;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public File getDownloadDirectory() {
        return downloadDirectory;
    }

    public void setDownloadDirectory(File downloadDirectory) {
        this.downloadDirectory = downloadDirectory;
    }

}
