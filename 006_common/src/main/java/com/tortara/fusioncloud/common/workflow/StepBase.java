package com.tortara.fusioncloud.common.workflow;

import com.tortara.fusioncloud.exception.workflow.WorkflowException;

import org.apache.commons.chain.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StepBase<T extends WorkflowContext> implements Step<T> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    public final boolean execute(Context context) throws WorkflowException {
        // The cast is outside the try, so a context of the wrong type propagates instead of being
        // recorded.
        T ctx = (T) context;
        try {
            // Once an earlier step has recorded an exception, later steps are passed over unless
            // they override continueIfException; returning false lets the chain go on.
            if (skip(ctx) || (!continueIfException() && ctx.isHasException())) {
                return false;
            }

            logger.info("Executing step");
            return execute(ctx);
        } catch (Exception ex) {
            logger.debug("Error occurred during step execution", ex);
            ctx.setHasException(true);
            ctx.setException(ex);
            return false;
        }
    }

    /**
     * Step's logic must be implemented there.
     * @param context the step context
     * @return true if the chain processing must be stopped, otherwise false
     * @throws WorkflowException
     */
    @Override
    public abstract boolean execute(T context) throws WorkflowException;

    /**
     * default step skip policy : no skip
     *
     * @param context the step context
     * @return true if the step execution must be skipped given the context
     */
    @Override
    public boolean skip(T context) throws WorkflowException {
        return false;
    }


    /**
     * Indicates if the workflow execution must continue if an exception has been
     * raised by a previous step
     *
     * @return true if workflow execution must continue after exception, otherwise false
     */
    public boolean continueIfException(){
        return false;
    }

}
