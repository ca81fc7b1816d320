package com.tortara.fusioncloud.ci.spi;

import com.tortara.fusioncloud.ci.spi.internal.OrchestratorFactory;

import java.util.Map;

/**
 * Runs jobs on a CI server described by T.
 */
public interface CIServerJobService<T> {

    /**
     * Runs the job and waits for it to finish; its console output is left in the execution's log.
     */
    void invokeJob(OrchestratorFactory<T> factory, JobExecution jobExecution);

    /**
     * One run of a named job: its parameters, the JSON payload it is given and, once it has run,
     * its log.
     */
    class JobExecution {

        private String jobName;

        private final Map<String, String> jobParams;

        private final String jobJsonPayload;

        /**
         * The CSRF crumb the CI server wants with the request. May be null.
         */
        public final String crumbToken;

        private String log;

        public JobExecution(String jobName, Map<String, String> jobParams, String jobJsonPayload, String crumbToken) {
            this.jobName = jobName;
            this.jobParams = jobParams;
            this.jobJsonPayload = jobJsonPayload;
            this.crumbToken = crumbToken;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public Map<String, String> getJobParams() {
            return jobParams;
        }

        public String getJobJsonPayload() {
            return jobJsonPayload;
        }

        /**
         * A job can only be run when it has a name.
         */
        public boolean isValidJob() {
            return jobName != null;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }
    }
}
