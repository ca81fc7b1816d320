/*
 * Maps one row of EXECUTION_LOG. The row holds an external id that must be present and unique, the
 * log text in a LOB column so it is not held to a short string length, and a completion flag.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The log text of a platform instance action, written while the action runs.
 */
@Entity
@Table(name = "EXECUTION_LOG", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ExecutionLogEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Lob
    @Column(name = "EXECUTION_LOG")
    private String executionLog;

    // A Boolean wrapper, so a row can hold null here as well as true or false; check it before
    // unboxing.
    @Column(name = "IS_COMPLETED")
    private Boolean isCompleted;

    public ExecutionLogEntity() {
    }

    // Sets only the external id; the log text and the completion flag stay null until set.
    public ExecutionLogEntity(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExecutionLog() {
        return executionLog;
    }

    public void setExecutionLog(String executionLog) {
        this.executionLog = executionLog;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }
}
