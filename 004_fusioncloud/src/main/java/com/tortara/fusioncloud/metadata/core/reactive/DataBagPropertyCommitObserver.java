/*
 * Handles a data bag property commit event by loading the stream stage that the event's model
 * reference points to and creating a stage revision for it. The revision is created while holding
 * a lock taken from LockRegistry for the outgoing "STAGE.REVISION_CREATED" event, which is built
 * from the stage id. After the lock is released, that event is turned into an observable and
 * registered with a new StageRevisionObserver. Any failure along this path is rethrown as a
 * DataBagException with code MYST3204.
 */
package com.tortara.fusioncloud.metadata.core.reactive;

import com.tortara.fusioncloud.core.BeanFactory;
import com.tortara.fusioncloud.core.GenericEventObserver;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.metadata.DataBagException;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.LockRegistry;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.core.promotion.reactive.StageRevisionObserver;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.StreamStage;

import java.util.concurrent.locks.Lock;

import rx.Observable;

public class DataBagPropertyCommitObserver extends GenericEventObserver {
	private StreamStageRevisionService streamStageRevisionService;
	private GenericObservable genericObservable;
	private ReleasePipelinePersistenceService releasePipelinePersistenceService;

	/**
	 * Collaborators come from BeanFactory when the observer is constructed, so those beans must
	 * already exist before an instance is created.
	 */
	public DataBagPropertyCommitObserver() {
		super();
		this.streamStageRevisionService = BeanFactory.getBean(StreamStageRevisionService.class);
		this.genericObservable = BeanFactory.getBean(GenericObservable.class);
		this.releasePipelinePersistenceService = BeanFactory.getBean(ReleasePipelinePersistenceService.class);
	}

	@Override
	public void process() {
		Lock lock = null;
		try {
			StreamStage streamStage = this.releasePipelinePersistenceService.findStreamStage(this.event.getModelReference());
			logger.debug("Creating stage revision of - {}", streamStage.getId());
			DefaultEvent event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(streamStage.getId())
					.withEventType("STAGE.REVISION_CREATED").build();
			// The lock is looked up with the event built just above, so it depends on the stage id
			// and the event type rather than on the incoming event.
			lock = LockRegistry.getLock(event);
			lock.lock();
			try {
				this.streamStageRevisionService.createStageRevision(streamStage);
			} finally {
				// Unlocking in finally means a failing createStageRevision does not leave the lock
				// held. Publishing happens only after a revision was created without an exception.
				lock.unlock();
			}
			Observable<Event> observable = this.genericObservable.createEvent(event);
			StageRevisionObserver observer = new StageRevisionObserver();
			register(observable, observer);
		} catch (Exception e) {
			// This also covers a stream stage that cannot be resolved, since getId on a null stage
			// throws before any lock is taken.
			throw new DataBagException("MYST3204", e, "Failed to process data bag property commit event", e);
		}
	}
}
