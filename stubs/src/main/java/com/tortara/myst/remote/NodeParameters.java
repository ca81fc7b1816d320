/*
 * Stand-in for the engine's NodeParameters (com.tortara.myst.remote), the SSH login of a node. The
 * engine is not part of this build; this holder is written for real.
 */
package com.tortara.myst.remote;

/**
 * How to log in to a node over SSH. The setters are fluent and share their names with the getters.
 * The port is 22 unless set.
 */
public class NodeParameters {

    private String host;
    private String username;
    private String runAsUser;
    private String password;
    private String keyContent;
    private Integer port = 22;

    public NodeParameters host(String host) {
        this.host = host;
        return this;
    }

    public String host() {
        return host;
    }

    public NodeParameters username(String username) {
        this.username = username;
        return this;
    }

    public String username() {
        return username;
    }

    /**
     * The user that commands are meant to run as, when it differs from the login user.
     */
    public NodeParameters runAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
        return this;
    }

    public NodeParameters password(String password) {
        this.password = password;
        return this;
    }

    public String password() {
        return password;
    }

    /**
     * The private key itself (PEM text), not a path to it.
     */
    public NodeParameters keyContent(String keyContent) {
        this.keyContent = keyContent;
        return this;
    }

    public String keyContent() {
        return keyContent;
    }

    public NodeParameters port(Integer port) {
        this.port = port;
        return this;
    }

    public Integer port() {
        return port;
    }
}
