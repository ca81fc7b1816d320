package com.tortara.fusioncloud.ci.spi.internal;

/**
 * Has an orchestrating CI server described by T clone a version control repository.
 */
public interface CloneRepoService<T> {

    void cloneRepo(OrchestratorFactory<T> factory, String repoLocation, String cdpName);
}
