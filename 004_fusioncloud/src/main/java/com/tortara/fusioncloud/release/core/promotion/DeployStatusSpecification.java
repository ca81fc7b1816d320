/*
 * Derives an overall deployment status from an optional platform action status and the statuses of
 * every app deployment. Each constant is one rule, and the two-argument deriveDeploymentStatus
 * tries them in a fixed order: all successful gives COMPLETED, any in progress gives IN_PROGRESS,
 * and any failed gives FAILED. If no rule matches, it returns null. Every rule treats a null
 * platform status as SUCCESS. The one-argument overload maps a single lifecycle status, and
 * isActionFinished tells terminal statuses from open ones.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;

import java.util.List;

public enum DeployStatusSpecification {

	/**
	 * Spec 1 : All Applicable Actions are successful
	 * Fusion Cloud App Deployment Status: COMPLETED
	 */
	ALL_ACTIONS_SUCCESSFUL {
		@Override
		public boolean isSatisfiedBy(final LifecycleStatus platformActionStatus, final List<DeploymentStatus> allAppDeploymentStatuses) {
			// A null platform status counts as SUCCESS, so with no platform action only the app
			// statuses decide; a null status with an empty list satisfies this rule.
			LifecycleStatus headerLifecycleStatus = (null != platformActionStatus) ? platformActionStatus : LifecycleStatus.SUCCESS;
			boolean areAllSuccessful = (headerLifecycleStatus == LifecycleStatus.SUCCESS);
			for (final DeploymentStatus deploymentStatus : allAppDeploymentStatuses) {
				areAllSuccessful = areAllSuccessful && (deploymentStatus == DeploymentStatus.COMPLETED);
			}
			return areAllSuccessful;
		}
	},

	/**
	 * Spec 2: Any Action is In progress
	 * Fusion Cloud App Deployment Status: IN_PROGRESS
	 */
	ANY_ACTION_INPROGRESS {
		@Override
		public boolean isSatisfiedBy(final LifecycleStatus platformActionStatus, final List<DeploymentStatus> allAppDeploymentStatuses) {
			LifecycleStatus headerLifecycleStatus = (null != platformActionStatus) ? platformActionStatus : LifecycleStatus.SUCCESS;
			// Because null defaults to SUCCESS, only an explicit IN_PROGRESS platform status makes
			// this rule true by itself.
			boolean isAtLeastOneInProgress = (headerLifecycleStatus == LifecycleStatus.IN_PROGRESS);
			for (final DeploymentStatus deploymentStatus : allAppDeploymentStatuses) {
				isAtLeastOneInProgress = isAtLeastOneInProgress || (deploymentStatus == DeploymentStatus.IN_PROGRESS);
			}
			return isAtLeastOneInProgress;
		}
	},

	/**
	 * Spec 3: Any Action Failed
	 * Fusion Cloud App Deployment Status: FAILED
	 */
	ANY_ACTION_FAILED {
		@Override
		public boolean isSatisfiedBy(final LifecycleStatus platformActionStatus, final List<DeploymentStatus> allAppDeploymentStatuses) {
			LifecycleStatus headerLifecycleStatus = (null != platformActionStatus) ? platformActionStatus : LifecycleStatus.SUCCESS;
			// isFailed also counts SKIPPED, INDETERMINATE and ABORTED as failures for the platform
			// status, while app statuses count only when they are exactly FAILED.
			boolean hasAtLeastOneFailed = isFailed(headerLifecycleStatus);
			for (final DeploymentStatus deploymentStatus : allAppDeploymentStatuses) {
				hasAtLeastOneFailed = hasAtLeastOneFailed || (deploymentStatus == DeploymentStatus.FAILED);
			}
			return hasAtLeastOneFailed;
		}
	};

	/**
	 * Checks if the platform action status is failed or not
	 */
	public static boolean isFailed(final LifecycleStatus lifecycleStatus) {
		return (lifecycleStatus == LifecycleStatus.FAILURE)
				|| ((lifecycleStatus == LifecycleStatus.SKIPPED) || (lifecycleStatus == LifecycleStatus.INDETERMINATE) || (lifecycleStatus == LifecycleStatus.ABORTED));
	}

	public static DeploymentStatus deriveDeploymentStatus(final LifecycleStatus deployActionLifecycleStatus) {
		// Null input gives null rather than an exception. PENDING keeps its own status instead of
		// being folded into failure or progress.
		if (null == deployActionLifecycleStatus) return null;
		switch (deployActionLifecycleStatus) {
			case IN_PROGRESS:
				return DeploymentStatus.IN_PROGRESS;
			case SUCCESS:
				return DeploymentStatus.COMPLETED;
			case PENDING:
				return DeploymentStatus.PENDING;
			case FAILURE:
			case SKIPPED:
			case INDETERMINATE:
			case ABORTED:
				return DeploymentStatus.FAILED;
			default:
				// Any lifecycle value not listed above, added later or otherwise unmapped, raises
				// an error rather than returning a guess.
				throw new PlatformRuntimeException(deployActionLifecycleStatus.name() + " is not mapped to any deployment status", null, null);
		}
	}

	/**
	 * Evaluates this spec against the platform action status and the app deployment statuses
	 */
	public abstract boolean isSatisfiedBy(LifecycleStatus platformActionStatus, List<DeploymentStatus> allAppDeploymentStatuses);

	/**
	 * Derives the Final Deployment Status based on the constraint evaluation of each spec
	 */
	public static DeploymentStatus deriveDeploymentStatus(final LifecycleStatus platformActionStatus, final List<DeploymentStatus> allAppDeploymentStatuses) {
		// The order of these checks decides ties. For example, platform SUCCESS with apps
		// [COMPLETED, IN_PROGRESS, FAILED] fails the first rule and passes the second, so the
		// result is IN_PROGRESS even though one app failed.
		if (ALL_ACTIONS_SUCCESSFUL.isSatisfiedBy(platformActionStatus, allAppDeploymentStatuses)) {
			return DeploymentStatus.COMPLETED;
		}
		if (ANY_ACTION_INPROGRESS.isSatisfiedBy(platformActionStatus, allAppDeploymentStatuses)) {
			return DeploymentStatus.IN_PROGRESS;
		}
		if (ANY_ACTION_FAILED.isSatisfiedBy(platformActionStatus, allAppDeploymentStatuses)) {
			return DeploymentStatus.FAILED;
		}
		// Reached when no rule matches. For example, a PENDING platform status with all apps
		// COMPLETED fails the success rule, is not IN_PROGRESS, and is not a failure.
		return null;
	}

	public static boolean isActionFinished(final DeploymentStatus status) {
		// The status must not be null, because a switch on a null enum throws
		// NullPointerException. Every value not listed, such as IN_PROGRESS or PENDING, counts as
		// unfinished.
		switch (status) {
			case COMPLETED:
			case FAILED:
			case CANCELLED:
			case VALIDATION_FAILED:
			case VERIFICATION_FAILED:
				return true;
			default:
				return false;
		}
	}
}
