/*
 * Reacts to a committed platform blueprint revision by creating a new revision of each release
 * stream that uses that blueprint and version. Other event types are ignored. For each affected
 * stream, it builds a STREAM.REVISION_CREATED event and creates the stream revision while holding
 * the LockRegistry lock for that event. It then publishes the event through GenericObservable and
 * registers a new StreamRevisionObserver on it.
 */
package com.tortara.fusioncloud.platform.core.reactive;

import com.tortara.fusioncloud.core.BeanFactory;
import com.tortara.fusioncloud.core.GenericEventObserver;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.common.NotificationException;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.LockRegistry;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.core.promotion.reactive.StreamRevisionObserver;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.Stream;

import java.util.List;
import java.util.concurrent.locks.Lock;

import rx.Observable;

public class PlatformBlueprintRevisionObserver extends GenericEventObserver {

	private StreamStageRevisionService streamStageRevisionService;
	private GenericObservable genericObservable;
	private ReleasePipelinePersistenceService releasePipelinePersistenceService;

	/**
	 * Collaborators are fetched from BeanFactory when the observer is constructed rather than
	 * injected.
	 */
	public PlatformBlueprintRevisionObserver() {
		super();
		streamStageRevisionService = BeanFactory.getBean(StreamStageRevisionService.class);
		genericObservable = BeanFactory.getBean(GenericObservable.class);
		releasePipelinePersistenceService = BeanFactory.getBean(ReleasePipelinePersistenceService.class);
	}

	@Override
	public void process() {
		switch (event.getEventType()) {
		case "PLATFORM_BLUEPRINT.REVISION_CREATED":
			logger.debug("Platform Blueprint revision id - {} committed.", event.getModelReference());
			Lock lock = null;
			try {
				List<Stream> affectedStreams = releasePipelinePersistenceService.findStreamsByBlueprintAndBlueprintVersion(event.getModelReference(), event.getVersionNumber());
				if (affectedStreams != null && affectedStreams.size() > 0) {
					for (Stream stream : affectedStreams) {
						// This local event shadows the inherited event field inside the loop, so
						// the lock and the published event are keyed by the stream id.
						DefaultEvent event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(stream.getId())
								.withEventType("STREAM.REVISION_CREATED").build();
						lock = LockRegistry.getLock(event);
						lock.lock();
						try {
							streamStageRevisionService.createStreamRevision(stream);
						} finally {
							// Unlocking in finally frees the lock even if revision creation
							// throws; publishing happens after the lock is released.
							lock.unlock();
						}
						Observable<Event> observable = genericObservable.createEvent(event);
						StreamRevisionObserver observer = new StreamRevisionObserver();
						register(observable, observer);
					}
				}
			} catch (Exception e) {
				// A failure on any stream ends the loop, so later streams get no revision in this
				// call.
				throw new NotificationException("MYST3103", e, "An error occurred during platform blueprint processing.");
			}
			break;
		default:
			break;

		}
	}

}
