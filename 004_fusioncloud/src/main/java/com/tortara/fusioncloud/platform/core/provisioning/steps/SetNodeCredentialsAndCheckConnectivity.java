/*
 * Gets each compute node listed under "compute_nodes" in the context ready for SSH, adds its node
 * template to the desired service template and, for AWS actions, starts the nodes before any
 * probing. It then checks SSH reachability and records the outcome in the context key
 * "nodes_reachable" and in the connectivity states of the platform instance and of each node
 * template. SOACS instances on pre-existing OCI or Classic infrastructure follow one path, and
 * every other instance follows a second, more tolerant path. Both paths go through
 * checkSSHConnection, which builds the connection parameters and runs a no-op remote command,
 * retrying only on a first-time provision.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.exceptions.AbortedException;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.provisioning.NodeConnectivityException;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.infrastructure.model.KeyPair;
import com.tortara.fusioncloud.infrastructure.model.SSHConnectionCredential;
import com.tortara.fusioncloud.infrastructure.spi.InfrastructureProviderFacadeLocator;
import com.tortara.fusioncloud.infrastructure.spi.ProvisioningService;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.model.MockConfiguration;
import com.tortara.fusioncloud.model.enumr.NodeConnectivityState;
import com.tortara.fusioncloud.myst.runtime.RemoteConnection;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.release.artifact.model.ImplementationSource;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.myst.remote.NodeParameters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.setNodeCredentialsAndCheckConnectivity")
public class SetNodeCredentialsAndCheckConnectivity extends StepBase<InstanceContext> {
	/**
	 * Frames the warning block that is written to both the logger and the log observer when SSH
	 * validation is turned off.
	 */
	private static final String BANNER = "###########################################################################################################################";

	private static final Logger logger = LoggerFactory.getLogger(SetNodeCredentialsAndCheckConnectivity.class);
	/**
	 * The timeout and retry interval are applied only when checkSSHConnection is called with
	 * isfirstTimeProvision true. Otherwise RemoteConnection keeps whatever settings it starts
	 * with.
	 */
	private static final int WAIT_TIMEOUT_SECONDS = 600;
	private static final int RETRY_INTERVAL_SECONDS = 5;

	/**
	 * Used only to resolve the provider facade by type and flavour, so that AWS compute nodes can
	 * be started.
	 */
	@Autowired
	private InfrastructureProviderFacadeLocator infrastructureProviderFacadeLocator;

	/**
	 * FMW instances are never skipped. Any other instance runs when the intended action is DEPLOY
	 * from a source other than STUDIO, or when skipForSoacs returns true, and is skipped
	 * otherwise. For example, a non-SOACS instance deployed from STUDIO is skipped, while a SOACS
	 * instance on pre-existing OCI infrastructure doing START runs.
	 */
	@Override
	public boolean skip(final InstanceContext context) throws WorkflowException {
		PlatformFlavour platformInstanceFlavour = context.getPlatformInstance().getFlavour();
		if (platformInstanceFlavour == PlatformFlavour.FMW) {
			return false;
		}
		if (!(PlatformInstanceActionType.DEPLOY == context.getIntendedInstanceAction().getType()
				&& context.getImplementationSource() != ImplementationSource.STUDIO) &&
			!skipForSoacs(context)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean execute(final InstanceContext context) throws WorkflowException {
		// Earlier steps must have stored "infrastructure_selection" and "compute_nodes" in the
		// context under these types. The unchecked casts below rely on that.
		InfrastructureProviderSelection infrastructureProviderSelection = (InfrastructureProviderSelection) context.get("infrastructure_selection");
		InfrastructureProviderType infrastructureProviderType = infrastructureProviderSelection.getType();
		MockConfiguration mockConfiguration = context.getMockConfiguration();

		PlatformInstanceAction instanceAction = context.getPlatformInstance().getCurrentAction();

		// currentTime is captured once, so every ">> " timestamp line in this step shows the
		// step's start time. Each elapsed-time line is measured from startTime and is cumulative,
		// not per node.
		Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
		Date currentTime = localCalendar.getTime();
		long startTime = System.currentTimeMillis();

		LogObserver logObserver = context.getLogObserver();

		Map<String, ComputeNode> computeNodes = (Map<String, ComputeNode>) context.get("compute_nodes");
		List<String> instanceIds = new ArrayList<>();
		// Credentials are enriched before toNodeTemplate is called, so each template is built from
		// the enriched node. The instance IDs are collected here for the AWS start call below.
		for (ComputeNode computeNode : computeNodes.values()) {
			logger.info("Enriching compute node with SSH credential information");
			enrichComputeNodeWithCredentials(computeNode, infrastructureProviderType);

			NodeTemplate computeNodeNode = computeNode.toNodeTemplate();
			context.getDesiredServiceTemplate().addNodeTemplate(computeNodeNode);
			instanceIds.add(computeNode.getCloudInstanceId());
		}

		// isAWS returns a Boolean, so the null check prevents an unboxing NullPointerException.
		// Nodes are started before the connectivity checks so that the checks probe running
		// instances.
		if (null != instanceAction && null != instanceAction.isAWS() && instanceAction.isAWS()) {
			ProvisioningService provisioningService = infrastructureProviderFacadeLocator
					.getFacade(infrastructureProviderSelection.getType(), infrastructureProviderSelection.getFlavour())
					.getProvisioningService();
			provisioningService.startComputeNodes(infrastructureProviderSelection, instanceIds, logObserver);
		}

		// On this path the first failure ends the step. Nothing is tolerated, whatever the
		// provider type or action.
		if (skipForSoacs(context)) {
			ComputeNode adminComputeNode = null;
			try {
				adminComputeNode = (ComputeNode) context.get("admin_server_node");
				// When an "admin_server_node" is present, only that node is checked. When it is
				// absent, every compute node is checked in turn.
				if (adminComputeNode != null) {
					logger.info("Checking connectivity for the admin compute node - {}", adminComputeNode.getLinkedNodeTemplate().getId());

					logObserver.record(">> " + currentTime);
					logObserver.record("Checking connectivity for the admin compute node - {}", new Object[]{adminComputeNode.getLinkedNodeTemplate().getId()});
					logObserver.flush(new String[0]);

					this.checkSSHConnection(adminComputeNode, infrastructureProviderType, mockConfiguration);
					logObserver.record("SSH connection succeeded");
					logObserver.record(">> " + currentTime);
					long endTime = System.currentTimeMillis();
					float timeElapsed = (float) (endTime - startTime) / 1000.0F;
					logObserver.record(">> Total time taken for checking connectivity is " + timeElapsed + " seconds");
					// The flag and the instance state are set to REACHABLE after each success, so
					// they end up true only if every check passes. The first failure jumps to the
					// catch blocks.
					context.set("nodes_reachable", true);
					context.getPlatformInstance().setNodeConnectivityState(NodeConnectivityState.REACHABLE);
					context.getDesiredServiceTemplate().getNodeTemplate(adminComputeNode.getLinkedNodeTemplate().getId()).setConnectivityState(NodeConnectivityState.REACHABLE);
				}else {
					// This loop calls the three-argument overload, so no retry is configured, even
					// on a first provision.
					for (String nodeKey : computeNodes.keySet()) {
						ComputeNode nextComputeNode = computeNodes.get(nodeKey);
						logger.info("Checking connectivity for compute node - {}", nextComputeNode.getLinkedNodeTemplate().getId());

						logObserver.record(">> " + currentTime);
						logObserver.record("Checking connectivity for compute node - {}", new Object[]{nextComputeNode.getLinkedNodeTemplate().getId()});
						logObserver.flush(new String[0]);

						this.checkSSHConnection(nextComputeNode, infrastructureProviderType, mockConfiguration);
						logObserver.record("SSH connection succeeded");
						logObserver.record(">> " + currentTime);
						long endTime = System.currentTimeMillis();
						float timeElapsed = (float) (endTime - startTime) / 1000.0F;
						logObserver.record(">> Total time taken for checking connectivity is " + timeElapsed + " seconds");
						context.set("nodes_reachable", true);
						context.getPlatformInstance().setNodeConnectivityState(NodeConnectivityState.REACHABLE);
						context.getDesiredServiceTemplate().getNodeTemplate(nextComputeNode.getLinkedNodeTemplate().getId()).setConnectivityState(NodeConnectivityState.REACHABLE);
					}
				}
			} catch (AbortedException e) {
				logger.warn("Abort instruction received. Exiting the process now");
				logObserver.record("Abort instruction received. Exiting the process now");
				throw e;
			} catch (Exception e) {
				logger.warn("For pre-existing infrastructure, unable to connect to the admin node effectively stops the whole workflow, hence aborting execution");
				logObserver.record("For pre-existing infrastructure, unable to connect to the admin node effectively stops the whole workflow, hence aborting execution");
				if (adminComputeNode != null) {
					context.getDesiredServiceTemplate().getNodeTemplate(adminComputeNode.getLinkedNodeTemplate().getId()).setConnectivityState(NodeConnectivityState.NOT_REACHABLE);
				}
				context.getPlatformInstance().setNodeConnectivityState(NodeConnectivityState.NOT_REACHABLE);
				throw e;
			}
		} else {
			// This uses the current action rather than the intended one. For START, the node is
			// treated as FMW only if isFMW() is true, and null counts as false. Any other action,
			// or no action at all, counts as FMW. For example, START with isFMW null gives isFMW
			// false, so no check runs and "nodes_reachable" becomes false.
			boolean isFMW = false;
			if (null != instanceAction && instanceAction.getType() == PlatformInstanceActionType.START) {
				if (null != instanceAction.isFMW()) isFMW = instanceAction.isFMW();
			} else isFMW = true;

			if (isFMW) {
				boolean nodesReachable = true;
				// The instance is marked REACHABLE up front. Only the failure branches that
				// rethrow set it back to NOT_REACHABLE, so a tolerated terminate failure leaves it
				// REACHABLE.
				context.getPlatformInstance().setNodeConnectivityState(NodeConnectivityState.REACHABLE);
				// A value of "false" or "off", in any letter case, on this template's property
				// disables the checks. A null value or any other value keeps them.
				String sshCheckConnectivity = context.getDesiredServiceTemplate().getNodeTemplate("rxr.def.Custom-1").getPropertyValue("param[validation.ssh].value", new String[0]);
				if (null != sshCheckConnectivity && (sshCheckConnectivity.equalsIgnoreCase("false") || sshCheckConnectivity.equalsIgnoreCase("off"))) {
					logger.warn(BANNER);
					logger.warn("# You've opted into not validating ssh connectivity before running actions.                                               #");
					logger.warn("# This can have adverse effects.                                                                                          #");
					logger.warn("# See https://help.example/platform-configuration/limiting-ssh-validation-for-standby-nodes for more information          #");
					logger.warn(BANNER);
					logObserver.record(BANNER);
					logObserver.record("# You've opted into not validating ssh connectivity before running actions.                                               #");
					logObserver.record("# This can have adverse effects.                                                                                          #");
					logObserver.record("# See https://help.example/platform-configuration/limiting-ssh-validation-for-standby-nodes for more information          #");
					logObserver.record(BANNER);
				} else {
					for (ComputeNode computeNode : computeNodes.values()) {
						logger.info("Checking connectivity for the compute node - {}", computeNode.getLinkedNodeTemplate().getId());

						logObserver.record(">> " + currentTime);
						logObserver.record("Checking connectivity for the compute node - {}", new Object[]{computeNode.getLinkedNodeTemplate().getId()});

						try {
							logObserver.flush(new String[0]);
							// Retries are enabled only when the context reports a first-time
							// provision.
							checkSSHConnection(computeNode, infrastructureProviderType, context.isFirstTimeProvision(), mockConfiguration);
							logger.info("SSH connection succeeded");
							logObserver.record("SSH connection succeeded");

							logObserver.record(">> " + currentTime);
							long endTime = System.currentTimeMillis();
							float timeElapsed = (float) (endTime - startTime) / 1000.0F;
							logObserver.record(">> Total time taken for checking connectivity is " + timeElapsed + " seconds");

							context.getDesiredServiceTemplate().getNodeTemplate(computeNode.getLinkedNodeTemplate().getId()).setConnectivityState(NodeConnectivityState.REACHABLE);
						} catch (Exception exception) {
							nodesReachable = false;
							if (infrastructureProviderType != InfrastructureProviderType.ON_DEMAND) {
								logger.warn("For pre-existing infrastructure, unable to connect to the nodes effectively stops the whole workflow, hence aborting execution");
								logObserver.record("For pre-existing infrastructure, unable to connect to the nodes effectively stops the whole workflow, hence aborting execution");
								context.getDesiredServiceTemplate().getNodeTemplate(computeNode.getLinkedNodeTemplate().getId()).setConnectivityState(NodeConnectivityState.NOT_REACHABLE);
								context.getPlatformInstance().setNodeConnectivityState(NodeConnectivityState.NOT_REACHABLE);
								throw exception;
							}
							if (context.getIntendedInstanceAction().getType() == PlatformInstanceActionType.TERMINATE) {
								logger.warn("For on-demand infrastructure, unable to connect to the nodes should still allow one to terminate on-demand instances, hence noting the failure and proceeding");
								logObserver.record("For on-demand infrastructure, unable to connect to the nodes should still allow one to terminate on-demand instances, hence noting the failure and proceeding");
							} else {
								logger.warn("Unable to connect to the instances after repeated attempts, hence aborting execution");
								logObserver.record("Unable to connect to the instances after repeated attempts, hence aborting execution");

								context.getDesiredServiceTemplate().getNodeTemplate(computeNode.getLinkedNodeTemplate().getId()).setConnectivityState(NodeConnectivityState.NOT_REACHABLE);
								context.getPlatformInstance().setNodeConnectivityState(NodeConnectivityState.NOT_REACHABLE);
								throw exception;
							}
						}
					}
				}
				// This is true when the checks were disabled by the property or every node
				// answered. It is false only after a tolerated terminate failure.
				context.set("nodes_reachable", nodesReachable);
			}else {
				// Non-FMW START actions skip probing and report the nodes as unreachable without
				// changing any connectivity state.
				context.set("nodes_reachable", false);
			}
		}
		return false;
	}

	/**
	 * Returns true only when all four conditions hold: a SOACS flavour, an OCI or Classic provider
	 * flavour, pre-existing infrastructure, and an intended action other than PROVISION. A true
	 * result makes skip return false and sends execute down the admin-node path. The selection is
	 * read from the instance model, not from the context key.
	 */
	private boolean skipForSoacs(final InstanceContext context) {
		PlatformFlavour platformInstanceFlavour = context.getPlatformInstance().getFlavour();

		InfrastructureProviderSelection infrastructureProviderSelection = context.getPlatformInstance().getModel().getInfrastructureProviderSelection();
		InfrastructureProviderType infrastructureProviderType = infrastructureProviderSelection.getType();

		return platformInstanceFlavour == PlatformFlavour.SOACS
				&& (infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.OCI || infrastructureProviderSelection.getFlavour() == InfrastructureProviderFlavour.CLASSIC)
				&& infrastructureProviderType == InfrastructureProviderType.PRE_EXISTING
				&& PlatformInstanceActionType.PROVISION != context.getIntendedInstanceAction().getType();
	}

	/**
	 * On-demand nodes take their agent and privileged credentials from their compute group. A host
	 * whose agent credential has no password but whose key pair carries private key content has
	 * its keyfile path set under the workspace placeholder, named by the key pair ID. The agent
	 * credential must be non-null, even when the connection later uses the privileged one.
	 */
	private void enrichComputeNodeWithCredentials(ComputeNode computeNode, InfrastructureProviderType infrastructureProviderType) {
		if (infrastructureProviderType == InfrastructureProviderType.ON_DEMAND) {
			computeNode.getHost().setAgentCredential(computeNode.getComputeGroup().getAgentCredential());
			computeNode.getHost().setPrivilegedCredential(computeNode.getComputeGroup().getPrivilegedCredential());
		}

		if (!NodeTemplatePropertyUtility.doesPropertyHaveValue(computeNode.getHost().getAgentCredential().getPassword())) {
			KeyPair keyPair = computeNode.getHost().getAgentCredential().getKeyPair();
			if (keyPair != null && keyPair.getPrivateKeyContent() != null) {
				keyPair.setKeyfile("${myst.workspace}/forceclean/" + keyPair.getId());
			}
		}

	}

	/**
	 * Convenience overload used by the SOACS path, with no retry configured.
	 */
	private void checkSSHConnection(ComputeNode computeNode, InfrastructureProviderType infrastructureProviderType, MockConfiguration mockConfiguration) {
		this.checkSSHConnection(computeNode, infrastructureProviderType, false, mockConfiguration);
	}

	/**
	 * The public IP address is preferred and the host name is the fallback. The privileged
	 * credential is used only when configureAgentCredential is true, with null treated as false. A
	 * port is set only when the host defines one. A password, when present, takes precedence over
	 * key content.
	 */
	private void checkSSHConnection(ComputeNode computeNode, InfrastructureProviderType infrastructureProviderType, boolean isfirstTimeProvision, MockConfiguration mockConfiguration) {
		String hostName = computeNode.getHost().getPublicIpAddress();
		if (hostName == null) {
			hostName = computeNode.getHost().getHostName();
		}

		Boolean configureAgentCredential = computeNode.getHost().getConfigureAgentCredential();
		if (configureAgentCredential == null) {
			configureAgentCredential = false;
		}

		SSHConnectionCredential sshConnectionCredential = configureAgentCredential ? computeNode.getHost().getPrivilegedCredential() : computeNode.getHost().getAgentCredential();
		NodeParameters nodeParameters = new NodeParameters();
		nodeParameters.host(hostName).username(sshConnectionCredential.getUserName());

		if (computeNode.getHost().getSshPort() != null) {
			nodeParameters.port(computeNode.getHost().getSshPort().intValue());
		}

		if (NodeTemplatePropertyUtility.doesPropertyHaveValue(sshConnectionCredential.getPassword())) {
			nodeParameters.password(sshConnectionCredential.getPassword());
		} else {
			nodeParameters.keyContent(sshConnectionCredential.getKeyPair().getPrivateKeyContent());
		}

		RemoteConnection connection = new RemoteConnection(nodeParameters, mockConfiguration);
		if (isfirstTimeProvision) {
			connection.enableRetry();
			connection.setTimeoutSeconds(WAIT_TIMEOUT_SECONDS);
			connection.setWaitBetweenRetrySeconds(RETRY_INTERVAL_SECONDS);
		}

		// a no-op remote command is enough to prove the node is reachable
		try {
			connection.executeCommand("true");
		} catch (Exception e) {
			// The message and arguments report the port held by nodeParameters at this point. The
			// original exception is kept as the cause.
			throw new NodeConnectivityException("MYST3502", e, "Could not connect to the host - " + hostName + " and port - " + nodeParameters.port(), new Object[]{hostName, nodeParameters.port()});
		}
	}
}
