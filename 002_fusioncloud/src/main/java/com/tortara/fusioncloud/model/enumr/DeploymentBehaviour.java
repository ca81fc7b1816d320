package com.tortara.fusioncloud.model.enumr;

/**
 * Which artifacts a deploy action deploys: all, only the changed ones, or none.
 */
public enum DeploymentBehaviour {

	DEPLOY_ALL, DEPLOY_CHANGED, DEPLOY_NONE

}
