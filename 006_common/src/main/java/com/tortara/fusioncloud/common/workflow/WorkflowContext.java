package com.tortara.fusioncloud.common.workflow;

import org.apache.commons.chain.impl.ContextBase;

/**
 * Context handed from step to step of a workflow: a key/value store plus the exception, if any,
 * that a step raised. {@link StepBase} records that exception here, and later steps are skipped
 * while it is set.
 */
public class WorkflowContext extends ContextBase {

    private static final long serialVersionUID = 1L;

    private boolean hasException;
    private Exception exception;

    /**
     * Stores the value under the key; a null value is kept as an entry too.
     */
    public void set(String key, Object value) {
        put(key, value);
    }

    public boolean isHasException() {
        return hasException;
    }

    public void setHasException(boolean hasException) {
        this.hasException = hasException;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
