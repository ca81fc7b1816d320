/*
 * Persists a new event with PENDING status and wraps the saved instance in an observable that
 * emits it once and then completes.
 */
package com.tortara.fusioncloud.core;

import com.tortara.fusioncloud.metadata.persistence.EventPersistenceService;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import rx.Observable;

@Component
public class GenericObservable {

	@Autowired
	private EventPersistenceService eventPersistenceService;

	public Observable<Event> createEvent(Event event) {
		Map<String, String> args = event.getArgs();
		event.setStatus(LifecycleStatus.PENDING);
		Event persistedEvent = eventPersistenceService.create(event);
		// Copies the caller's args onto the saved instance so the emitted event carries them,
		// whatever create returns.
		persistedEvent.setArgs(args);
		return Observable.just(persistedEvent);
	}

}
