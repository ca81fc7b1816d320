/*
 * Lightweight handle on a single build, holding its number, its URL and the HTTP client inherited
 * from BaseModel. details() fetches the full record from that URL. Job.build creates these objects
 * from the queue URL returned after a build is triggered.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model;

import com.tortara.fusioncloud.ci.provider.jenkins.driver.JenkinsHttpClient;

import java.io.IOException;

/**
 * Represents a build. The lightweight build object doesn't carry much details
 * apart from basic attributes.
 */
public class Build extends BaseModel {

    int number;
    String url;

    public Build() {
        super();
    }

    public Build(final String url, final JenkinsHttpClient client) {
        this.url = url;
        this.client = client;
    }

    /**
     * Copies the number and URL and reuses the same client instance as the source build.
     */
    public Build(final Build from) {
        this(from.getNumber(), from.getUrl(), from.getClient());
    }

    public Build(final int number, final String url, final JenkinsHttpClient client) {
        this.number = number;
        this.url = url;
        this.client = client;
    }

    public int getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sends a GET to url through the client given to a constructor and maps the response onto
     * BuildWithDetails.
     */
    public BuildWithDetails details() throws IOException {
        return client.get(url, BuildWithDetails.class);
    }

    @Override
    public String toString() {
        return "Build [number=" + number + ", url=" + url + "]";
    }
}
