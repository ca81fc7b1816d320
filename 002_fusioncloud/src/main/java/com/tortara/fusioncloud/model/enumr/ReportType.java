package com.tortara.fusioncloud.model.enumr;

/**
 * Kind of report the report query builds.
 */
public enum ReportType {

	ARTIFACT_DEPLOYMENT

}
