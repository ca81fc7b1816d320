/*
 * Runs the pending actions of each registered platform instance on its own daemon thread, and
 * tracks those threads in a concurrent map keyed by instance id. Each thread polls the instance's
 * first pending action and waits a quiet period until the instance state allows that action. It
 * then builds an InstanceContext with a buffering log observer and runs the resolved workflow
 * synchronously, so one instance's actions run one at a time. initialize aborts in-progress
 * actions and registers every stored instance. orchestrate without the synchronous flag passes the
 * workflow to the task executor instead. abort interrupts the instance's thread and can mark the
 * instance indeterminate.
 */
package com.tortara.fusioncloud.platform.core.provisioning;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.workflow.Workflow;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.ExecutionLogService;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

@Component
public class PlatformInstanceOrchestratorImpl implements PlatformInstanceOrchestrator {
	/**
	 * PROVISION and TERMINATE may run whatever the instance's lifecycle state is; the set is
	 * filled once in the static block.
	 */
	private static Set<PlatformInstanceActionType> ACTIONS_NOT_REQUIRING_ACTIVE_INSTANCE;
	private static final Logger logger = LoggerFactory.getLogger(PlatformInstanceOrchestrator.class);

	@Autowired
	private WorkflowResolver workflowResolver;

	@Autowired
	private TaskExecutor executor;

	@Autowired
	Provider<PlatformInstanceService> platformInstanceService;

	@Autowired
	PlatformInstanceService instanceService;

	@Autowired
	private ExecutionLogService executionLogService;

	/**
	 * A job removes its own entry when its instance is deleted or it fails, so a later register
	 * call starts a fresh job.
	 */
	private Map<String, InstanceBackgroundJob> instanceJobs = new ConcurrentHashMap<>();

	static {
		ACTIONS_NOT_REQUIRING_ACTIVE_INSTANCE = new HashSet<>();
		ACTIONS_NOT_REQUIRING_ACTIVE_INSTANCE.add(PlatformInstanceActionType.PROVISION);
		ACTIONS_NOT_REQUIRING_ACTIVE_INSTANCE.add(PlatformInstanceActionType.TERMINATE);
	}

	@Override
	public void initialize() {
		// Each instance's in-progress actions are aborted before its job is registered. Jobs that
		// are already alive are left running, because register returns early for them.
		List<PlatformInstance> allInstances = platformInstanceService.get().query();
		for (PlatformInstance instance : allInstances) {
			platformInstanceService.get().abortInProgressActions(instance.getId());
			register(instance.getId());
		}
	}

	@Override
	public synchronized void register(String instanceId) {

		InstanceBackgroundJob existingJob = instanceJobs.get(instanceId);
		if (existingJob != null) {
			if (existingJob.getState() == Thread.State.TERMINATED) {
				// if existing job got aborted, restart it
			} else {

				return;
			}
		}

		InstanceBackgroundJob job = new InstanceBackgroundJob(instanceId);
		// Daemon threads do not keep the JVM alive at shutdown.
		job.setDaemon(true);
		job.setName("InstanceJob_" + instanceId);
		instanceJobs.put(instanceId, job);
		job.start();

		// This lookup only feeds the log message, and it runs after the thread has already
		// started.
		PlatformInstance instance = instanceService.findOne(instanceId, null);
		logger.info("Started a scheduled execution job for the instance - name: {}, id: {}",
				instance.getName(), instanceId);
	}

	public void unregister(String instanceId) {
		instanceJobs.remove(instanceId);
	}

	@Override
	public void orchestrate(InstanceContext context) {
		orchestrate(context, false);
	}

	private class InstanceBackgroundJob extends Thread {

		String instanceId;
		private Logger instanceLogger;

		InstanceBackgroundJob(String instanceId) {
			this.instanceId = instanceId;
			instanceLogger = LoggerFactory.getLogger(getClass().getName() + " - " + instanceId);
		}

