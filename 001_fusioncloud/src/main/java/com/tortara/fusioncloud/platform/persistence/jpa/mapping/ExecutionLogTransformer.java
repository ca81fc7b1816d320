package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.ExecutionLog;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.ExecutionLogEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.ExecutionLogRepository;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Transformer class to map execution log entities into execution logs.
 */
@Component
public class ExecutionLogTransformer {

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private ExecutionLogRepository executionLogRepository;

    /**
     * This is the Dozer mapping name passed to MappingUtility for both directions. It must match
     * the configured mapping name.
     */
    String EXECUTION_LOG = "executionLog";

    /**
     * Transform source log entity into target execution log.
     * 
     * @param sourceLogEntity source log entity.
     * 
     * @return target execution log.
     */
    public ExecutionLog mapOne(ExecutionLogEntity sourceLogEntity) {

        ExecutionLog targetLog = new ExecutionLog();

        // Reading always uses the full (non-patch) mapping.
        String mapId = MappingUtility.getDozerMapId(EXECUTION_LOG, false);
        dozerMapper.map(sourceLogEntity, targetLog, mapId);

        return targetLog;
    }
    
    /**
     * Transform source execution log into target log entity.
     * 
     * @param sourceExecutionLog source execution log.
     * @param patch patch flag.
     * 
     * @return target execution log entity.
     */
    public ExecutionLogEntity mapOne(ExecutionLog sourceExecutionLog, boolean patch) {

        // The generated id is written back onto the caller's object, so the caller can read the
        // new id after this returns.
        if (sourceExecutionLog.getId() == null) {
            sourceExecutionLog.setId(UuidUtility.generate());
        }
        String id = sourceExecutionLog.getId();

        // An existing entity is updated in place so that saving updates the row. An unknown id
        // yields a fresh entity.
        ExecutionLogEntity targetExecutionLogEntity = executionLogRepository.findByExternalId(id);
        if (targetExecutionLogEntity == null) {
            targetExecutionLogEntity = new ExecutionLogEntity();
        }

        // The patch flag selects the Dozer mapping variant.
        String mapId = MappingUtility.getDozerMapId(EXECUTION_LOG, patch);
        dozerMapper.map(sourceExecutionLog, targetExecutionLogEntity, mapId);

        return targetExecutionLogEntity;
    }
}
