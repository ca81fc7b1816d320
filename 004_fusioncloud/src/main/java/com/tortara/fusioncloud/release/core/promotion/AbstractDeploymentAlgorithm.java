package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Template for processing one stream stage deployment: subclasses supply each step, and execute
 * fixes the order in which they run.
 */
public abstract class AbstractDeploymentAlgorithm {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDeploymentAlgorithm.class);
    /* Context holds the information about the application deployment being processed */
    protected DeployAppContext context;

    public void execute(DeployAppContext context) {
        // Stored before initialize so that every subclass step can read it through the field.
        this.context = context;

        /* Initialize the context */
        initialize();

        /** Validate the deployment.  */

        validateAbpStatus(context.getStreamStageDeploymentId());
        // Validation runs before any snapshot, app or action is created, so a failed validation
        // leaves none of them written by this method.
        ValidationContext validationContext = new ValidationContext(context.getStreamStageDeploymentId());

        ValidationResult preDeploymentValidationResult = performValidations(validationContext);
        if (!preDeploymentValidationResult.isSuccess()) {
            saveValidationFailureDetails(preDeploymentValidationResult);
            // Returns without setting a deployment status; only the failure details are saved.
            return;
        }

        /** Save the stream model snapshot */
        createAndAssociateStreamModelSnapshot();

        /* Find new or unmapped app components */
        createDeploymentApps();

        /* Find any new container or changes to existing container */
        boolean hasInstanceChange = false;
        // An instance that is already provisioned gets an update action, otherwise a provision
        // action. Either one counts as a platform change.
        if (hasChangeInStage()) {
            if (isInstanceProvisioned())
                createUpdateAction();
            else
                createProvisionAction();
            hasInstanceChange = true;

        } else {
            LOGGER.info("No change in stage is required from a platform perspective, " +
                    "won't update");
        }

        /* Find any new valid or previous failed apps changes to Deploy*/
        boolean hasAppDeployment = false;
        // Deploy actions are only created when app components exist, and createDeployActions
        // reports whether any app will actually be deployed.
        if (hasAppComponents()) {
            hasAppDeployment = createDeployActions();
            if (hasAppDeployment) {
                hasAppDeployment = true;
            }
        }

        /* In this case, nothing has changed since last deployment and the deployment can be completed
           without going through to create workflow cycle*/
        if (!hasAppDeployment && !hasInstanceChange) {
            // Nothing changed, so the deployment completes without creating any action cycle or
            // post-deployment actions.
            setDeploymentStatus(DeploymentStatus.COMPLETED);

        } else {
            // Post-deployment actions are bound before the status moves to PENDING, and they are
            // told whether the platform instance changed.
            if (isPostDeploymentJobInvokable()) {
                LOGGER.info("Bind post deployment actions if they exist");
                createPostDeploymentActions(hasInstanceChange);
            }
            /* Change deployment state to Pending */
            setDeploymentStatus(DeploymentStatus.PENDING);
        }

    }

    /**
     * This method saves the validation failures
     * @param result wraps the result of all the failed validations
     */
    public abstract void saveValidationFailureDetails(ValidationResult result);

    /**
     * This method decides whether post deployment jobs should be invoked.
     *
     * @return true - if post deployment job has to be invoked
       *         false - otherwise
     */
    public abstract boolean isPostDeploymentJobInvokable();

    /**
     * This method initializes the implementation context.
     */
    public abstract void initialize();

    /**
     * This method creates and associates the stream model snapshot.
     */
    public abstract void createAndAssociateStreamModelSnapshot();

    /**
     * This method creates all the app deployments.
     */
    public abstract void createDeploymentApps();

    /**
     * This method sets the appropriate state.
     *
     * @param deploymentStatus deployment status.
     */
    public abstract void setDeploymentStatus(DeploymentStatus deploymentStatus);

    /**
     * This method determines if there is any change in stage required from a platform perspective.
     *
     * @return true if change in stage is required.
     */
    public abstract boolean hasChangeInStage();
    /**
     * This method determines if the platform instance is provisioned.
     *
     * @return true if provisioned.
     */

    public abstract boolean isInstanceProvisioned();
    /**
     * This method creates update actions.
     */

    public abstract void createUpdateAction();

    /**
     * This method creates provision action.
     */
    public abstract void createProvisionAction();

    /**
     * This method determines whether App components exist.
     *
     * @return true if app components exist.
     */
    public abstract boolean hasAppComponents();

    /**
     * This method creates deployment actions.
     * @return true if any app deployment is to be performed
     */
    public abstract boolean createDeployActions();

    /**
     * This method creates post deployment actions.
     *
     * @param isPlatformInstanceChanged determines if the platform instance has changed.
     */
    public abstract void createPostDeploymentActions(boolean isPlatformInstanceChanged);

    public abstract void setDeploymentStatus(String streamStageDeployment, DeploymentStatus deploymentStatus);

    /**
     * Builds the validation procedure to be performed
     *
     * @param validationContext context for validations
     * @return result of all validations that are performed
     */
    public abstract ValidationResult performValidations(ValidationContext validationContext);

    public abstract void validateAbpStatus(String streamStageDeployment);
}
