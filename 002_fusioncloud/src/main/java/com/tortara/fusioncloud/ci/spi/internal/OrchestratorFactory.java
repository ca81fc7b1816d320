package com.tortara.fusioncloud.ci.spi.internal;

/**
 * Supplies the CI server, described by T, that a job or clone runs on.
 */
public interface OrchestratorFactory<T> {

    T getOrchestrator();
}
