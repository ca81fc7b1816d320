/*
 * Bundles optional filters for looking up platform instance actions: a temporal state, an action
 * type, a lifecycle status and a user name. Each is a plain field with no checks, so any filter
 * left unset stays null.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.TemporalState;

public class PlatformInstanceActionSearchCriteria 
{
    // -------------------------------------------------------------------------
    private TemporalState               temporalState;
    private PlatformInstanceActionType  type;
    private LifecycleStatus             status;
    /**
     * The user is held as a plain string with no format or existence check.
     */
    private String                      user;
    // -------------------------------------------------------------------------
    public PlatformInstanceActionSearchCriteria()
    {
    }
    // -------------------------------------------------------------------------
    
    public PlatformInstanceActionSearchCriteria(TemporalState temporalState) {
        // Sets only the temporal state; type, status and user stay null until their setters are
        // called.
        this.temporalState = temporalState;
    }
    
    public TemporalState getTemporalState() {
        return temporalState;
    }
    
    public void setTemporalState(TemporalState temporalState) {
        this.temporalState = temporalState;
    }
    
    /**
     * @return the type
     */
    public PlatformInstanceActionType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(PlatformInstanceActionType type) {
        this.type = type;
    }

    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the status
     */
    public LifecycleStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(LifecycleStatus status) {
        this.status = status;
    }

}
