package com.tortara.fusioncloud.model.enumr;

/**
 * Life state of a stored model. Stored by name.
 */
public enum EntityState {

	ACTIVE, INACTIVE, RETIRED

}
