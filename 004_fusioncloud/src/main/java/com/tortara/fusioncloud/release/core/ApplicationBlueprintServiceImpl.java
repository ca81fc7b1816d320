/*
 * Manages application blueprints and their versions, handing storage to the inherited persistence
 * service and checking state before each write. Creating a blueprint marks it ACTIVE, stores it,
 * upserts its current version and reloads it. Each plain upsert loads the stored version first,
 * rejects FINAL versions, writes the new state, then asks the version-artifact persistence service
 * whether the artifact set changed enough to need a revision, creating one and reloading if so.
 * The overloads taking isNew wrap a plain upsert and, when the latest revision number moved, hand
 * a REVISION_CREATED event to the release pipeline executor. Deleting a blueprint or a version is
 * refused while any release pipeline still refers to it.
 */
package com.tortara.fusioncloud.release.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintUtilModel;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.core.reactive.ApplicationBlueprintRevisionObserver;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintVersionArtifactPersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import rx.Observable;

@Component
public class ApplicationBlueprintServiceImpl extends BasicCrudBusinessServiceImpl<ApplicationBlueprint, ApplicationBlueprintPersistenceService> implements ApplicationBlueprintService{
	
	Logger logger = LoggerFactory.getLogger(ApplicationBlueprintServiceImpl.class);
	
	@Autowired
	private ArtifactService artifactService;
	
	@Autowired private GenericObservable genericObservable; 
	
	/**
	 * Decides, by comparing stored artifacts with a prior list, whether an upsert must be followed
	 * by a new revision.
	 */
	@Autowired
	private ApplicationBlueprintVersionArtifactPersistenceService abpVersionArtifactPersistenceService;
	
	/**
	 * Revision events are handed to this executor instead of being handled inline; whether they
	 * run on another thread depends on the bean registered under this qualifier.
	 */
	@Autowired
	@Qualifier("releasePipelineTaskExecutor")
	private TaskExecutor releasePipelineExecutor; 
	
	@Override
	@Transactional 
	public ApplicationBlueprint create(ApplicationBlueprint model) {
		// A null model fails with IllegalArgumentException before any state is changed.
		Preconditions.checkArgument(model != null);
		model.setStatus(EntityState.ACTIVE);
		// The blueprint is stored first so that abp.getId() exists for the version upsert that
		// follows.
		ApplicationBlueprint abp = persistenceService.create(model); 
		
		//Explicitly create the current version of the new blueprint
		upsertVersion(abp.getId(), model.getCurrentVersion());
		// Reloaded instead of returning abp, so the result reflects the version and any revision
		// that upsertVersion just wrote.
		return persistenceService.findOne(abp.getId()); 
	}
	
	@Override
	public ApplicationBlueprint update(String id, ApplicationBlueprint model) {
		// Unlike create, no status, version or revision handling is done here; the model goes
		// straight to persistence.
		return persistenceService.update(id, model); 
	}
	
	@Override
	public ApplicationBlueprint patch(String id, ApplicationBlueprint model) {
		return persistenceService.patch(id, model); 
	}
	
	@Override
	public void delete(String applicationBlueprintId, boolean hardDelete) {
		/* Fail if this ABP is refferred to by any Release Pipeline */
		List<String> releasePipelineNamesList = persistenceService.findReleasePipelineReferences(applicationBlueprintId,null);
		// A null version in the reference lookup asks for references to the blueprint as a whole;
		// the check must run before any version is removed.
		raiseExceptionIfReferredByRP(applicationBlueprintId, releasePipelineNamesList);
		/*delete all versions*/
		List<ApplicationBlueprintVersion> versions = findAllVersions(applicationBlueprintId);
		// Each deleteVersion call checks its own pipeline references again, so a version-level
		// reference can still stop the delete part way through the list.
		for (ApplicationBlueprintVersion version : versions) {
			deleteVersion(applicationBlueprintId, version.getVersion());
		}
		// hardDelete applies only to the blueprint row; versions above are always removed with
		// deleteVersion's fixed soft delete.
		persistenceService.delete(applicationBlueprintId, hardDelete);
	}
	
