/*
 * Embeds three strings (repository URL, branch and commit) as SCM_-prefixed columns of the owning
 * row. None is required, so a build can record only part of its source state.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The source control state a build was made from, embedded into ARTIFACT_BUILD.
 */
@Embeddable
public class ScmStateEmbeddable {

    @Column(name = "SCM_URL")
    private String url;

    @Column(name = "SCM_BRANCH")
    private String branch;

    @Column(name = "SCM_COMMIT")
    private String commit;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCommit() {
        return commit;
    }

    public void setCommit(String commit) {
        this.commit = commit;
    }
}
