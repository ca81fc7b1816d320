/*
 * Reacts to APPLICATION_BLUEPRINT.REVISION_CREATED events by creating a new revision for every
 * stream associated with the blueprint reference and version number. Each stream revision is
 * created while holding the LockRegistry lock for a STREAM.REVISION_CREATED event on that stream.
 * That event is then published through GenericObservable to a fresh StreamRevisionObserver, so the
 * chain continues at stream level. Other event types are ignored, and any failure is wrapped in a
 * NotificationException with code MYST4116. Services come from BeanFactory in field initializers,
 * so instances created with new, as ArtifactBuildObserver does, still receive them.
 */
package com.tortara.fusioncloud.release.core.reactive;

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

public class ApplicationBlueprintRevisionObserver extends GenericEventObserver {

    private StreamStageRevisionService streamStageRevisionService = BeanFactory.getBean(StreamStageRevisionService.class);
    private ReleasePipelinePersistenceService releasePipelinePersistenceService =
            BeanFactory.getBean(ReleasePipelinePersistenceService.class);
    private GenericObservable genericObservable = BeanFactory.getBean(GenericObservable.class);

    @Override
    public void process() {
        switch (event.getEventType()) {
            case "APPLICATION_BLUEPRINT.REVISION_CREATED":
                logger.debug("Revision for Application Blueprint {}, version {} created.", event.getModelReference(),
                        event.getVersionNumber());

                // Declared outside the loop and reassigned for each stream; each lock is released
                // before the next stream is handled.
                Lock lock = null;
                try {
                    List<Stream> affectedStreams =
                            releasePipelinePersistenceService.getAbpAssociatedStreams(
                                    event.getModelReference(), event.getVersionNumber());

                    // A null or empty stream list leaves the event with no effect.
                    if (affectedStreams != null && affectedStreams.size() > 0) {
                        for (Stream stream : affectedStreams) {

                            logger.debug("Creating revision for stream {}", stream.getName());

                            // Create a new revision for the stream
                            Event event = DefaultEvent.DefaultEventBuilder.instance()
                                    .withModelReference(stream.
                                            getId()).withEventType("STREAM.REVISION_CREATED")
                                    .build();

                            // The local event built above shadows the inherited event field, so
                            // the lock is taken for the stream-level event.
                            lock = LockRegistry.getLock(event);
                            lock.lock();
                            try {
                                // The finally block releases the lock even when creation throws;
                                // the exception then reaches the outer catch and ends the loop,
                                // while streams already handled keep their revisions and
                                // broadcasts.
                                streamStageRevisionService.createStreamRevision(stream);
                            } finally {
                                lock.unlock();
                            }

                            // Broadcast event
                            Observable<Event> observable =
                                    genericObservable.createEvent(event);
                            // The event is broadcast only after the revision exists and the lock
                            // is released, and each stream gets its own observer.
                            StreamRevisionObserver observer = new StreamRevisionObserver();
                            register(observable, observer);
                        }
                    }
                } catch (Exception ex) {
                    throw new NotificationException("MYST4116", ex,
                            "An error occurred during application blueprint processing.");
                }
                break;
            default:
                // NOOP
        }
    }
}
