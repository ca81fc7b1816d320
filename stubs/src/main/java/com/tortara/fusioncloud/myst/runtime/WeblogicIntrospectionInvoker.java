/*
 * Stand-in for the agent runtime's WeblogicIntrospectionInvoker
 * (com.tortara.fusioncloud.myst.runtime), which reads a running WebLogic domain on the admin host
 * and returns it as service templates. The agent runtime is not part of this build: this stand-in
 * contacts no host and returns a response without templates.
 */
package com.tortara.fusioncloud.myst.runtime;

import com.tortara.fusioncloud.platform.model.PlatformInstrospectionRequest;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Introspects the WebLogic domain that a request names.
 */
public class WeblogicIntrospectionInvoker {

    private static final Logger LOGGER = LoggerFactory.getLogger(WeblogicIntrospectionInvoker.class);

    private final PlatformInstrospectionRequest request;

    public WeblogicIntrospectionInvoker(PlatformInstrospectionRequest request) {
        this.request = request;
    }

    /**
     * Returns a response whose blueprint and model templates are null.
     */
    public PlatformInstrospectionResponse execute() {
        LOGGER.info("Domain {} is not introspected: the agent runtime is not part of this build",
                request.getDomainHome());
        return new PlatformInstrospectionResponse();
    }
}
