/*
 * Checks that an exception thrown by one step is stored in the context instead of escaping the
 * workflow, and that the steps after it do not run.
 */
package com.tortara.fusioncloud.common.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorkflowTest {

    @Test
    void failureIsKeptInContextAndLaterStepsSkip() throws Exception {
        List<String> executed = new ArrayList<>();
        IllegalStateException failure = new IllegalStateException("step failed");
        StepBase<WorkflowContext> failing = new StepBase<WorkflowContext>() {
            @Override
            public boolean execute(WorkflowContext context) {
                executed.add("failing");
                throw failure;
            }
        };
        StepBase<WorkflowContext> next = new StepBase<WorkflowContext>() {
            @Override
            public boolean execute(WorkflowContext context) {
                executed.add("next");
                return false;
            }
        };
        WorkflowContext context = new WorkflowContext();

        // No exception is expected here, because the failure ends up in the context.
        new Workflow(List.of(failing, next)).execute(context);

        // Only the failing step ran; next was skipped because the context already had an exception
        // set.
        assertEquals(List.of("failing"), executed);
        assertTrue(context.isHasException());
        // The very instance thrown is kept, not a wrapper around it.
        assertSame(failure, context.getException());
    }
}
