/*
 * Receives the build tool names reported in a CI server's discovery answer. Jackson fills it and
 * skips any extra JSON properties, so added server fields do not break parsing.
 */
package com.tortara.fusioncloud.release.serverconfig.discovery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The names of the first JDK and the first Maven installation configured on a CI server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseConfigDef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Either name stays null when the answer omits it.
     */
    private String firstAvailableJdk;
    private String firstAvailableMaven;

    public String getFirstAvailableJdk() {
        return firstAvailableJdk;
    }

    public void setFirstAvailableJdk(String firstAvailableJdk) {
        this.firstAvailableJdk = firstAvailableJdk;
    }

    public String getFirstAvailableMaven() {
        return firstAvailableMaven;
    }

    public void setFirstAvailableMaven(String firstAvailableMaven) {
        this.firstAvailableMaven = firstAvailableMaven;
    }
}
