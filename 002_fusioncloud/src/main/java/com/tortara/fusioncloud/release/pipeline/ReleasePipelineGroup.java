/*
 * Stores the name and description of a pipeline group as a mutable entity whose id comes from
 * EntityBase.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * A named group that release pipelines are filed under.
 */
public class ReleasePipelineGroup extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * No constructor sets it and nothing checks it, so a group may exist with a null name.
     */
    private String name;
    private String description;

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
}
