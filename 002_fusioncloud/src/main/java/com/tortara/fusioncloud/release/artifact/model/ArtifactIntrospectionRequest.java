/*
 * Gathers what is needed to reach an integration cloud service instance and sign in to it: the
 * service console address, service name and type, scope, identity console address, user name and
 * password. All seven are plain strings set one by one, with no validation here.
 */
package com.tortara.fusioncloud.release.artifact.model;

import java.io.Serializable;

/**
 * Connection details of an integration cloud service instance whose artifacts are introspected.
 */
public class ArtifactIntrospectionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceConsole;
    private String serviceName;
    private String serviceType;
    private String scope;
    /**
     * A separate address from serviceConsole; both are kept exactly as given, with no URL parsing.
     */
    private String idcsConsole;
    /**
     * The credentials are plain strings returned unchanged by their getters, so anything that logs
     * or serializes this object carries the user name and password with it.
     */
    private String userName;
    private String password;

    public String getServiceConsole() {
        return serviceConsole;
    }

    public void setServiceConsole(String serviceConsole) {
        this.serviceConsole = serviceConsole;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getIdcsConsole() {
        return idcsConsole;
    }

    public void setIdcsConsole(String idcsConsole) {
        this.idcsConsole = idcsConsole;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
