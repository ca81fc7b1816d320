/*
 * Declares the deployment operations of a business service: deploying a blueprint revision's
 * artifacts to an instance according to a sequence manifest, and per-artifact steps that work on a
 * DeploymentContext. Those steps cover preparing a workspace, downloading, applying a config plan,
 * substituting properties and running a deploy script. Each step declares its own checked
 * exceptions, while the two deploy methods declare plain Exception, so callers must handle or
 * propagate any failure.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.core.promotion.DeploymentContext;
import com.tortara.myst.exceptions.ActionException;
import com.tortara.myst.exceptions.ConfigurationException;
import com.tortara.myst.exceptions.FindAndReplaceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

public interface DeploymentService extends BusinessService{
	public void deployArtifacts(ApplicationBlueprintRevision appBlueprintRevision,
			Map<String, String> deploymentSequenceManifest, InstanceContext instanceContext) throws Exception;
	public File createBaseWorkspace(final String workspacePath) throws IOException;
	public void deployArtifact(DeploymentContext deploymentContext) throws Exception;
	public File downloadArtifact(final DeploymentContext deploymentContext) throws IOException;
	public void applyConfigPlan(final DeploymentContext deploymentContext) throws ConfigurationException;
	public void substituteProperties(final DeploymentContext deploymentContext)	throws IOException, FindAndReplaceException;
	public void invokeDeployScript(Path path, Properties deployerConfiguration,
			DeploymentContext deploymentContext) throws ActionException;
}
