package com.tortara.fusioncloud.release.serverconfig.discovery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A credential held by a CI server: its id there and the user name it is for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
