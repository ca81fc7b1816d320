/*
 * Holds the log text of an action run in a single string on top of EntityBase. The text may be
 * passed to the constructor or set later, and the no-argument constructor leaves it null.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * The log text written while a platform instance action runs.
 */
public class ExecutionLog extends EntityBase
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    /**
     * The whole log sits in this one field, and no size limit is applied here.
     */
    private String                          executionLog;
    // -------------------------------------------------------------------------
    public ExecutionLog() {
    }

    public ExecutionLog(String executionLog) {
        this.executionLog = executionLog;
    }
    // -------------------------------------------------------------------------

    public String getExecutionLog() {
        return executionLog;
    }

    public void setExecutionLog(String executionLog) {
        this.executionLog = executionLog;
    }
}
