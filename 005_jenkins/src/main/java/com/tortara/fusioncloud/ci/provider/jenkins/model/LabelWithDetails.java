package com.tortara.fusioncloud.ci.provider.jenkins.model;

/**
 * A node label as read from its JSON.
 */
public class LabelWithDetails extends BaseModel {
}