		@Override
		public void run() {
			// Read once when the job starts, so a changed property only affects jobs started
			// later; the default of 60 gives a 60000 ms sleep.
			int quietPeriod = ConfigurationUtility.getIntegerProperty(
					"fc.quiet_period_sec.platform_instance", 60);
			boolean streamExecutionLog = ConfigurationUtility.getBooleanProperty(
					"fc.stream_execution_log", true);
			Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
			// Refreshed when each action is picked up, so every action's ">> " header shows the
			// action's start time.
			Date currentTime = localCalendar.getTime();
			while (true) {

				try {

					PlatformInstance platformInstance = platformInstanceService.get().findOne(
							instanceId);

					if (platformInstance == null) {
						// instance is deleted, hence unregistering.
						instanceLogger
								.info("Instance deleted, hence unregistering this background job");
						// Removing the map entry and breaking out of the loop ends this thread.
						unregister(instanceId);
						break;
					}

					NodeState instanceState = platformInstance.getLifecycleState();
					PlatformInstanceAction firstPendingAction = platformInstanceService.get()
							.getFirstPendingAction(instanceId);
					boolean waitAgain = false;

					// Worked cases: a pending PROVISION or TERMINATE runs in any state; an UPDATE
					// runs only in CREATE_COMPLETED, UPDATE_FAILED or RESTART_REQUIRED; any other
					// action type runs only in CREATE_COMPLETED or RESTART_REQUIRED, so it waits
					// while the instance is UPDATE_FAILED.
					if (firstPendingAction == null) {
						waitAgain = true;
					} else if (firstPendingAction.getType() == PlatformInstanceActionType.UPDATE) {
						if (instanceState != NodeState.CREATE_COMPLETED
								&& instanceState != NodeState.UPDATE_FAILED
								&& instanceState != NodeState.RESTART_REQUIRED) {

							waitAgain = true;
						}
					} else {
						if (instanceState != NodeState.CREATE_COMPLETED
								&& instanceState != NodeState.RESTART_REQUIRED
								&& !ACTIONS_NOT_REQUIRING_ACTIVE_INSTANCE
										.contains(firstPendingAction.getType())) {
							waitAgain = true;
						}
					}
					if (waitAgain) {
						try {
							Thread.sleep(quietPeriod * 1000);
							continue;
						} catch (InterruptedException e) {
							// an abort only interrupts the wait; keep polling
							instanceLogger
									.warn("This job will not be interrupted and will continue execution");
							continue;
						}
					}

					String actionId = firstPendingAction.getId();
					String executionLogId = firstPendingAction.getExecutionLogId();
					PlatformInstanceActionType actionType = firstPendingAction.getType();
					// Re-fetches the instance with the named fields requested, because the earlier
					// lookup only needed the lifecycle state.
					platformInstance = platformInstanceService.get().findOne(instanceId,
							"+model.infrastructure", "+model.blueprint", "configuration", "model",
							"modelVersion", "currentAction", "dataBag");

					instanceLogger
							.info("Picked up action - id: {}, type - {}, against - {}, will start executing now",
									actionId, actionType, platformInstance.getName());

					InstanceContext context = new InstanceContext(platformInstance,
							firstPendingAction);
					LogObserverImpl logObserver = new LogObserverImpl(executionLogId,
							streamExecutionLog);
					currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();
					logObserver.record(">> " + currentTime);
					logObserver.record(
							"Picked up action - id: {}, type - {}, will start executing now",
							actionId, actionType);

					context.setLogObserver(logObserver);
					context.set(InstanceContext.KEYS.STREAM_LOGS, streamExecutionLog);

					// Writes the header at once only when streaming is on; otherwise it stays
					// buffered.
					logObserver.flush();

					// Runs on this thread, so the next action is not picked up until this workflow
					// returns. A failure arrives as PlatformRuntimeException and ends the job in
					// the catch below.
					orchestrate(context, true);

					logObserver.record(
							"Finished executing action - id: {}, type - {}, against - {}",
							actionId, actionType, platformInstance.getName());
					logObserver.record("COMPLETED");
					// The true argument forces a write even when streaming is off, so the full log
					// is always saved before the log is marked completed.
					logObserver.flush(true);

					executionLogService.markCompleted(executionLogId);

					instanceLogger
							.info("Finished executing action - id: {}, type - {}, against - {}",
									actionId, actionType, platformInstance.getName());

				} catch (Exception e) {
					// Any failure unregisters the job and rethrows, which ends the thread; only a
					// new register call resumes processing for this instance.
					instanceLogger
							.error("This job is going to abort now since there were unexpected errors during execution",
									e);
					unregister(instanceId);
					throw new PlatformRuntimeException("MYST3503", e,
							"Failed to orchestrate platform instance due to unexpected errors");
				}

			}
		}
	}

