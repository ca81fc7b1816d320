package com.tortara.fusioncloud.ci.provider.jenkins.model;

/**
 * A build as read from its own JSON.
 */
public class BuildWithDetails extends Build {
}
