/*
 * Looks up workflows by id from a map that Spring fills with every Workflow bean, keyed by bean
 * name.
 */
package com.tortara.fusioncloud.common.workflow;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Catalog of defined workflows
 */
@Component
public class WorkflowCatalog {

    /**
     * With required set to false, the application can start with no Workflow beans, and this map
     * is then left unset.
     */
    @Autowired(required = false)
    private Map<String, ? extends Workflow> workflows;

    public Workflow getWorkflow(String workflowId){
        // An id with no matching bean yields null.
        return workflows.get(workflowId);
    }

}
