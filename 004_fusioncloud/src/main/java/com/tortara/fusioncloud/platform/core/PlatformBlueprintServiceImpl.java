/*
 * Manages platform blueprint versions on top of the inherited persistence service. findVersion
 * loads a version, enriches its service template, and then rewrites properties on compute and
 * managed server nodes. upsertVersion and patchVersion persist their input and return a fresh
 * findVersion result. upsertVersion and createVersionAndCascade first validate the template by
 * enriching a clone, so an invalid template is rejected before anything is written. commitRevision
 * can hand the new revision to the release pipeline through a separate task executor.
 */
package com.tortara.fusioncloud.platform.core;

import static java.util.Objects.nonNull;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.platform.core.reactive.PlatformBlueprintRevisionObserver;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.PlatformBlueprintPersistenceService;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Provider;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import rx.Observable;

@Component
public class PlatformBlueprintServiceImpl
		extends BasicCrudBusinessServiceImpl<PlatformBlueprint, PlatformBlueprintPersistenceService>
		implements PlatformBlueprintService {

	@Autowired
	private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;

	@Autowired
	private PlatformModelService platformModelService;

	@Autowired
	private PlatformInstancePersistenceService platformInstancePersistenceService;

	/**
	 * Taken through a Provider, so a GenericObservable is obtained at each commit instead of being
	 * held directly.
	 */
	@Autowired
	private Provider<GenericObservable> genericObservable;

	/**
	 * commitRevision passes its pipeline hand-over task to this executor instead of registering
	 * the observer on the calling thread.
	 */
	@Autowired
	@Qualifier("releasePipelineTaskExecutor")
	private TaskExecutor releasePipelineExecutor;

	@Override
	public PlatformBlueprintVersion findVersion(String id, String versionNumber, boolean computationRequired,
			String... dataFilters) {
		// The flavour lookup below reads blueprintVersion.getParent(), which is why "parent" is
		// merged into the caller's filters.
		dataFilters = FilterHelper.flatten(dataFilters, "parent");
		PlatformBlueprintVersion blueprintVersion = persistenceService.findVersion(id, versionNumber, dataFilters);
		// Enrich the service template
		this.serviceTemplateEnrichmentService.enrich(new ServiceTemplateEnrichmentContext(blueprintVersion.getServiceTemplate())
				.withComputationRequired(computationRequired).withFlavour(blueprintVersion.getParent().getFlavour()));
		// Expose each compute node's mystId as a computed value and point managed servers at their matching compute node
		if(nonNull(blueprintVersion.getServiceTemplate()) && nonNull(blueprintVersion.getServiceTemplate().getNodeTemplates())) {
			Map<String, NodeTemplate> nodes = blueprintVersion.getServiceTemplate().getNodeTemplates();
			// Compute nodes are recognised only by the key prefix "rxr.infra.Compute-". Their keys
			// are collected before any node is changed.
			Set<String> computeKeySet = nodes.keySet().stream().filter(node -> node.startsWith("rxr.infra.Compute-")).collect(Collectors.toSet());
			for(String nodeKey:computeKeySet) {
				NodeTemplate node = nodes.get(nodeKey);
				NodeTemplateProperty.MetaData metaData = new NodeTemplateProperty.MetaData();
				metaData.setComputed(true);
				// Requires each compute node to have a mystId property. Its value moves into
				// computed metadata, so a plain value V becomes meta {computed=true, value=V} and
				// the plain value becomes null.
				metaData.setValue(node.getProperties().get("mystId").getValue());
				node.getProperties().get("mystId").setMeta(metaData);
				node.getProperties().get("mystId").setValue(null);
			}

			Set<String> managedServerKeySet = nodes.keySet().stream().filter(node -> node.startsWith("rxr.wls.ManagedServer")).collect(Collectors.toSet());
			for(String nodeKey: managedServerKeySet) {
				NodeTemplate node = nodes.get(nodeKey);
				// For a node named "wls_server2", the suffix is "2", so machineId's metadata value
				// becomes "rxr.infra.Compute-2". A name ending in "server" gives "", which
				// isNumeric rejects, so that node is left unchanged.
				String nodeIndex = StringUtils.substringAfterLast(node.getName(), "server");
				if(StringUtils.isNumeric(nodeIndex)) {
					Integer numericNodeIndex = Integer.parseInt(nodeIndex);
					// Only an existing machineId metadata object is updated. None is created when
					// it is missing.
					if(nonNull(node.getProperties()) && nonNull(node.getProperties().get("machineId")) && nonNull(node.getProperties().get("machineId").getMeta())) {
						node.getProperties().get("machineId").getMeta().setValue("rxr.infra.Compute-" + numericNodeIndex);
					}
				}
			}
		}
		return blueprintVersion;
	}

	@Override
	public PlatformBlueprintVersion upsertVersion(String id, String versionNumber,
			PlatformBlueprintVersion blueprintVersion) {
		// Validation runs before the upsert, so an invalid template raises MYST1013 and nothing is
		// stored.
		validate(blueprintVersion.getServiceTemplate(), blueprintVersion.getParent().getFlavour());
		blueprintVersion = persistenceService.upsertVersion(id, versionNumber, blueprintVersion);
		// Returns a new read with computation enabled and the "configuration" and "counts"
		// filters, not the object returned by the upsert.
		return findVersion(id, versionNumber, true, "configuration", "counts");
	}

	private void validate(ServiceTemplate desiredServiceTemplate, PlatformFlavour flavour) {
		try {
			// Enriching a clone keeps enrichment side effects off the caller's template, which is
			// persisted unenriched afterwards.
			serviceTemplateEnrichmentService.enrich(new ServiceTemplateEnrichmentContext(desiredServiceTemplate.clone())
					.withComputationRequired(false).withFlavour(flavour));
		} catch (Exception e) {
			String additionalInfo = (e.getMessage() == null) ? "Validation errors"
					: "Validation errors - " + e.getMessage();
			// A message carrying the DOM error code INVALID_CHARACTER_ERR is replaced with fixed
			// text about the '/' character.
			if (additionalInfo.contains("INVALID_CHARACTER_ERR"))
				additionalInfo = "Validation errors - Special character '/' is an invalid or illegal XML character.";
			throw new PlatformRuntimeException("MYST1013", e, additionalInfo);
		}
	}

	@Override
	public PlatformBlueprintVersion patchVersion(String id, String versionNumber,
			PlatformBlueprintVersion blueprintVersion) {
		// No validation runs here, unlike upsertVersion.
		persistenceService.patchVersion(id, versionNumber, blueprintVersion);
		return findVersion(id, versionNumber, true);
	}

	@Override
	public void deleteVersion(String id, String versionNumber, boolean hard) {
		// The version string is split into a blueprint version and an optional blueprint revision
		// number. That revision number decides which path is taken below.
		PlatformInfo platformInfo = PlatformUtility.populateVersionAndRevision(versionNumber);
		try {
			// Without a revision number, the delete goes straight to persistence with the caller's
			// hard flag.
			if (platformInfo.getPbRevisionNumber() == null)
				persistenceService.deleteVersion(id, versionNumber, hard);
			else {
				PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
				searchCriteria.setBlueprintId(id);
				searchCriteria.setBlueprintVersion(platformInfo.getPbVersion().getVersionNumber());
				searchCriteria.setBlueprintRevision(platformInfo.getPbRevisionNumber());
				List<PlatformInstance> platformInstances = this.platformInstancePersistenceService
						.search(searchCriteria);
				// A revision referenced by any platform instance with this blueprint id, version
				// and revision is refused. The instance check comes before the first-revision
				// check.
				if (platformInstances != null && platformInstances.size() > 0)
					throw new PlatformRuntimeException("MYST1013", null, "{0}[pr{1}]  is used in an instance",
							platformInfo.getPbVersion().getVersionNumber(), platformInfo.getPbRevisionNumber());
				else if (platformInfo.getPbRevisionNumber() == 1)
					throw new PlatformRuntimeException("MYST1013", null, "First revision can not be deleted");
				else
					persistenceService.deleteVersion(id, versionNumber, hard);
			}
		} catch (PlatformRuntimeException pre) {
			// MYST1013 rejections are rethrown unchanged. Every other exception is wrapped as
			// MYST3100.
			throw pre;
		} catch (Exception ex) {
			throw new PlatformRuntimeException("MYST3100", ex, "Unable to delete Platform blueprint version {0}",
					versionNumber);
		}
	}

	@Override
	public PlatformBlueprintVersion commitRevision(String id, String versionNumber, String commitMessage) {
		MessageContext msgContext = MessageContextAccessor.current();
		// Requires a current MessageContext with user details, because the user id is recorded
		// with the commit.
		String userId = msgContext.userDetail().getId();
		PlatformBlueprintVersion pbVersion = persistenceService.commitRevision(id, versionNumber, commitMessage, userId);

		// The release pipeline hand-over is skipped when the legacy pipeline property is true.
		if(!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")) {
			// Hand over to Release Pipeline
			Event event = DefaultEvent.DefaultEventBuilder.instance()
					.withModelReference(pbVersion.getParent().getId())
					.withVersionNumber(pbVersion.getVersionNumber())
					.withEventType("PLATFORM_BLUEPRINT.REVISION_CREATED").build();
			Observable<Event> observable = genericObservable.get().createEvent(event);
			PlatformBlueprintRevisionObserver observer = new PlatformBlueprintRevisionObserver();
			// The event and its observer are wrapped in an EventTask and run by the release
			// pipeline executor.
			releasePipelineExecutor.execute(new EventTask(observable, observer));
		}
		return pbVersion;
	}

	@Override
	public List<EntityRevision> getCommittedRevisions(String id, String versionNumber) {
		return this.persistenceService.getCommittedRevisions(id, versionNumber);
	}

	@Override
	public void delete(String id, boolean hard) {
		this.persistenceService.delete(id, hard);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public PlatformBlueprintVersion createVersionAndCascade(String id, String versionNumber,
															PlatformBlueprintVersion blueprintVersion, boolean createPlatformModelVersions) throws Exception {
		validate(blueprintVersion.getServiceTemplate(), blueprintVersion.getParent().getFlavour());
		blueprintVersion = persistenceService.upsertVersion(id, versionNumber, blueprintVersion);
		if(createPlatformModelVersions)
		  platformModelService.createVersionsForBlueprint(id, versionNumber);
		// Unlike upsertVersion, returns the persisted object without running findVersion again.
		return blueprintVersion;
	}
}
