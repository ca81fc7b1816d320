/*
 * Adds two calls to the generic ExecutionLog persistence operations, both addressed by log id: one
 * marks a log completed and one writes its text.
 */
package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.ExecutionLog;

/**
 * Persistence of execution logs.
 */
public interface ExecutionLogPersistenceService extends PersistenceService<ExecutionLog> {

    void markCompleted(String logId);

    void updateLog(String logId, String logs);

}
