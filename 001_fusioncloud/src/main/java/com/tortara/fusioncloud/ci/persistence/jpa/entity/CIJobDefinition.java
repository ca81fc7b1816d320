package com.tortara.fusioncloud.ci.persistence.jpa.entity;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Lob;

/**
 * A CI job name with its parameters, embedded into the owning entity's table
 * (ApplicationBlueprintEntity overrides both column names).
 */
@Embeddable
public class CIJobDefinition {

    @Column(name = "JOB_NAME")
    private String jobName;

    @Lob
    @Column(name = "JOB_PARAMS")
    private String jobParams;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobParams() {
        return jobParams;
    }

    public void setJobParams(String jobParams) {
        this.jobParams = jobParams;
    }
}
