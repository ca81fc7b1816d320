/*
 * Reacts to a committed platform model revision by creating a new revision of each release stream
 * stage that the model and version affect. Other event types are ignored. For each affected stage,
 * it builds a STAGE.REVISION_CREATED event and creates the stage revision while holding the
 * LockRegistry lock for that event. It then publishes the event through GenericObservable and
 * registers a new StageRevisionObserver on it.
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
import com.tortara.fusioncloud.release.core.promotion.reactive.StageRevisionObserver;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.StreamStage;

import java.util.List;
import java.util.concurrent.locks.Lock;

import rx.Observable;

public class PlatformModelRevisionObserver extends GenericEventObserver {

	private StreamStageRevisionService streamStageRevisionService;
	private ReleasePipelinePersistenceService releasePipelinePersistenceService;
	private GenericObservable genericObservable;

	/**
	 * Collaborators are fetched from BeanFactory when the observer is constructed rather than
	 * injected.
	 */
	public PlatformModelRevisionObserver() {
		super();
		streamStageRevisionService = BeanFactory.getBean(StreamStageRevisionService.class);
		releasePipelinePersistenceService = BeanFactory.getBean(ReleasePipelinePersistenceService.class);
		genericObservable = BeanFactory.getBean(GenericObservable.class);
	}

	@Override
	public void process() {
		switch (event.getEventType()) {
		case "PLATFORM_MODEL.REVISION_CREATED":
			logger.debug("Platform model revision id - {} committed.", event.getModelReference());
			Lock lock = null;
			try {
				List<StreamStage> affectedStreamStages = releasePipelinePersistenceService.getAffectedStreamStages(event.getModelReference(),
						event.getVersionNumber());
				if (affectedStreamStages != null && affectedStreamStages.size() > 0) {
					for (StreamStage streamStage : affectedStreamStages) {
						logger.debug("Creating stream revision of {}", streamStage.getId());
						// This local event shadows the inherited event field inside the loop, so
						// the lock and the published event are keyed by the stage id.
						DefaultEvent event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(streamStage.getId())
								.withEventType("STAGE.REVISION_CREATED").build();
						lock = LockRegistry.getLock(event);
						lock.lock();
						try {
							streamStageRevisionService.createStageRevision(streamStage);
						} finally {
							// Unlocking in finally frees the lock even if stage revision creation
							// throws; the event is published only after the lock is released.
							lock.unlock();
						}
						Observable<Event> observable = genericObservable.createEvent(event);
						StageRevisionObserver observer = new StageRevisionObserver();
						register(observable, observer);
					}
				}
			} catch (Exception e) {
				// A failure on any stage ends the loop, so later stages get no revision in this
				// call.
				throw new NotificationException("MYST3104", e, "An error occurred during platform model processing.");
			}
			break;
		default:
			break;

		}
	}

}
