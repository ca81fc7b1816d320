/*
 * Adds to the generic Event operations an update that sets the LifecycleStatus of the event with a
 * given id without passing a whole model.
 */
package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.PersistenceService;

/**
 * Persistence of events and their lifecycle status.
 */
public interface EventPersistenceService extends PersistenceService<Event> {

    void updateStatus(String id, LifecycleStatus status);

}
