/*
 * Runs after a platform instance action to persist its outcome. The step first turns the context's
 * exception into an action status. It then derives a node state or deployment status from the
 * action type. It retires artifacts and custom actions once a provision, reprovision or terminate
 * completes, and books deployed, undeployed or failed artifacts for DEPLOY. It records the
 * action's status, lists successful custom actions, and for a non-dry-run UPDATE copies revisions
 * and the service template onto the instance. The instance state is written last, and only when
 * one was derived.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.exceptions.AbortedException;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.updateStatePost")
public class UpdateStatePost extends StepBase<InstanceContext> {

    @Autowired
    private Provider<PlatformInstanceService> instanceService;

    /**
     * Action types whose successful, non-dry run copies revisions and the service template onto
     * the instance; only UPDATE is added.
     */
    private static Set<PlatformInstanceActionType> ELIGIBLE_ACTIONS = new HashSet<>();

    static {
        ELIGIBLE_ACTIONS.add(PlatformInstanceActionType.UPDATE);
    }

    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        PlatformInstance platformInstance = context.getPlatformInstance();
        String instanceId = platformInstance.getId();
        PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();
        PlatformInstanceActionType  intendedInstanceActionType = intendedInstanceAction.getType();

        // An AbortedException gives ABORTED, any other exception FAILURE, and no exception leaves
        // SUCCESS.
        LifecycleStatus postActionState = LifecycleStatus.SUCCESS;

        if (context.isHasException()) {
            if (context.getException() instanceof AbortedException) {
                postActionState = LifecycleStatus.ABORTED;
            } else {
                postActionState = LifecycleStatus.FAILURE;
            }
        }

        LogObserver logObserver = context.getLogObserver();
        logObserver.flush();

        // Both stay null for action types the switch does not handle, so the blocks below keyed on
        // them do nothing for those types.
        NodeState postInstanceState = null;
        DeploymentStatus deploymentStatus = null;
        switch (intendedInstanceActionType) {
            case PROVISION:
                if (postActionState == LifecycleStatus.ABORTED || postActionState == LifecycleStatus.INDETERMINATE) {
                    postInstanceState = NodeState.INDETERMINATE;
                } else {
                    if (context.isHasException()) {
                        postInstanceState = NodeState.CREATE_FAILED;
                    } else {
                        postInstanceState = NodeState.CREATE_COMPLETED;
                    }
                }
                break;
            case UPDATE:
                // A dry-run UPDATE leaves postInstanceState null, so the stored state and
                // revisions stay as they were.
                if (!intendedInstanceAction.getDryRun()) {
                    if (postActionState == LifecycleStatus.ABORTED || postActionState == LifecycleStatus.INDETERMINATE) {
                        postInstanceState = NodeState.INDETERMINATE;
                    } else {
                        if (context.isHasException()) {
                            postInstanceState = NodeState.UPDATE_FAILED;
                        } else {
                            // A successful update that needs a restart is stored as
                            // RESTART_REQUIRED; a later successful RESTART turns that into
                            // CREATE_COMPLETED.
                            if (context.isRestartRequired()) {
                                postInstanceState = NodeState.RESTART_REQUIRED;
                            } else {
                                postInstanceState = NodeState.CREATE_COMPLETED;
                            }
                        }
                    }
                }
                break;
            case TERMINATE:
                if (postActionState == LifecycleStatus.ABORTED || postActionState == LifecycleStatus.INDETERMINATE) {
                    postInstanceState = NodeState.INDETERMINATE;
                } else {
                    if (context.isHasException()) {
                        postInstanceState = NodeState.DELETE_FAILED;
                    } else {
                        postInstanceState = NodeState.DELETE_COMPLETED;
                    }
                }
                break;
            // DEPLOY sets only a deployment status, so the instance's node state is not changed.
            case DEPLOY:
                if (context.isHasException()) {
                    deploymentStatus = DeploymentStatus.FAILED;
                } else {
                    deploymentStatus = DeploymentStatus.COMPLETED;
                }
                break;

            case RESTART:
                // The state changes only when the restart succeeded and the instance was waiting
                // for one; any other restart leaves it null.
                NodeState currentInstanceState = platformInstance.getLifecycleState();
                if ((postActionState == LifecycleStatus.SUCCESS) && (currentInstanceState == NodeState.RESTART_REQUIRED)) {
                    postInstanceState = NodeState.CREATE_COMPLETED;
                }
                break;
        }

        // Artifacts and custom actions are retired after a fresh provision, a reprovisioning
        // update or a completed terminate.
        if (isProvisionedOrTerminated(postInstanceState, intendedInstanceAction)) {
            instanceService.get().retireArtifacts(instanceId);
            instanceService.get().retireCustomActions(instanceId);
        }

        // Rest of deployment related actions
        if (deploymentStatus != null) {
            // The status is put into the context so it can be read from there after this step.
            context.put("deployment_status", deploymentStatus);
            if (DeploymentStatus.COMPLETED == deploymentStatus) {
                List<Artifact> allArtifacts = context.getArtifacts();
                if (null != allArtifacts && !allArtifacts.isEmpty()) {
                    // Retired artifacts are split off from the rest. For example, A retired and B,
                    // C not: B and C are upserted against the action's snapshot, and A is retired
                    // as undeployed. removeAll relies on Artifact equality.
                    List<Artifact> undeployedArtifacts = allArtifacts.stream().filter(a -> a.getInfo().isRetired()).collect(Collectors.toList());
                    List<Artifact> deployedArtifacts = new ArrayList<>(allArtifacts);
                    deployedArtifacts.removeAll(undeployedArtifacts);
                    instanceService.get().upsertDeployedArtifacts(
                            instanceId,
                            deployedArtifacts,
                            intendedInstanceAction.getId(),
                            intendedInstanceAction.getStreamModelSnapshotId());
                    if (undeployedArtifacts.size() > 0) {
                        instanceService.get().retireUndeployedArtifacts(
                                instanceId,
                                undeployedArtifacts,
                                intendedInstanceAction.getId());
                    }
                } else {
                    logObserver.record("All artifacts already updated on this instance.");
                }
            } else if (DeploymentStatus.FAILED == deploymentStatus) {
                // On failure every artifact in the context is retired as failed for this action.
                List<Artifact> deployedArtifacts = context.getArtifacts();
                if (null != deployedArtifacts && !deployedArtifacts.isEmpty()) {
                    instanceService.get().retireFailedArtifacts(instanceId, deployedArtifacts, intendedInstanceAction.getId());
                }
            }
        }

        // The action's status is recorded for every action type, dry runs included.
        instanceService.get().updateAction(
                instanceId,
                intendedInstanceAction.getId(),
                postActionState,
                null,
                null,
                null);

        // Only a successful custom action is added to the instance's execution list, together with
        // its command.
        if (intendedInstanceActionType.equals(PlatformInstanceActionType.CUSTOM_ACTION)
                && postActionState.equals(LifecycleStatus.SUCCESS)) {
            instanceService.get().updateCustomActionExecutionList(
                    instanceId,
                    intendedInstanceAction.getId(),
                    intendedInstanceAction.getMystCommand());
        }

        // Persist the applied model/blueprint revisions and service template on the instance
        if (!intendedInstanceAction.getDryRun() && (postInstanceState == NodeState.CREATE_COMPLETED || postInstanceState == NodeState.RESTART_REQUIRED)) {
            if (ELIGIBLE_ACTIONS.contains(intendedInstanceActionType)) {
                // The model version number is replaced only when the action carries one. The
                // blueprint and model revision numbers are always copied, even when null.
                if (intendedInstanceAction.getPlatformModelVersionNo() != null) {
                    platformInstance.getModelVersion().setVersionNumber(intendedInstanceAction.getPlatformModelVersionNo());
                }
                platformInstance.setBlueprintRevisionNumber(intendedInstanceAction.getPlatformBlueprintRevisionNo());
                platformInstance.setModelRevisionNumber(intendedInstanceAction.getPlatformModelRevisionNo());
                platformInstance.setServiceTemplate(ServiceTemplateUtility.normalize(context.getDesiredServiceTemplate(), false));
                instanceService.get().patch(instanceId, platformInstance);
            }
        }

        // A null state, as after a dry run, a deploy, a custom action or a restart that changed
        // nothing, leaves the stored state untouched.
        if (postInstanceState != null) {
            instanceService.get().updateState(instanceId, postInstanceState);
        }

        return false;
    }

    /**
     * True for a completed PROVISION, a completed UPDATE whose reprovision flag is true, or a
     * completed TERMINATE. An UPDATE with a null reprovision flag gives false.
     */
    private boolean isProvisionedOrTerminated(NodeState postInstanceState, PlatformInstanceAction intendedInstanceAction) {
        PlatformInstanceActionType intendedInstanceActionType = intendedInstanceAction.getType();
        return ((postInstanceState == NodeState.CREATE_COMPLETED)
                && (intendedInstanceActionType == PlatformInstanceActionType.PROVISION
                    || ((intendedInstanceActionType == PlatformInstanceActionType.UPDATE)
                        && (intendedInstanceAction.getReprovision() != null) && intendedInstanceAction.getReprovision()))
                || ((postInstanceState == NodeState.DELETE_COMPLETED) && (intendedInstanceActionType == PlatformInstanceActionType.TERMINATE)));
    }

    /**
     * Always true; execute derives failure states from the context's exception, so it has to run
     * after a failure as well.
     */
    public boolean continueIfException() {
        return true;
    }
}
