/*
 * Persists platform models, their versions and service-template revisions through JPA
 * repositories, with the transformer converting between domain objects and entities in both
 * directions. Every public method runs in a transaction from the class annotation, and reads
 * narrow it to read-only. Creating a model, upserting a version and patching a version all end in
 * the private upsertVersion, which maps and saves the version and attaches it to its model.
 * Version strings may carry a revision, which PlatformUtility.populateVersionAndRevision splits
 * off for findVersion and deleteVersion. Deletes are either soft (status INACTIVE) or hard, and a
 * hard model delete can also clear release-pipeline deployment records.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.PlatformModelPersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformModelTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelVersionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.internal.PlatformUtilityService;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StageRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageDeploymentAppRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageDeploymentRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageRepository;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.repository.ServiceTemplateRevisionRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class PlatformModelPersistenceServiceImpl implements PlatformModelPersistenceService {

    @Autowired
    private PlatformModelRepository repository;

    @Autowired
    private PlatformModelVersionRepository versionRepository;

    @Autowired
    private ServiceTemplateRevisionRepository revisionRepository;

    @Autowired
    private PlatformModelTransformer transformer;

    @Autowired
    private PlatformUtilityService platformUtilityService;

    @Autowired
    private PlatformInstanceRepository platformInstanceRepository;

    @Autowired
    private StreamStageRepository streamStageRepository;

    @Autowired
    private StreamStageDeploymentRepository streamStageDeploymentRepository;
    
    @Autowired
    private StreamStageDeploymentAppRepository streamStageDeploymentAppRepository;
    
    @Autowired
    private StageRepository stageRepository;
    
    @Autowired
    private StreamRepository streamRepository;

    @Override
    public PlatformModel create(PlatformModel model) {
        // The false flag selects a full, non-patch mapping. A new model must map to an entity with
        // no id, and any id present is rejected below as a duplicate.
        PlatformModelEntity platformModelEntity = transformer.mapOne(model, false);
        if (platformModelEntity.getId() == null) {
        	// The checks read the incoming model, and a null flag is stored as FALSE, so a newly
        	// created row never holds null for either flag.
        	if(null==model.getAllowComputation()) {
        		platformModelEntity.setAllowComputation(Boolean.FALSE);
        	}
        	if(null==model.getManagedServerIdSync()) {
        		platformModelEntity.setManagedServerIdSync(Boolean.FALSE);
        	}
            PlatformModelEntity persistedPlatformModelEntity = repository.save(platformModelEntity);
            // When there is no current version, or it is not marked latest, only the model row is
            // written here.
            PlatformModelVersion currentVersion = model.getCurrentVersion();
            if(currentVersion != null && currentVersion.isLatest()) {
            	// The saved entity is passed so that the version is linked to the persisted model
            	// row rather than to the unsaved mapping.
            	upsertVersion(persistedPlatformModelEntity, currentVersion.getVersionNumber(), currentVersion, false);
            }
            return transformer.mapOne(persistedPlatformModelEntity, "versions", "blueprint");
        } else {
            throw new DuplicateKeyException("A blueprint already exists with the same id");
        }
    }

    /**
     * Loads every model row with no paging and leaves the shaping of each result to the data
     * filters.
     */
    @Transactional(readOnly = true)
    public List<PlatformModel> query(String... dataFilters) {
        List<PlatformModelEntity> fetchedPlatformModelEntities = repository.findAll();
        return transformer.mapList(fetchedPlatformModelEntities, dataFilters);
    }

    @Transactional(readOnly = true)
    public List<PlatformModel> search(PlatformSearchCriteria searchCriteria, String... dataFilters) {
        // How the criteria select rows is left entirely to the utility service, and this method
        // only maps the result.
        List<PlatformModelEntity> modelEntities = platformUtilityService.findPlatformModels(searchCriteria);
        return transformer.mapList(modelEntities, dataFilters);
    }

    @Override
    @Transactional(readOnly = true)
    public PlatformModel findOne(String id, String... dataFilters) {
        // A null id and an unknown id both end in a null return rather than an exception.
        if (id != null) {
            PlatformModelEntity platformModelEntity = repository.findByExternalId(id);
            // Null flags are replaced by FALSE before mapping, so callers always receive a Boolean
            // value for both.
            if (platformModelEntity != null && platformModelEntity.getAllowComputation() == null) {
                platformModelEntity.setAllowComputation(Boolean.FALSE);
            }
            if (platformModelEntity != null && platformModelEntity.getManagedServerIdSync() == null) {
                platformModelEntity.setManagedServerIdSync(Boolean.FALSE);
            }
            if (platformModelEntity != null) {
                return transformer.mapOne(platformModelEntity, dataFilters);
            }
        }
        return null;
    }

    @Override
    public PlatformModel update(String id, PlatformModel model) {
        // The id from the argument overrides any id carried in the model. Update and patch differ
        // only in the mapping flag passed to the transformer.
        model.setId(id);
        PlatformModelEntity platformModelEntity = transformer.mapOne(model, false);
        PlatformModelEntity persistedPlatformModelEntity = repository.save(platformModelEntity);
        return transformer.mapOne(persistedPlatformModelEntity);
    }

    @Override
    public PlatformModel patch(String id, PlatformModel model) {
        model.setId(id);
        // True selects the patch mapping in the transformer, and the rest of the steps match
        // update.
        PlatformModelEntity platformModelEntity = transformer.mapOne(model, true);
        PlatformModelEntity persistedPlatformModelEntity = repository.save(platformModelEntity);
        return transformer.mapOne(persistedPlatformModelEntity);
    }

    public void delete(String id, boolean hard) {
        // An unknown id fails with MYST1010 in both the hard and the soft case.
        PlatformModelEntity platformModelEntity = repository.findByExternalId(id);
        if(platformModelEntity == null) {
            throw new PlatformRuntimeException("MYST1010", null,"Model with ID - {0} not found",new Object[]{id});
        }
        if (hard) {
        	// Linked records are removed only when the instance is still in the INITIAL lifecycle
        	// state. For each action, the deployment app found by deployment action id and the
        	// deployment found by platform action id are deleted before the instance that owns the
        	// actions. In any other state only the model row is deleted.
        	PlatformInstanceEntity modelInstance = platformModelEntity.getInstance();
            if (modelInstance != null && modelInstance.getLifecycleState() == NodeState.INITIAL) {
	        		for (PlatformInstanceActionEntity pia : modelInstance.getActions()) {
	        			StreamStageDeploymentAppEntity deploymentApp = streamStageDeploymentAppRepository
	        					.findByDeploymentActionId(pia.getId());
	        			if (deploymentApp != null) {
	        				streamStageDeploymentAppRepository.deleteById(deploymentApp.getId());
	        			}
	        			StreamStageDeploymentEntity deployment = streamStageDeploymentRepository
	        					.findByPlatformActionId(pia.getId());
	        			if (deployment != null) {
	        				streamStageDeploymentRepository.deleteById(deployment.getId());
	        			}
	        		}
	        		platformInstanceRepository.delete(modelInstance);
	        	}
        	
            repository.delete(platformModelEntity);
        } else {
            // A soft delete keeps the row and its versions and only marks the model INACTIVE.
            platformModelEntity.setStatus(EntityState.INACTIVE);
            repository.save(platformModelEntity);
        }
    }

    /**
     * Copies both flags from the version's parent onto the stored model, where only TRUE survives:
     * a parent flag of TRUE is stored as TRUE, while null or FALSE is stored as FALSE. The
     * version's parent must be non-null, and the model is saved before the version is upserted
     * with patch set to false.
     */
    public PlatformModelVersion upsertVersion(String id, String versionNumber, PlatformModelVersion modelVersion) {
        PlatformModelEntity modelEntity = repository.findByExternalId(id);
        if(null!=modelVersion.getParent().getAllowComputation() && modelVersion.getParent().getAllowComputation()) {
        	modelEntity.setAllowComputation(modelVersion.getParent().getAllowComputation());
        }else {
        	modelEntity.setAllowComputation(Boolean.FALSE);
        }
        if(null!=modelVersion.getParent().getManagedServerIdSync() && modelVersion.getParent().getManagedServerIdSync()) {
        	modelEntity.setManagedServerIdSync(modelVersion.getParent().getManagedServerIdSync());
        }else {
        	modelEntity.setManagedServerIdSync(Boolean.FALSE);
        }
        repository.save(modelEntity);
        return upsertVersion(modelEntity, versionNumber, modelVersion, false);
    }

    @Transactional(readOnly = true)
    public PlatformModelVersion findVersion(String id, String versionNumber, String... dataFilters) {
        // A string with a revision part is split here, and only the version part picks the version
        // entity, while the revision part chooses the mapping below.
        PlatformInfo platformInfo = PlatformUtility.populateVersionAndRevision(versionNumber);
        PlatformModelVersionEntity modelVersionEntity = getVersionEntity(id,platformInfo.getPmVersion().getVersionNumber());
        if(modelVersionEntity == null) {
            throw new PlatformRuntimeException("MYST1010", null,"Model with ID - {0} and Version - {1} not found",new Object[]{id,versionNumber});
        }
        PlatformModelVersion modelVersion = null;
        // Without a revision the version is mapped in its default form; otherwise the transformer
        // is asked for that revision number.
        if(platformInfo.getPmRevisionNumber() == null) {
            modelVersion = transformer.mapVersion(modelVersionEntity, dataFilters);
        }
        else {
            modelVersion = transformer.mapVersion(modelVersionEntity, null, platformInfo.getPmRevisionNumber(), dataFilters);
        }
        return modelVersion;
    }

    public PlatformModelVersion patchVersion(String id, String versionNumber, PlatformModelVersion modelVersion) {
        // Uses the same path as the public upsertVersion but with patch mapping, and leaves the
        // model's flags untouched.
        PlatformModelEntity modelEntity = repository.findByExternalId(id);
        return upsertVersion(modelEntity, versionNumber, modelVersion, true);
    }

    public void deleteVersion(String id, String versionNumber, boolean hard) {
        // Uses the same split as findVersion, and the result decides whether a whole version or a
        // single revision is removed.
        PlatformInfo platformInfo = PlatformUtility.populateVersionAndRevision(versionNumber);
        PlatformModelVersionEntity modelVersionEntity = getVersionEntity(id,platformInfo.getPmVersion().getVersionNumber());
        if(modelVersionEntity == null) {
            throw new PlatformRuntimeException("MYST1010", null,"Model with ID - {0} and Version - {1} not found",new Object[]{id,versionNumber});
        }
        // Without a revision, the flag decides between removing the version row and marking it
        // INACTIVE.
        if(platformInfo.getPmRevisionNumber() == null) {
            if (hard) {
                versionRepository.delete(modelVersionEntity);
            } else {
                modelVersionEntity.setVersionStatus(EntityState.INACTIVE);
                versionRepository.save(modelVersionEntity);
            }
        }
        else {
            // With a revision, hard is ignored. The given revision is deleted; when it is the
            // latest, the highest revision below it becomes the latest. For example, revision 3 of 3
            // makes revision 2 the new latest.
            ServiceTemplateRevisionEntity revisionToBeDeleted = revisionRepository.findByServiceTemplateAndRevisionNumber(modelVersionEntity.getServiceTemplate(),platformInfo.getPmRevisionNumber());
            if (revisionToBeDeleted == null) {
                throw new PlatformRuntimeException("MYST1010", null,"Model with ID - {0} and Version - {1} not found",new Object[]{id,versionNumber});
            }
            // The next-latest revision is looked up before the delete and is null when no lower
            // revision exists. For example, deleting revision 1 when it is the latest leaves the
            // template with no latest revision.
            ServiceTemplateRevisionEntity nextLatestRevision = revisionRepository.findFirstByServiceTemplateAndRevisionNumberLessThanOrderByRevisionNumberDesc(modelVersionEntity.getServiceTemplate(),platformInfo.getPmRevisionNumber());
            revisionRepository.delete(revisionToBeDeleted);
            if (revisionToBeDeleted.equals(modelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision())) {
                modelVersionEntity.getServiceTemplate().setLatestServiceTemplateRevision(nextLatestRevision);
            }
            versionRepository.save(modelVersionEntity);
        }
    }

    /**
     * Resolves the model by external id first and then the version by model and number. An unknown
     * model id passes a null model to the version lookup.
     */
    private PlatformModelVersionEntity getVersionEntity(String id, String versionNumber) {
        PlatformModelEntity modelEntity = repository.findByExternalId(id);
        return versionRepository.findByModelAndVersionNumber(modelEntity, versionNumber);
    }

    /**
     * The version number argument overwrites the one in the incoming object. The saved entity is
     * added to the model's version collection. The caller's own object, now holding that number,
     * is returned rather than a mapping of the saved row.
     */
    private PlatformModelVersion upsertVersion(PlatformModelEntity modelEntity, String versionNumber, PlatformModelVersion modelVersion, boolean patch) {
        modelVersion.setVersionNumber(versionNumber);
        PlatformModelVersionEntity modelVersionEntity = transformer.mapVersion(modelEntity, modelVersion, patch);
        modelVersionEntity = versionRepository.save(modelVersionEntity);
        modelEntity.addVersion(modelVersionEntity);
        return modelVersion;
    }

	public PlatformModelVersion commitRevision(String id, String versionNumber, String commitMessage, String userId) {

		// Looks up the version directly by the model's external id and the version number, without
		// loading the model first.
		PlatformModelVersionEntity modelVersionEntity = versionRepository.findByModelExternalIdAndVersionNumber(id, versionNumber);
		if (modelVersionEntity == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Model with ID - {0} and Version - {1} not found", new Object[] { id, versionNumber });
		}
		// Only the latest revision is committed: its status becomes COMMITTED and it records the
		// message and user. When there is no template or no latest revision, the method returns
		// null instead of throwing.
		if (modelVersionEntity.getServiceTemplate() != null && modelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision() != null) {
			modelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().setStatus(DesignState.COMMITTED);
			modelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().setComments(commitMessage);
			modelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().setCommitUser(userId);
	
			PlatformModelVersionEntity persistedPlatformModelVersionEntity = versionRepository.save(modelVersionEntity);
			// The result is remapped from the saved entity with the "parent" data filter.
			return transformer.mapVersion(persistedPlatformModelVersionEntity, "parent");
		}
		return null;

	}

	@Transactional(readOnly = true)
	public List<EntityRevision> getCommittedRevisions(String id, String versionNumber) {
		PlatformModelVersionEntity modelVersionEntity = versionRepository.findByModelExternalIdAndVersionNumber(id, versionNumber);
		if (modelVersionEntity == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Model with ID - {0} and Version - {1} not found", new Object[] { id, versionNumber });
		}
		// The transformer receives every revision of the version's service template, and this
		// method applies no status filter of its own.
		return transformer.mapRevisions(modelVersionEntity.getServiceTemplate().getRevisions());
		
	}

	/**
	 * Resolving the hosts is left entirely to the utility service.
	 */
	public Set<String> findAssociatedModels(Set<String> hostIds) {
		return platformUtilityService.findAssociatedModels(hostIds);
	}
	
	/**
	 * The deletion order is deployments per stream stage, then the stream stages, then their
	 * stages. Each findById(...).get() throws NoSuchElementException when a referenced stage or
	 * stream row is absent.
	 */
	public void dissociatePlatformInstanceFromReleasePipeline(String id) {
		PlatformInstanceEntity platformInstanceEntity = platformInstanceRepository.findByModelExternalId(id);
		List<StreamStageEntity> streamStageEntities = streamStageRepository.findByPlatformInstanceId(platformInstanceEntity.getId());
		List<StageEntity> stageEntities = new ArrayList<>();
		List<StreamEntity> streamEntity = new ArrayList<>();
		for(StreamStageEntity streamStageEntity : streamStageEntities) {
			stageEntities.add(stageRepository.findById(streamStageEntity.getStage().getId()).get());
			streamEntity.add(streamRepository.findById(streamStageEntity.getStream().getId()).get());
			streamStageDeploymentRepository.deleteByStreamStageId(streamStageEntity.getId());
		}
		streamStageRepository.deleteAll(streamStageEntities);
		stageRepository.deleteAll(stageEntities);
	}
}
