/*
 * Wraps a list of steps in a Commons Chain chain that runs them in list order.
 */
package com.tortara.fusioncloud.common.workflow;

import java.util.List;

import org.apache.commons.chain.impl.ChainBase;

public class Workflow extends ChainBase {

    public Workflow(List<? extends Step<?>> steps) {
        super(steps);
    }
}
