/*
 * Declares lookup operations over release pipelines and their streams, stages, stage revisions,
 * deployments, data bags, application blueprints, artifacts and release tags. Each lookup is keyed
 * by string identifiers, revision numbers or search criteria. Each returns a single entity, a list
 * of entities, an identifier, a revision number or a count. The interface holds no state, and no
 * lookup takes the result of another as a required input, so callers can use each one on its own.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;

import java.util.List;
import java.util.Set;

public interface ReleasePipelineUtilityService {

    /**
     * Needs three identifiers together (stream, stage and release pipeline) to name one stream
     * stage, and returns a single entity rather than a list.
     */
    public StreamStageEntity findStreamStage(String streamId, String stageId, String releasePipelineId);

    public StageRevisionEntity findLatestStreamStageRevision(String streamStageId);

    public StreamStageDeploymentEntity findLatestDeployment(String streamStageId);

    public List<StreamStageDeploymentEntity> findReleasePipelineDeployments(String releasePipelineId);

    public StreamStageDeploymentEntity findLastCompletedDeployment(String streamStageId);

    public StreamStageDeploymentEntity findLastSuccessfulDeployment(String streamStageId);

    /**
     * Takes an external identifier and returns the matching identifier as a plain String rather
     * than an entity.
     */
    public String findStreamId(String streamExternalId);

    public StageEntity findStage(String stageId);

    public List<ApplicationBlueprintRevisionEntity> findDeployedApplicationBlueprints(String streamStageId);

    public List<ArtifactBuildEntity> findDeployedArtifacts(String streamStageId);

    public StreamStageDeploymentEntity findPreviousStreamStageDeployment(String streamStageId);

    public List<PlatformInstanceActionEntity> findPlatformInstancesOnGivenStage(String releasePipelineId, String stageId);

    public ReleasePipelineEntity findReleasePipelineByStream(String streamId);

    public List<StreamRevisionEntity> findLastSuccessfulRevisionsInStageExceptCurrentStream(String streamId, String stageId, String releasePipelineId);

    /**
     * Returns a boxed Integer, so a caller must allow for null before unboxing it into an int.
     */
    public Integer findLatestFinalizedStageRevision(String streamId);

    /**
     * Two overloads share this name: this one takes a data bag context and a platform instance,
     * and the next takes a stream id and a data bag id.
     */
    public List<StreamStageEntity> getAffectedStreamStages(DataBagContext dataBagContext, String platformInstance);

    List<StreamStageEntity> getAffectedStreamStages(String streamId, String dataBagId);

    List<StreamModelSnapshotEntryEntity> findStreamModelSnapshotEntries(String streamRevision);

    List<StreamRevisionEntity> findLastSuccessfulRevisionsExceptCurrentStream(String streamId, String streamRevision);

    List<StreamEntity> getAssociatedStreams(String releasePipelineExternalId, String stageExternalId);

    List<ReleaseTagEntity> findConflictingReleaseTags(String streamId);

    List<DataBagEntity> findDataBags(String platformInstance);

    List<ActionEntity> getPreDeploymentValidationActions(String streamId);

    /**
     * Takes the last approved revision as a boxed Integer alongside the stream and stage, and
     * returns revision numbers as Integers rather than revision entities.
     */
    List<Integer> fetchStreamRevisions(String streamId, String stageId, Integer lastApprovedRevision);

    List<StreamStageEntity> findStreamStageByDataBagRef(String dataBagRef);

    List<ApplicationBlueprintVersionEntity> fetchRetiredApplicationBlueprintVersions(String applicationBlueprintId, Integer revision);
    
    /**
     * Takes a whole set of identifiers in one call, despite the singular parameter name, and
     * returns the matching artifact versions as one list.
     */
    List<ArtifactVersionEntity> getAffectedArtifactVersion(Set<String> artifactId);

    List<StreamEntity> findStreamsByBlueprintAndBlueprintVersion(String blueprintId, String blueprintversion);

    
    List<ReleasePipelineEntity> findReleasePipelinesHavingScheduledJob();


    /**
     * Takes the same criteria type that getPipelines pages over, so a paged view can pair the two
     * calls to show a total next to one page.
     */
    Integer getPipelinesCount(ReleasePipelineSearchCriteria searchCriteria);

    List<ReleasePipelineEntity> getPipelines(ReleasePipelineSearchCriteria searchCriteria, PaginationControl paginationControl);

    /**
     * User-scoped form of getPipelines: it puts a user id ahead of the same criteria and paging
     * control.
     */
    List<ReleasePipelineEntity> getPipelinesForUser(String userId, ReleasePipelineSearchCriteria searchCriteria,
            PaginationControl paginationControl);

    /**
     * Unlike getPipelinesCount this returns a primitive int, so it can never yield null.
     */
    int getPipelinesCountForUser(String userId, ReleasePipelineSearchCriteria searchCriteria);

}
