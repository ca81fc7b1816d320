/*
 * Spring component for execution log operations that passes each call unchanged to the inherited
 * ExecutionLogPersistenceService. It adds no validation, transformation or error handling of its
 * own.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.platform.model.ExecutionLog;
import com.tortara.fusioncloud.platform.persistence.ExecutionLogPersistenceService;

import org.springframework.stereotype.Component;

@Component
public class ExecutionLogServiceImpl extends BasicCrudBusinessServiceImpl<ExecutionLog, ExecutionLogPersistenceService> implements ExecutionLogService {

	@Override
	public void markCompleted(String logId) {
		this.persistenceService.markCompleted(logId);
	}

	@Override
	public void updateLog(String logId, String logs) {
		this.persistenceService.updateLog(logId, logs);
	}
}
