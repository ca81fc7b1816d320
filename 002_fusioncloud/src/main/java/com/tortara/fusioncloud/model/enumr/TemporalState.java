package com.tortara.fusioncloud.model.enumr;

/**
 * Time of a platform instance action relative to now.
 */
public enum TemporalState {

	PAST, PRESENT, FUTURE

}
