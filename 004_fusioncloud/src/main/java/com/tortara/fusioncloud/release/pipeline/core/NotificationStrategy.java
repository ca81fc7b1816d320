/*
 * Contract for delivering a notification described by a NotificationContext.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.release.pipeline.NotificationContext;

public interface NotificationStrategy {
    void notify(NotificationContext context);
}
