package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.core.BusinessService;

/**
 * Service interface for triggering data loading.
 *
 */
@Deprecated
public interface DataLoaderService extends BusinessService {
    /**
     * Implementations start a data load and can use the base class's TaskExecutor to run it
     * asynchronously.
     */
    void trigger();
}
