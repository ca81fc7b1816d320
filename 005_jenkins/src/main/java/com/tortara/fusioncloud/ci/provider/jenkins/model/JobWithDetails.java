package com.tortara.fusioncloud.ci.provider.jenkins.model;

/**
 * A job as read from its own JSON, which gives the job's name and url.
 */
public class JobWithDetails extends Job {
}
