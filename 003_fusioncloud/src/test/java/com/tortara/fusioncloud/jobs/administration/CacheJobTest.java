/*
 * Clears the componentTypes cache by name and then every cache through the administration
 * endpoint, expecting 204 each time. It then reads the artifact metadata catalog to show that a
 * cached service still answers after both clears.
 */
package com.tortara.fusioncloud.jobs.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tortara.fusioncloud.jobs.WebApplication;

import org.junit.jupiter.api.Test;

class CacheJobTest {

    @Test
    void clearOneCacheAndAllAndTheCachedServicesStillWork() throws Exception {
        WebApplication app = WebApplication.shared();
        assertEquals(204, app.call("POST", "/administration/cache/clear?cacheName=componentTypes", null).status);
        assertEquals(204, app.call("POST", "/administration/cache/clear", null).status);
        app.call("GET", "/metadata/artifact-metadata-catalog", null).ok();
    }
}
