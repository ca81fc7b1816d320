/*
 * Reacts to ARTIFACT.REVISION_CREATED events by creating a new revision for every application
 * blueprint version that uses the artifact reference and version number. Each blueprint revision
 * is created under the LockRegistry lock for an APPLICATION_BLUEPRINT.REVISION_CREATED event
 * carrying the blueprint's id and version. The event is then published to a new
 * ApplicationBlueprintRevisionObserver, which reads that version number to find and revise the
 * associated streams. This makes one artifact build cascade through blueprints to streams. Other
 * event types are ignored, and any failure is wrapped in a NotificationException with code
 * MYST4117.
 */
package com.tortara.fusioncloud.release.core.reactive;

import com.tortara.fusioncloud.core.BeanFactory;
import com.tortara.fusioncloud.core.GenericEventObserver;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.common.NotificationException;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.LockRegistry;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.core.ApplicationBlueprintService;

import java.util.List;
import java.util.concurrent.locks.Lock;

import rx.Observable;

public class ArtifactBuildObserver extends GenericEventObserver {

    private ApplicationBlueprintService applicationBlueprintService = BeanFactory.getBean(ApplicationBlueprintService.class);

    private GenericObservable genericObservable = BeanFactory.getBean(GenericObservable.class);

    @Override
    public void process() {
        // Shared by all loop passes; each pass locks and unlocks its own lock before moving on.
        Lock lock = null;

        switch (event.getEventType()) {
            case "ARTIFACT.REVISION_CREATED":
                logger.debug("Build for artifact {} created. ", event.getModelReference());

                try {
                    List<ApplicationBlueprintVersion> affectedApplicationBlueprints =
                            applicationBlueprintService.getApplicationBlueprintsByArtifact(
                                    event.getModelReference(), event.getVersionNumber());

                    // A null or empty list means no blueprint uses this artifact version, so
                    // nothing is revised or broadcast.
                    if (affectedApplicationBlueprints != null && affectedApplicationBlueprints.size() > 0) {
                        for (ApplicationBlueprintVersion version : affectedApplicationBlueprints) {

                            logger.debug("Creating revision of application blueprint {}, version {}",
                                    version.getParent().getName(), version.getVersion());

                            // The model reference is the blueprint id of the version's parent and
                            // the version number is the version string;
                            // ApplicationBlueprintRevisionObserver uses exactly these two to look
                            // up streams.
                            Event event =
                                    DefaultEvent.DefaultEventBuilder.instance()
                                            .withModelReference(version.getParent().getId())
                                            .withVersionNumber(version.getVersion())
                                            .withEventType("APPLICATION_BLUEPRINT.REVISION_CREATED")
                                            .build();

                            lock = LockRegistry.getLock(event);
                            lock.lock();
                            try {
                                // An exception here still releases the lock, then aborts the
                                // remaining versions through the catch below, while earlier
                                // versions keep their revisions and broadcasts.
                                applicationBlueprintService.createRevision(
                                        version.getParent().getId(), version);
                            } finally {
                                lock.unlock();
                            }

                            // Broadcast event
                            Observable<Event> observable =
                                    genericObservable.createEvent(event);
                            ApplicationBlueprintRevisionObserver observer =
                                    new ApplicationBlueprintRevisionObserver();
                            // The broadcast follows the revision so that the downstream observer
                            // works on a revision that already exists.
                            register(observable, observer);
                        }
                    }
                } catch (Exception ex) {
                    throw new NotificationException("MYST4117", ex,
                            "An error occurred during artifact build processing.");
                }
                break;
            default:
                // NOOP
        }
    }
}
