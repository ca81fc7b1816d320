/*
 * Maps the serverConfiguration part of a CI server's discovery JSON, nesting one BaseConfigDef
 * with lists of CredentialDef and BinaryRepoDef. Jackson skips unknown properties.
 */
package com.tortara.fusioncloud.release.serverconfig.discovery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * What a CI server reports about itself: its build tools, the credentials it holds and the binary
 * repositories it knows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private BaseConfigDef baseConfigDef;
    /**
     * Null, not empty, when the JSON lacks the property, so callers must check for null before
     * iterating these lists.
     */
    private List<CredentialDef> credentials;
    private List<BinaryRepoDef> binaryRepoDefs;

    public BaseConfigDef getBaseConfigDef() {
        return baseConfigDef;
    }

    public void setBaseConfigDef(BaseConfigDef baseConfigDef) {
        this.baseConfigDef = baseConfigDef;
    }

    public List<CredentialDef> getCredentials() {
        return credentials;
    }

    public void setCredentials(List<CredentialDef> credentials) {
        this.credentials = credentials;
    }

    public List<BinaryRepoDef> getBinaryRepoDefs() {
        return binaryRepoDefs;
    }

    public void setBinaryRepoDefs(List<BinaryRepoDef> binaryRepoDefs) {
        this.binaryRepoDefs = binaryRepoDefs;
    }
}