	@Override
	public void orchestrate(InstanceContext context, boolean synchronus) {
		PlatformInstanceActionType desiredAction = context.getIntendedInstanceAction().getType();
		PlatformFlavour flavour = context.getPlatformInstance().getFlavour();

		// The resolver falls back to more generic workflow ids when no exact match for the flavour
		// and action exists.
		Workflow desiredWorkflow = workflowResolver.resolve(flavour, desiredAction);
		if (!synchronus) {
			// In the asynchronous case, workflow exceptions are thrown on the executor's thread
			// and never reach this caller.
			executor.execute(new OrchestrationTask(desiredWorkflow, context));
		} else {
			try {
				desiredWorkflow.execute(context);
			} catch (Exception e) {
				throw new PlatformRuntimeException("MYST3503", e,
						"Failed to orchestrate platform instance");
			}
		}
	}

	@Override
	public void abort(String instanceId, String actionId) {
		InstanceBackgroundJob instanceJob = instanceJobs.get(instanceId);
		// When no job is registered for the instance, nothing happens, and the instance state is
		// not changed either.
		if (instanceJob != null) {
			// If the job is sleeping out its quiet period, the interrupt lands in its catch and
			// polling resumes. While a workflow is running, only the thread's interrupt flag is
			// set.
			instanceJob.interrupt();

			// any abort of PROVISIONING, UPDATE, TERMINATION should set the
			// instance to indeterminate.
			PlatformInstanceAction platformInstanceAction = instanceService.getAction(instanceId,
					actionId);
			PlatformInstanceActionType platformInstanceActionType = platformInstanceAction
					.getType();
			// Only these three action types move the instance to INDETERMINATE; other aborted
			// actions leave the state unchanged.
			if (platformInstanceActionType == PlatformInstanceActionType.PROVISION
					|| platformInstanceActionType == PlatformInstanceActionType.UPDATE
					|| platformInstanceActionType == PlatformInstanceActionType.TERMINATE) {
				instanceService.updateState(instanceId, NodeState.INDETERMINATE);
			}

		}

	}

	private static class OrchestrationTask implements Runnable {

		private Workflow workflow;
		private InstanceContext context;

		public OrchestrationTask(Workflow workflow, InstanceContext context) {
			this.workflow = workflow;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				workflow.execute(context);
			} catch (Exception e) {
				throw new PlatformRuntimeException("MYST3503", e,
						"Failed to orchestrate platform instance");
			}
		}
	}

	/**
	 * Keeps every recorded line in memory; each flush sends the whole buffer accumulated so far,
	 * not just the lines added since the last flush.
	 */
	public class LogObserverImpl implements LogObserver {

		private String logId;
		private StringBuffer logs;
		private boolean stream;

		LogObserverImpl(String logId, boolean stream) {
			this.logId = logId;
			this.stream = stream;
			this.logs = new StringBuffer();
		}

		@Override
		public void record(String log, Object... arguments) {
			// Fills the {} placeholders in order: "id: {}, type - {}" with ("a1", UPDATE) gives
			// "id: a1, type - UPDATE". Each entry is preceded by a newline, so the buffer starts
			// with one.
			log = MessageFormatter.arrayFormat(log, arguments).getMessage();
			logs.append("\n");
			logs.append(log);
		}

		public void record(StringBuffer logs) {
			this.logs.append("\n");
			this.logs.append(logs);
		}

		@Override
		public void flush(String... additionalLogs) {
			flush(false, additionalLogs);
		}

		/**
		 * Additional lines go only into this copy and are not kept in the buffer for later
		 * flushes.
		 */
		private void flush(boolean ignoreStreaming, String... additionalLogs) {
			if (ignoreStreaming || stream) {
				StringBuffer fullLog = new StringBuffer(logs);
				for (String log : additionalLogs) {
					fullLog.append("\n");
					fullLog.append(log);
				}
				executionLogService.updateLog(logId, fullLog.toString());
			}
		}
	}
}
