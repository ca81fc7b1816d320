/*
 * Holds one stage's configuration within a stream: references to the stream and stage, the
 * platform instance and its details, the applications to deploy, the last and next deployments,
 * and the actions run around a deployment. getActionsInOrderForPhase filters the action set down
 * to the enabled actions of one phase and returns them sorted. This lets the pre-phase and
 * post-phase actions run in a fixed order.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.platform.model.PlatformInstance;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class StreamStage extends EntityBase {

    private static final long serialVersionUID = 1L;

    private String streamRef;
    private String stageRef;
    private Boolean enabled;
    private PlatformInstance platformInstance;
    private PlatformInfo platform;
    private Boolean generateStageRevision;
    /**
     * Jackson flattens the container's properties into the stage's JSON instead of nesting them.
     */
    @JsonUnwrapped
    private AppInfoContainer appInfo;
    private StreamStageDeployment lastDeployment;
    private StreamStageDeployment nextDeployment;
    private Set<StreamStageAction> actions;

    public String getStreamRef() {
        return streamRef;
    }

    public void setStreamRef(final String streamRef) {
        this.streamRef = streamRef;
    }

    public String getStageRef() {
        return stageRef;
    }

    public void setStageRef(final String stageRef) {
        this.stageRef = stageRef;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(final Boolean enabled) {
        this.enabled = enabled;
    }

    public PlatformInstance getPlatformInstance() {
        return platformInstance;
    }

    public void setPlatformInstance(final PlatformInstance platformInstance) {
        this.platformInstance = platformInstance;
    }

    public PlatformInfo getPlatform() {
        return platform;
    }

    public void setPlatform(final PlatformInfo platform) {
        this.platform = platform;
    }

    public Boolean getGenerateStageRevision() {
        return generateStageRevision;
    }

    public void setGenerateStageRevision(final Boolean generateStageRevision) {
        this.generateStageRevision = generateStageRevision;
    }

    public AppInfoContainer getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(final AppInfoContainer appInfo) {
        this.appInfo = appInfo;
    }

    public StreamStageDeployment getLastDeployment() {
        return lastDeployment;
    }

    public void setLastDeployment(final StreamStageDeployment lastDeployment) {
        this.lastDeployment = lastDeployment;
    }

    public StreamStageDeployment getNextDeployment() {
        return nextDeployment;
    }

    public void setNextDeployment(final StreamStageDeployment nextDeployment) {
        this.nextDeployment = nextDeployment;
    }

    /**
     * Creates an empty set on first use, so the result is never null and any changes a caller
     * makes to it stay on the stage. If setActions stored null, the next call creates a fresh set.
     */
    public Set<StreamStageAction> getActions() {
        if (actions == null) {
            actions = new HashSet<>();
        }
        return actions;
    }

    public void setActions(final Set<StreamStageAction> actions) {
        this.actions = actions;
    }

    public SortedSet<StreamStageAction> getActionsInOrderForPhase(final StreamStageActionPhase phase) {
        final Set<StreamStageAction> allActions = getActions();
        // A TreeSet orders the actions by StreamStageAction's own comparison; two actions that
        // compare as equal leave only one of them in the result.
        final SortedSet<StreamStageAction> associatedActions = new TreeSet<>();
        for (final StreamStageAction action : allActions) {
            // Calling equals on the phase argument rather than on the action's phase means an
            // action with no phase is simply skipped; the phase argument itself must not be null.
            if (phase.equals(action.getPhase()) && action.isEnabled()) {
                associatedActions.add(action);
            }
        }

        return associatedActions;
    }

}
