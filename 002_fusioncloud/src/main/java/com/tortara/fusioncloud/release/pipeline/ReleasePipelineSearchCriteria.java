package com.tortara.fusioncloud.release.pipeline;

import java.io.Serializable;

/**
 * Search filter for release pipelines. A null field does not filter; values are compared without
 * regard to case.
 */
public class ReleasePipelineSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String groupName;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
