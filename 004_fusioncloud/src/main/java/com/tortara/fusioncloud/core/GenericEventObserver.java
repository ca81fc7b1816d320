/*
 * Base observer for persisted events. onNext stores the event and calls the subclass's process;
 * onCompleted then sets the event's stored status to SUCCESS, and onError sets it to FAILURE.
 * register subscribes an observer so that both subscription and delivery run on the release
 * pipeline task executor.
 */
package com.tortara.fusioncloud.core;

import com.tortara.fusioncloud.metadata.persistence.EventPersistenceService;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskExecutor;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class GenericEventObserver implements EventObserver<Event> {

	/**
	 * Shared between onNext and the terminal callbacks; onCompleted and onError read its id, so
	 * they expect an onNext to have come first.
	 */
	protected Event event;

	private EventPersistenceService eventPersistenceService;

	private TaskExecutor releasePipelineExecutor;

	protected Logger logger = LoggerFactory
			.getLogger(GenericEventObserver.class);

	public GenericEventObserver() {
		this.releasePipelineExecutor = (TaskExecutor) BeanFactory
				.getBean("releasePipelineTaskExecutor");
		this.eventPersistenceService = BeanFactory
				.getBean(EventPersistenceService.class);
	}

	public void onCompleted() {
		eventPersistenceService.updateStatus(event.getId(),
				LifecycleStatus.SUCCESS);
	}

	public void onError(Throwable e) {
		eventPersistenceService.updateStatus(event.getId(),
				LifecycleStatus.FAILURE);
		logger.error(e.getMessage());
		throw new RuntimeException(e);
	}

	public void onNext(Event t) {
		this.event = t;
		process();
	}

	public abstract void process();

	public void register(Observable<Event> observable,
			EventObserver<Event> observer) {
		// An error from the source is swapped for an empty sequence, so the observer then receives
		// onCompleted, not onError, for that error.
		observable
				.subscribeOn(Schedulers.from(releasePipelineExecutor))
				.observeOn(Schedulers.from(releasePipelineExecutor))
				.onErrorResumeNext(Observable.empty()).subscribe(observer);
	}
}
