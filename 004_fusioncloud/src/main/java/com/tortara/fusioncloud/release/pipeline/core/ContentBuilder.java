/*
 * Generic contract for turning a user and a notification context into a message of type T.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.release.pipeline.NotificationContext;
import com.tortara.fusioncloud.security.model.User;

public interface ContentBuilder<T> {

    T buildContent(User user, NotificationContext context);
}
