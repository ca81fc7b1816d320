package com.tortara.fusioncloud.ci.provider.jenkins.model;

import com.tortara.fusioncloud.ci.provider.jenkins.driver.JenkinsHttpClient;

/**
 * Base of the objects read from Jenkins. The client lets an object make its own follow-up
 * requests; it is not part of the JSON and is attached after reading.
 */
public class BaseModel {

    JenkinsHttpClient client;

    public JenkinsHttpClient getClient() {
        return client;
    }

    public void setClient(final JenkinsHttpClient client) {
        this.client = client;
    }
}
