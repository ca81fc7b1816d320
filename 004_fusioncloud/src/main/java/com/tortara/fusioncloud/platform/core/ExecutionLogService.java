/*
 * Execution log operations beyond basic CRUD: marking a log completed and updating its log text,
 * both by log id.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.platform.model.ExecutionLog;

public interface ExecutionLogService extends BasicCrudBusinessService<ExecutionLog> {
	public void markCompleted(String logId);

	public void updateLog(String logId, String logs);
}
