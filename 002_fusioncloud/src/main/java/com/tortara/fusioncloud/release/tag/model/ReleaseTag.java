/*
 * Records a named tag on a stream stage deployment, together with the platform and application
 * info it captured. All fields are mutable and can be set independently.
 */
package com.tortara.fusioncloud.release.tag.model;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.release.pipeline.AppInfoContainer;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;

/**
 * A named marker on a completed stream stage deployment. It records the platform blueprint and
 * model versions and the application blueprints that were deployed.
 */
public class ReleaseTag extends EntityBase {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private PlatformInfo platform;
    private AppInfoContainer appInfo;
    /**
     * This field holds the whole deployment object, not an id, and setting it does not check that
     * the deployment is completed.
     */
    private StreamStageDeployment streamStageDeployment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PlatformInfo getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformInfo platform) {
        this.platform = platform;
    }

    public AppInfoContainer getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoContainer appInfo) {
        this.appInfo = appInfo;
    }

    public StreamStageDeployment getStreamStageDeployment() {
        return streamStageDeployment;
    }

    public void setStreamStageDeployment(StreamStageDeployment streamStageDeployment) {
        this.streamStageDeployment = streamStageDeployment;
    }

    /**
     * Returns only the name, so a tag in logs or lists reads as its name. When the name is unset
     * this returns null, and string concatenation then prints "null".
     */
    @Override
    public String toString() {
        return name;
    }
}
