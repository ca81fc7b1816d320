package com.tortara.fusioncloud.common.workflow;

import com.tortara.fusioncloud.exception.workflow.WorkflowException;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.impl.ContextBase;

public interface Step<T extends ContextBase> extends Command {

    /**
     * Typed form of Command.execute; returning true ends the chain, so later steps are not run.
     */
    boolean execute(T context) throws WorkflowException;

    /**
     * Returns true if the step must not be executed given the context
     *
     * @param context the step context
     * @return true if the step must be skipped, otherwise false
     */
    boolean skip(T context) throws WorkflowException;
}
