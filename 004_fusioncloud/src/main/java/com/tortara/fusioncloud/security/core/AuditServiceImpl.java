/*
 * Stores audit events off the caller's thread and reads them back synchronously. Both save
 * overloads wrap the events in a task handed to the injected executor, so save can return before
 * anything is written and write failures are only logged; query and getCount go straight to the
 * persistence service.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;
import com.tortara.fusioncloud.security.audit.persistence.AuditEventPersistenceService;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

@Component
public class AuditServiceImpl implements AuditService {

    private static final Logger logger = LoggerFactory.getLogger( AuditServiceImpl.class );

    @Autowired
    private AuditEventPersistenceService persistenceService;

    @Autowired
    private TaskExecutor executor;

    @Override public void save( String commandID, AuditEvent auditEvent ) {
        // A single event becomes a one-element list so both overloads share the same task path.
        save( commandID, Arrays.asList( auditEvent ) );
    }

    @Override public void save( String commandID, List<AuditEvent> auditEvents ) {
        // Whether the task runs on another thread or inline depends on the configured
        // TaskExecutor.
        executor.execute( new AuditPersistenceTask( commandID, auditEvents ) );
    }

    @Override public List<AuditEvent> query( AuditSearchCriteria auditSearchCriteria,
            PaginationControl paginationControl  ) {
        return persistenceService.query( auditSearchCriteria, paginationControl );
    }

    @Override public int getCount( AuditSearchCriteria auditSearchCriteria ) {
        return persistenceService.getCount( auditSearchCriteria );
    }

    private class AuditPersistenceTask implements Runnable {
        private String conversationId;
        private List<AuditEvent> events;

        AuditPersistenceTask( String conversationId, List<AuditEvent> events ) {
            this.conversationId = conversationId;
            this.events = events;
        }

        /**
         * Exceptions are caught and logged at warn level so a failed write does not propagate out
         * of the executor's thread; the events are not retried.
         */
        @Override public void run() {
            try {
                persistenceService.save( conversationId, events );
            } catch ( Exception e ) {
                logger.warn( "Unable to persist the audit event", e );
            }
        }
    }
}
