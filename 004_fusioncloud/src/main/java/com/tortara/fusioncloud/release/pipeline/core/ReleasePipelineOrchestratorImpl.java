/*
 * Runs release pipeline processing under a lock: each run updates deployment status and creates
 * stream stage revisions, then unlocks. In the legacy mode set by fc.pipeline.legacy.process,
 * initialize registers one daemon thread for each active pipeline, and that thread repeats the run
 * every quiet period until the pipeline is gone or inactive. When legacy mode is off, a cron
 * method instead hands pipelines with scheduled jobs to a task executor. The pipelineJobs map is
 * shared by register, unregister and the job threads.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.core.promotion.PromotionService;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ReleasePipelineOrchestratorImpl implements ReleasePipelineOrchestrator {
	
	private static final Logger logger = LoggerFactory.getLogger(ReleasePipelineOrchestrator.class);

	/**
	 * Resolved through the Provider on every use instead of being held directly.
	 */
	@Autowired
	Provider<ReleasePipelineService> pipelineService;
	
	@Autowired
	private PromotionService promotionService;

	@Autowired
	private StreamStageRevisionService streamStageRevisionService;

    @Autowired
    @Qualifier("releasePipelineTaskExecutor")
    private TaskExecutor executor;

	/**
	 * Aborts in-progress verification actions first, then unlocks every pipeline left locked,
	 * stamping the current time, and in legacy mode registers each active pipeline.
	 */
	@Override
	public void initialize() {
	    pipelineService.get().abortInProgressVerificationActions();

		//Obtain all the pipelines. 
		List<ReleasePipeline> allPipelines = pipelineService.get().query();
		
		//Unlock all the locked pipelines
		for (ReleasePipeline pipeline : allPipelines) {
			if (pipeline.getLocked()) {
				Date executionTime = new Date();
				pipelineService.get().unlock(pipeline.getId(), executionTime);
			}

			if (ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process") && pipeline.getStatus() == EntityState.ACTIVE) {
				register(pipeline.getId());
			}
		}
		
	}
	
	@Override
	public void register(String pipelineId) {
		
		// No background jobs when mocking is enabled
		if (ConfigurationUtility.isMockEnabled()) {
			return;
		}
		
		// A job is replaced only once its thread has TERMINATED; when the thread is NEW or
		// running, the entry is kept and the call returns.
		PipelineJob existingJob = pipelineJobs.get(pipelineId);
		if (existingJob != null) {
			Thread.State state = existingJob.getState();
			if (state != Thread.State.TERMINATED) {
				/*
				 * Not overwriting the existing job if the existing job has NOT terminated
				 */
				return;
			}
		}

		PipelineJob job = new PipelineJob(pipelineId);
		// Daemon threads do not keep the JVM alive at shutdown.
		job.setDaemon(true);
		job.setName("PipelineJob_" + pipelineId);
		pipelineJobs.put(pipelineId, job);
		job.start();
		logger.info("Started a scheduled execution job for the release pipeline - {}", pipelineId);
	}
	
	/**
	 * Only removes the map entry; a running thread is not stopped by this.
	 */
	public void unregister(String pipelineId) {
		pipelineJobs.remove(pipelineId);
	}

	@Override
	public void orchestrate(String pipelineId, boolean recordExecutionTime) {
		ReleasePipeline pipeline = pipelineService.get().findOne(pipelineId);
		orchestrate(pipeline, recordExecutionTime, false);
	}
	
	@Override
    public void orchestrateOnActivate(String pipelineId) {
        ReleasePipeline pipeline = pipelineService.get().findOne(pipelineId);
        orchestrate(pipeline, false, true);
    }
	
	/**
	 * A locked pipeline is skipped without error. The finally block unlocks even when a business
	 * step throws, passing the current time only when recordExecutionTime is true and null
	 * otherwise.
	 */
	private void orchestrate(ReleasePipeline pipeline, boolean recordExecutionTime, boolean onActivate) {
		if (pipeline.getLocked()) {
			return;
		}
		
		logger.debug("Pipeline {} ({}) is not locked, so proceeding to execute it", pipeline.getName(), pipeline.getId());

		String pipelineId = pipeline.getId();
		try {
			pipelineService.get().lock(pipelineId);

            // START - business logic
            // Revise Deployment Status and Create Revisions
            promotionService.updateDeploymentStatus(pipeline);
            streamStageRevisionService.createRevisions(pipeline);

			// Only orchestrateOnActivate passes true here.
			if (onActivate) {
				pipelineService.get().markStreamStagesForStageRevisionGeneration(pipelineId);
			}
			// END - business logic

		} finally {
			Date executionTime = null;
			if (recordExecutionTime) {
				executionTime = new Date();
			}
			pipelineService.get().unlock(pipelineId, executionTime);
		}
	}

	private class PipelineJob extends Thread {
		private Logger pipelineLogger;
		String pipelineId;

		PipelineJob(String pipelineId) {
			this.pipelineId = pipelineId;
			// The logger name is the runtime class name plus the pipeline id, for example
			// ReleasePipelineOrchestratorImpl$PipelineJob - p1.
			this.pipelineLogger = LoggerFactory.getLogger(super.getClass().getName() + " - " + pipelineId);
		}

		public void run() {
			// Seconds between runs, 60 when the property is unset; with 60, the sleep below lasts
			// 60000 ms.
			int quietPeriod = ConfigurationUtility.getIntegerProperty("fc.quiet_period_sec.release_pipeline", 60);
			
			try {

				// The loop ends only through the two returns below or an exception; the pipeline
				// is reloaded on each pass so that deletion or deactivation is noticed.
				while (true) {
					ReleasePipeline pipeline = pipelineService.get().findOne(pipelineId);
					if (pipeline == null) {
						pipelineLogger.info("Unalbe to find Pipeline with id {}. Unregistering this background job", pipelineId);
						unregister(pipelineId);
						return;
					}
					
					if (pipeline.getStatus() == EntityState.INACTIVE) {
						pipelineLogger.info("Pipeline {} ({}) deleted / de-activated, hence unregistering this background job", pipeline.getName(), pipelineId);
						unregister(pipelineId);
						return;
					}

					orchestrate(pipelineId, true); //Yes, record time
					Thread.sleep(quietPeriod * 1000); // Nice / polite pause
				}

			} catch (Exception e) {
				// Any failure, including an interrupted sleep, unregisters the job and rethrows,
				// which ends the thread; a later register call can then start a fresh job.
				pipelineLogger.error("This job for Pipeline ({}) is going to abort now since there were unexpected errors during execution", pipelineId, e);
				unregister(pipelineId);
				throw new ReleaseManagementException("MYST4105", e, "Failed to orchestrate release pipeline due to unexpected errors");
			}
		}
		
	}	
	
    /**
     * Spring cron with seconds first: the default 0 0 * ? * * fires at minute 0 of every hour. The
     * method does work only when legacy mode is off, and it submits stream stage deployment
     * creation for each pipeline as a separate executor task.
     */
    @Scheduled(cron="${fc.pipeline.polling.schedule:0 0 * ? * *}")
    public void executeScheduledJobs() {
        if (!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")) {
            List<ReleasePipeline> pipelines = pipelineService.get().findReleasePipelinesHavingScheduledJob();
            if (pipelines != null) {
                for (ReleasePipeline pipeline : pipelines) {
                    executor.execute(() -> streamStageRevisionService.createStreamStageDeployments(pipeline));
                }
            }
        }
    }
	
	/**
	 * Concurrent map from pipeline id to its job thread, written by register on caller threads and
	 * by unregister from job threads.
	 */
	private Map<String, PipelineJob> pipelineJobs = new ConcurrentHashMap<>();

}
