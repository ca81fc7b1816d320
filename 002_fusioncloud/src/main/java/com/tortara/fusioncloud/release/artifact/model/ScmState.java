/*
 * Records a source location as repository url, branch and commit strings. Three constructors let
 * the commit, or every field, be left out and set later.
 */
package com.tortara.fusioncloud.release.artifact.model;

import java.io.Serializable;

/**
 * Where a build's sources came from: repository url, branch and commit.
 */
public class ScmState implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String branch;
    private String commit;

    public ScmState() {
    }

    /**
     * Leaves commit null for when only the branch is known; setCommit can add it afterwards.
     */
    public ScmState(String url, String branch) {
        this.url = url;
        this.branch = branch;
    }

    public ScmState(String url, String branch, String commit) {
        this.url = url;
        this.branch = branch;
        this.commit = commit;
    }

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
