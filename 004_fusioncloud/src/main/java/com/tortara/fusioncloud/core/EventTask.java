/*
 * Runnable that, when run, subscribes the given observer to the given event observable on
 * whichever thread executes it.
 */
package com.tortara.fusioncloud.core;

import com.tortara.fusioncloud.model.Event;

import rx.Observable;

public class EventTask implements Runnable {

	private Observable<Event> observable;

	private EventObserver<Event> subscriber;

	/**
	 * Leaves both fields null; only the two-argument constructor sets what run depends on.
	 */
	public EventTask() {

	}

	public EventTask(Observable<Event> observable,
			EventObserver<Event> subscriber) {
		this.observable = observable;
		this.subscriber = subscriber;
	}

	public void run() {
		observable.subscribe(subscriber);
	}
}