	/* Fail if this ABP is refferred to by any Release Pipeline */
	private void raiseExceptionIfReferredByRP(String applicationBlueprintId, List<String> releasePipelineNamesList) {
		// Null and empty lists both mean no references. The message placeholder {1} takes the
		// second argument, the joined names, so ["rp1","rp2"] gives "rp1,rp2".
		if(releasePipelineNamesList != null && !releasePipelineNamesList.isEmpty()){
			String seperatedPipelineNames = StringUtils.join(releasePipelineNamesList, ",");
			throw new PlatformRuntimeException("MYST4000", null, "Application Blueprint cannot be deleted as it is referred by release pipeline(s) ({1})", new Object[]{applicationBlueprintId, seperatedPipelineNames});
		}
	}
	
	
	
	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, boolean isNew){
		// The caller's object keeps the revision number it was sent with, so it can be compared
		// with the stored result below.
		ApplicationBlueprintVersion abpVersion =  upsertVersion(applicationBlueprintId, applicationBlueprintVersion);
		// An event is sent only if the incoming latest revision number is null or differs from the
		// returned one, the legacy pipeline property is false, and isNew is false. Example: the
		// caller sends revision 3, the upsert creates revision 4, 3 differs from 4, so the event
		// fires.
		if((applicationBlueprintVersion.getLatestRevisionNumber() == null || !applicationBlueprintVersion.getLatestRevisionNumber().equals(abpVersion.getLatestRevisionNumber()))&&(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process") && !isNew)){
			// The event carries the blueprint id, taken from the version's parent, and the version
			// string, which is enough for the observer to find the new revision.
			Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(abpVersion.getParent().getId()).withVersionNumber(abpVersion.getVersion()).withEventType("APPLICATION_BLUEPRINT.REVISION_CREATED").build();
			Observable<Event> observable = genericObservable.createEvent(event);
			// A fresh observer is built for each event, so no observer state is shared between
			// tasks.
			ApplicationBlueprintRevisionObserver observer = new ApplicationBlueprintRevisionObserver();
			releasePipelineExecutor.execute(new EventTask(observable, observer));
		}
		return abpVersion;
	}

	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, ApplicationBlueprintUtilModel abpUtil, boolean isNew){
		// Same event rule as the two-argument isNew overload, but the write goes through the
		// overload that takes the util model.
		ApplicationBlueprintVersion abpVersion =  upsertVersion(applicationBlueprintId, applicationBlueprintVersion, abpUtil);
		if((applicationBlueprintVersion.getLatestRevisionNumber() == null || !applicationBlueprintVersion.getLatestRevisionNumber().equals(abpVersion.getLatestRevisionNumber()))&&(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process") && !isNew)){
			Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(abpVersion.getParent().getId()).withVersionNumber(abpVersion.getVersion()).withEventType("APPLICATION_BLUEPRINT.REVISION_CREATED").build();
			Observable<Event> observable = genericObservable.createEvent(event);
			ApplicationBlueprintRevisionObserver observer = new ApplicationBlueprintRevisionObserver();
			releasePipelineExecutor.execute(new EventTask(observable, observer));
		}
		return abpVersion;
	}
	
	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, PaginationControl paginationControl, boolean isNew){
		// Same event rule as the other isNew overloads; the pagination control is passed through
		// to both the lookup and the write.
		ApplicationBlueprintVersion abpVersion =  upsertVersion(applicationBlueprintId, applicationBlueprintVersion, paginationControl);
		if((applicationBlueprintVersion.getLatestRevisionNumber() == null || !applicationBlueprintVersion.getLatestRevisionNumber().equals(abpVersion.getLatestRevisionNumber()))&&(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process") && !isNew)){
			Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(abpVersion.getParent().getId()).withVersionNumber(abpVersion.getVersion()).withEventType("APPLICATION_BLUEPRINT.REVISION_CREATED").build();
			Observable<Event> observable = genericObservable.createEvent(event);
			ApplicationBlueprintRevisionObserver observer = new ApplicationBlueprintRevisionObserver();
			releasePipelineExecutor.execute(new EventTask(observable, observer));
		}
		return abpVersion;
	}
	
	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion){
		// The version argument is not checked here; only a null blueprint id is rejected up front.
		if(applicationBlueprintId == null) throw new IllegalArgumentException("Application Blueprint id cannot be null");
		//First fetch the existing ABP version
		ApplicationBlueprintVersion abpVersionBeforeCreateOrUpdate = persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion());
		// Only a version with no stored copy is forced to ACTIVE; for an existing version the
		// status sent by the caller is written as given.
		if(abpVersionBeforeCreateOrUpdate == null) {
			applicationBlueprintVersion.setStatus(EntityState.ACTIVE);
		}
		//With ABP version now we can decide on whether we want to operate further 
		// if it is finalized you cannot upsert a version and cannot create a revision
		if(abpVersionBeforeCreateOrUpdate != null && abpVersionBeforeCreateOrUpdate.getDesignState() == DesignState.FINAL){
			throw new PlatformRuntimeException("MYST1013", null, "Finalized Application Blueprint version can not be updated");
		}
		//We are good to go for upsert
		applicationBlueprintVersion = persistenceService.upsertVersion(applicationBlueprintId, applicationBlueprintVersion);
		// The stored artifacts are read before the write so the revision check compares old
		// against new; a new version compares against an empty list, so its first artifacts are
		// all treated as changes.
		List<ApplicationBlueprintVersionArtifact> existingArtifacts = abpVersionBeforeCreateOrUpdate != null?abpVersionBeforeCreateOrUpdate.getArtifacts():Collections.emptyList();
		// Runs after the upsert so the persistence service sees the stored new artifact set
		// alongside the prior list.
		boolean isRevisionCreationRequired = abpVersionArtifactPersistenceService.isRevisionCreationNeeded(applicationBlueprintId, applicationBlueprintVersion.getVersion(), existingArtifacts);
		if(isRevisionCreationRequired){
			// createRevision moves the latest revision number, so the version is reloaded; the
			// isNew overloads depend on that fresh number to decide whether to send an event.
			persistenceService.createRevision(applicationBlueprintId, applicationBlueprintVersion.getVersion());
			//return the refreshed ABP
			return persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion());
		}
		return applicationBlueprintVersion; 
	}
	

	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, PaginationControl paginationControl){
		if(applicationBlueprintId == null) throw new IllegalArgumentException("Application Blueprint id cannot be null");
		//First fetch the existing ABP version
		ApplicationBlueprintVersion abpVersionBeforeCreateOrUpdate = persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion(), paginationControl);
		if(abpVersionBeforeCreateOrUpdate == null) {
			applicationBlueprintVersion.setStatus(EntityState.ACTIVE);
		}
		//With ABP version now we can decide on whether we want to operate further 
		// if it is finalized you cannot upsert a version and cannot create a revision
		if(abpVersionBeforeCreateOrUpdate != null && abpVersionBeforeCreateOrUpdate.getDesignState() == DesignState.FINAL){
			throw new PlatformRuntimeException("MYST1013", null, "Finalized Application Blueprint version can not be updated");
		}
		//We are good to go for upsert
		applicationBlueprintVersion = persistenceService.upsertVersion(applicationBlueprintId, applicationBlueprintVersion, paginationControl);
		List<ApplicationBlueprintVersionArtifact> existingArtifacts = abpVersionBeforeCreateOrUpdate != null?abpVersionBeforeCreateOrUpdate.getArtifacts():Collections.emptyList();
		boolean isRevisionCreationRequired = abpVersionArtifactPersistenceService.isRevisionCreationNeeded(applicationBlueprintId, applicationBlueprintVersion.getVersion(), existingArtifacts);
		if(isRevisionCreationRequired){
			persistenceService.createRevision(applicationBlueprintId, applicationBlueprintVersion.getVersion());
			//return the refreshed ABP
			return persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion(), paginationControl);
		}
		return applicationBlueprintVersion; 
	}
	
	@Override
	@Transactional
	public void bulkUpdate(String artifactId,  String userVersion, List<ApplicationBlueprintVersion> abpToBeAssociatedWith, Artifact art ){
		// The artifact is loaded once and shared by every new association built in the loop.
		Artifact artifact = artifactService.findOne(artifactId);
		for(ApplicationBlueprintVersion abpVersion : abpToBeAssociatedWith){
			
			// Each version is reloaded by parent id and version string, so the stored artifact
			// list is edited rather than the one passed in.
			ApplicationBlueprintVersion returnedABPV = findVersion(abpVersion.getParent().getId(), abpVersion.getVersion());
			ApplicationBlueprintVersionArtifact associatedArtifact = returnedABPV.getArtifact(artifactId);	
			// Add artifact only if it is not same as before
			if(!StringUtils.equals(userVersion,associatedArtifact.getUserVersion())){
				ApplicationBlueprintVersionArtifact association = new ApplicationBlueprintVersionArtifact(); 
				association.setArtifact(artifact);
				association.setUserVersion(userVersion);
				// Keeps every association whose artifact id differs, dropping all entries for
				// artifactId. Example: [A:1.0, B:2.0] updated for A to 1.1 becomes [B:2.0, A:1.1].
				Predicate<ApplicationBlueprintVersionArtifact> removalPredicate = new Predicate<ApplicationBlueprintVersionArtifact>() {
					@Override
					public boolean apply(ApplicationBlueprintVersionArtifact input){
						return !StringUtils.equals(input.getArtifact().getId(), artifactId); 
					} 
				};
				//now remove the artifact from the existing list
				List<ApplicationBlueprintVersionArtifact> associations = Lists.newArrayList(Collections2.filter(returnedABPV.getArtifacts(), removalPredicate));
				associations.add(association);
				returnedABPV.setArtifacts(associations);
				// Goes through the two-argument upsert, so FINAL versions still throw and
				// revisions are created, but no REVISION_CREATED event is published from here.
				upsertVersion(abpVersion.getParent().getId(), returnedABPV);
			}}	
	}
	
	
	
	
	
	

	@Override
	public List<ApplicationBlueprintVersion> findAllVersions(String blueprintId){
		// Null is rejected explicitly; any other id, including an unknown one, is passed to
		// persistence as is.
		if(blueprintId == null) throw new IllegalArgumentException("Application Blueprint id cannot be null");
		return persistenceService.findAllVersions(blueprintId); 
	}
	
	@Override
	public ApplicationBlueprintVersion findVersion(String blueprintId, String version){
		Preconditions.checkArgument(blueprintId != null);
		// Both blueprint id and version must be non-null, or Preconditions throws
		// IllegalArgumentException.
		Preconditions.checkArgument(version != null);
		return persistenceService.findVersion(blueprintId, version); 
	}
	
	@Override
	public void deleteVersion(String blueprintId, String version){
		// Unlike the blueprint-level check, a concrete version is passed, so only pipelines using
		// this version block it; the message placeholder {2} takes the joined pipeline names.
		List<String> releasePipelineNamesList = persistenceService.findReleasePipelineReferences(blueprintId, version);
		if(releasePipelineNamesList != null && !releasePipelineNamesList.isEmpty()){
			String seperatedPipelineNames = StringUtils.join(releasePipelineNamesList, ",");
			throw new PlatformRuntimeException("MYST4001", null, "Application Blueprint version cannot be deleted as it is referred by release pipeline(s) ({2})", new Object[]{blueprintId, version, seperatedPipelineNames});
		}
		// The false flag makes version removal a soft delete no matter how the owning blueprint is
		// deleted.
		persistenceService.deleteVersion(blueprintId, version, false);
		
	}

	@Override
	public void createRevisionsIfNeeded(String artifactId, String artifactVersion) {
		persistenceService.createAbpRevisions(artifactId, artifactVersion);
		// Logged every time, whether or not persistence actually created any revision.
		logger.info("Application Blueprint revision creation done if needed.");
	}
	
	@Override
	public ApplicationBlueprintRevision findRevision(String blueprintId, String userVersion, Integer revisionNumber) {
		return persistenceService.findRevision(blueprintId, userVersion, revisionNumber);
	}

	@Override
	public List<ApplicationBlueprintVersion> getApplicationBlueprintsByArtifact(String artifactId, String artifactVersion) {
		return persistenceService.getApplicationBlueprintsByArtifact(artifactId, artifactVersion);
	}
	
	@Override
	public ApplicationBlueprintRevision createRevision(String blueprintId,
			ApplicationBlueprintVersion version) {
		// The design state is read from the passed object, not reloaded; a FINAL version gets no
		// revision and the caller receives null.
		if(version.getDesignState() != DesignState.FINAL){
			return persistenceService.createRevision(blueprintId, version.getVersion());
		}
		return null;
	}
	

	@Override
	public List<ApplicationBlueprint> getApplicationBlueprints(
			ApplicationBlueprintSearchCriteria searchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		// The data filters are passed on unchanged as varargs; none given means an empty array.
		return persistenceService.getApplicationBlueprints(searchCriteria, paginationControl, dataFilters);
	}

	@Override
	public Integer getApplicationBlueprintCount(
			ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria) {
		return persistenceService.getApplicationBlueprintCount(applicationBlueprintSearchCriteria);
	}

	@Override
	public List<ApplicationBlueprint> getApplicationBlueprintsForUser(
			String userId,
			ApplicationBlueprintSearchCriteria searchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		return persistenceService.getApplicationBlueprintsForUser(userId, searchCriteria, paginationControl, dataFilters);
	}

	@Override
	public Integer getApplicationBlueprintsCountForUser(String userId,
			ApplicationBlueprintSearchCriteria searchCriteria) {
		return persistenceService.getApplicationBlueprintsCountForUser(userId, searchCriteria);
	}

	@Override
	public ApplicationBlueprintVersion findVersion(String blueprintId,
			String version, String name, PaginationControl paginationControl) {
		Preconditions.checkArgument(blueprintId != null);
		Preconditions.checkArgument(version != null);
		// Same null checks as the two-argument findVersion, with name and pagination passed
		// through to persistence.
		return persistenceService.findVersion(blueprintId, version, name, paginationControl);
	}
	
	
	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, ApplicationBlueprintUtilModel abpUtilModel,PaginationControl paginationControl, boolean isNew){
		// Same event rule as the other isNew overloads, wrapping the overload that takes both the
		// util model and pagination.
		ApplicationBlueprintVersion abpVersion =  upsertVersion(applicationBlueprintId, applicationBlueprintVersion, abpUtilModel, paginationControl);
		if((applicationBlueprintVersion.getLatestRevisionNumber() == null || !applicationBlueprintVersion.getLatestRevisionNumber().equals(abpVersion.getLatestRevisionNumber()))&&(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process") && !isNew)){
			Event event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(abpVersion.getParent().getId()).withVersionNumber(abpVersion.getVersion()).withEventType("APPLICATION_BLUEPRINT.REVISION_CREATED").build();
			Observable<Event> observable = genericObservable.createEvent(event);
			ApplicationBlueprintRevisionObserver observer = new ApplicationBlueprintRevisionObserver();
			releasePipelineExecutor.execute(new EventTask(observable, observer));
		}
		return abpVersion;
	}
	
	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, ApplicationBlueprintUtilModel abpUtilModel,PaginationControl paginationControl){
		if(applicationBlueprintId == null) throw new IllegalArgumentException("Application Blueprint id cannot be null");
		//First fetch the existing ABP version
		ApplicationBlueprintVersion abpVersionBeforeCreateOrUpdate = persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion(), paginationControl);
		if(abpVersionBeforeCreateOrUpdate == null) {
			applicationBlueprintVersion.setStatus(EntityState.ACTIVE);
		}
		//With ABP version now we can decide on whether we want to operate further 
		// if it is finalized you cannot upsert a version and cannot create a revision
		if(abpVersionBeforeCreateOrUpdate != null && abpVersionBeforeCreateOrUpdate.getDesignState() == DesignState.FINAL){
			throw new PlatformRuntimeException("MYST1013", null, "Finalized Application Blueprint version can not be updated");
		}
		//We are good to go for upsert
		applicationBlueprintVersion = persistenceService.upsertVersion(applicationBlueprintId, applicationBlueprintVersion, abpUtilModel, paginationControl);
		List<ApplicationBlueprintVersionArtifact> existingArtifacts = abpVersionBeforeCreateOrUpdate != null?abpVersionBeforeCreateOrUpdate.getArtifacts():Collections.emptyList();
		boolean isRevisionCreationRequired = abpVersionArtifactPersistenceService.isRevisionCreationNeeded(applicationBlueprintId, applicationBlueprintVersion.getVersion(), existingArtifacts);
		if(isRevisionCreationRequired){
			persistenceService.createRevision(applicationBlueprintId, applicationBlueprintVersion.getVersion());
			//return the refreshed ABP
			return persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion(), paginationControl);
		}
		return applicationBlueprintVersion; 
	}

	@Override
	@Transactional
	public ApplicationBlueprintVersion upsertVersion(String applicationBlueprintId, ApplicationBlueprintVersion applicationBlueprintVersion, ApplicationBlueprintUtilModel abpUtilModel){
		if(applicationBlueprintId == null) throw new IllegalArgumentException("Application Blueprint id cannot be null");
		//First fetch the existing ABP version
		ApplicationBlueprintVersion abpVersionBeforeCreateOrUpdate = persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion());
		if(abpVersionBeforeCreateOrUpdate == null) {
			applicationBlueprintVersion.setStatus(EntityState.ACTIVE);
		}
		//With ABP version now we can decide on whether we want to operate further 
		// if it is finalized you cannot upsert a version and cannot create a revision
		if(abpVersionBeforeCreateOrUpdate != null && abpVersionBeforeCreateOrUpdate.getDesignState() == DesignState.FINAL){
			throw new PlatformRuntimeException("MYST1013", null, "Finalized Application Blueprint version can not be updated");
		}
		//We are good to go for upsert
		applicationBlueprintVersion = persistenceService.upsertVersion(applicationBlueprintId, applicationBlueprintVersion, abpUtilModel);
		List<ApplicationBlueprintVersionArtifact> existingArtifacts = abpVersionBeforeCreateOrUpdate != null?abpVersionBeforeCreateOrUpdate.getArtifacts():Collections.emptyList();
		boolean isRevisionCreationRequired = abpVersionArtifactPersistenceService.isRevisionCreationNeeded(applicationBlueprintId, applicationBlueprintVersion.getVersion(), existingArtifacts);
		if(isRevisionCreationRequired){
			persistenceService.createRevision(applicationBlueprintId, applicationBlueprintVersion.getVersion());
			//return the refreshed ABP
			return persistenceService.findVersion(applicationBlueprintId, applicationBlueprintVersion.getVersion());
		}
		return applicationBlueprintVersion; 
	}
	
	@Override
	public List<ReleasePipeline> findAssociatedReleasePipelines(String abpId){
		// A null id fails with IllegalArgumentException before persistence is queried.
		Preconditions.checkArgument(abpId!=null); 
		return persistenceService.findAssociatedReleasePipelines(abpId);
	}

}
