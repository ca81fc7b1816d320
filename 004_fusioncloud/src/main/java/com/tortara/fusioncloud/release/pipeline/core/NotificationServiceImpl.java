/*
 * Holds one NotificationStrategy chosen at construction and passes each context to its notify
 * method, so the strategy that is injected decides how notifications are sent.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.release.pipeline.NotificationContext;

public class NotificationServiceImpl {
    private NotificationStrategy notificationStrategy;


    public NotificationServiceImpl(NotificationStrategy notificationStrategy) {
        this.notificationStrategy = notificationStrategy;
    }

    public void executeStrategy(NotificationContext context) {
        notificationStrategy.notify(context);
    }

}
