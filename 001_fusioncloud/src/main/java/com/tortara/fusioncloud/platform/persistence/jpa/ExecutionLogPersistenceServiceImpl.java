/*
 * Stores and reads execution log records, converting between the ExecutionLog model and its entity
 * with ExecutionLogTransformer. Ids passed in are external ids, resolved with findByExternalId.
 * Public methods run in a transaction, and because of AutoMapJPAException, JPAExceptionAspect
 * translates their DataAccessException.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.ExecutionLog;
import com.tortara.fusioncloud.platform.persistence.ExecutionLogPersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.ExecutionLogEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.ExecutionLogTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.ExecutionLogRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class ExecutionLogPersistenceServiceImpl implements ExecutionLogPersistenceService {

	@Autowired
	private ExecutionLogRepository repository;

	@Autowired
	private ExecutionLogTransformer transformer;

	@Override
	public ExecutionLog create(ExecutionLog model) {
		// The mapping flag is false, as in update; the blueprint service passes true only from its
		// patch method.
		ExecutionLogEntity logEntity = transformer.mapOne(model, false);
		logEntity = repository.save(logEntity);
		return transformer.mapOne(logEntity);
	}

	public List<ExecutionLog> query(String... dataFilters) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ExecutionLog findOne(String id, String... dataFilters) {
		ExecutionLogEntity logEntity = repository.findByExternalId(id);
		return transformer.mapOne(logEntity);
	}

	@Override
	public ExecutionLog update(String id, ExecutionLog model) {
		// The id is written into the caller's model, so the mapped entity carries it before save.
		model.setId(id);
		ExecutionLogEntity logEntity = transformer.mapOne(model, false);
		logEntity = repository.save(logEntity);
		return transformer.mapOne(logEntity);
	}

	@Override
	public ExecutionLog patch(String id, ExecutionLog model) {
		throw new UnsupportedOperationException();
	}

	public void delete(String id, boolean hard) {
		throw new UnsupportedOperationException();
	}

	public void markCompleted(String logId) {

		// The loaded entity is managed inside the transaction, and the flag change is written by
		// the save that follows.
		ExecutionLogEntity executionLog = repository.findByExternalId(logId);
		executionLog.setIsCompleted(true);

		repository.save(executionLog);

	}

	public void updateLog(String logId, String logs) {
		ExecutionLog executionLog = new ExecutionLog(logs);
		// Called on this rather than through the proxy, so it runs inside the caller's transaction
		// and exception mapping.
		update(logId, executionLog);
	}

}
