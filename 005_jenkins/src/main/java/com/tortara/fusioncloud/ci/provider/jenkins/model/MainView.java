package com.tortara.fusioncloud.ci.provider.jenkins.model;

import java.util.List;

/**
 * The server's top-level view: the jobs it holds.
 */
public class MainView extends BaseModel {

    private List<Job> jobs;

    public List<Job> getJobs() {
        return jobs;
    }
}
