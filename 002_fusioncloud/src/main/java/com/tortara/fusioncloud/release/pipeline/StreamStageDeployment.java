/*
 * Represents one deployment of a stream stage. It holds the stream and stage revisions deployed, a
 * snapshot of the stream model, status and timing, the deployable artifacts, platform and
 * application details, and the executions of the stage's pre-phase and post-phase actions.
 * addApplications and the two add...ActionExecution methods create their containers on first use.
 * A freshly built deployment can therefore be filled without setting those containers first.
 * hasEnded reduces the status to a single finished-or-not test and is marked to be left out of the
 * JSON form.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class StreamStageDeployment extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * StreamRevision.isEqual can compare this with another deployment's revision to tell whether
     * both delivered the same stream revision.
     */
    private StreamRevision streamRevision;
    private StageRevision stageRevision;
    private StreamModelSnapshot streamModelSnapshot;
    private StreamStage streamStage;
    /**
     * hasEnded reads this field; only four of its values count as ended.
     */
    private DeploymentStatus deploymentStatus;
    private Date startDateTime;
    private Date endDateTime;
    private Date scheduledDateTime;
    private List<Artifact> deployableArtifacts;
    private PlatformInfo platform;
    /**
     * Jackson writes the container's application properties inline in the deployment's JSON.
     */
    @JsonUnwrapped
    private AppInfoContainer appInfo;
    private PlatformInstanceAction platformAction;
    /**
     * The execution container's properties are likewise flattened into the deployment's JSON
     * rather than nested under their own key.
     */
    @JsonUnwrapped
    private ActionsExecution actionsExecution;
    private DataBag dataBag;
    private Boolean published;
    private String comment;


    public StreamRevision getStreamRevision() {
        return streamRevision;
    }

    public void setStreamRevision(final StreamRevision streamRevision) {
        this.streamRevision = streamRevision;
    }

    public StageRevision getStageRevision() {
        return stageRevision;
    }

    public void setStageRevision(final StageRevision stageRevision) {
        this.stageRevision = stageRevision;
    }

    public DeploymentStatus getDeploymentStatus() {
        return deploymentStatus;
    }

    public void setDeploymentStatus(final DeploymentStatus deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(final Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(final Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Date getScheduledDateTime() {
        return scheduledDateTime;
    }

    public void setScheduledDateTime(final Date scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public List<Artifact> getDeployableArtifacts() {
        return deployableArtifacts;
    }

    public void setDeployableArtifacts(final List<Artifact> deployableArtifacts) {
        this.deployableArtifacts = deployableArtifacts;
    }

    public PlatformInfo getPlatform() {
        return platform;
    }

    public void setPlatform(final PlatformInfo platform) {
        this.platform = platform;
    }

    public AppInfoContainer getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(final AppInfoContainer appInfo) {
        this.appInfo = appInfo;
    }

    public ActionsExecution getActionsExecution() {
        return actionsExecution;
    }

    public void setActionsExecution(final ActionsExecution actionsExecution) {
        this.actionsExecution = actionsExecution;
    }

    public PlatformInstanceAction getPlatformAction() {
        return platformAction;
    }

    public void setPlatformAction(final PlatformInstanceAction platformAction) {
        this.platformAction = platformAction;
    }

    public StreamModelSnapshot getStreamModelSnapshot() {
        return streamModelSnapshot;
    }

    public void setStreamModelSnapshot(final StreamModelSnapshot streamModelSnapshot) {
        this.streamModelSnapshot = streamModelSnapshot;
    }

    /**
     * Adds an apps object into the appInfo object on the deployment.
     *
     * @param appInfo the application to add
     */
    public void addApplications(final AppInfo appInfo) {

        if (this.appInfo == null) {

            this.appInfo = new AppInfoContainer();
        }

        // Covers a container that exists without a set. Because the set is a HashSet, adding an
        // AppInfo equal to one already present leaves the set unchanged.
        if (this.appInfo.getApplications() == null) {
            this.appInfo.setApplications(new HashSet<AppInfo>());

        }

        this.appInfo.getApplications().add(appInfo);
    }

    /**
     * Returns true if this deployment's status indicates that it has ended, either in a successful or failed state.
     *
     * @return true if the deployment has ended
     */
    @JsonIgnore
    public boolean hasEnded() {
        // Enum values are compared with ==, so a null status causes no error and returns false, as
        // do all other statuses. For example, VALIDATION_FAILED returns true, since a failed run
        // has also ended.
        return deploymentStatus == DeploymentStatus.COMPLETED || deploymentStatus == DeploymentStatus.FAILED || deploymentStatus == DeploymentStatus.VERIFICATION_FAILED || deploymentStatus == DeploymentStatus.VALIDATION_FAILED;
    }

    /**
     * Adds a post-phase action execution to this deployment.
     */
    public void addPostStreamStageActionExecution(final StreamStageActionExecution streamStageActionExecution) {

        // Because of this lazy creation, the pre and post add methods can be called in either
        // order; both write into the same ActionsExecution.
        if (actionsExecution == null) {

            actionsExecution = new ActionsExecution();
        }

        actionsExecution.addPostActionExecution(streamStageActionExecution);
    }

    /**
     * Adds a pre-phase action execution to this deployment.
     */
    public void addPreStreamStageActionExecution(final StreamStageActionExecution streamStageActionExecution) {

        if (actionsExecution == null) {

            actionsExecution = new ActionsExecution();
        }

        // The execution is added through the shared object's pre-phase method, so it lands apart
        // from the post-phase entries added above.
        actionsExecution.addPreActionExecution(streamStageActionExecution);
    }

    public DataBag getDataBag() {
        return dataBag;
    }

    public void setDataBag(final DataBag dataBag) {
        this.dataBag = dataBag;
    }

    public StreamStage getStreamStage() {
        return streamStage;
    }

    public void setStreamStage(final StreamStage streamStage) {
        this.streamStage = streamStage;
    }


    public Boolean getPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
