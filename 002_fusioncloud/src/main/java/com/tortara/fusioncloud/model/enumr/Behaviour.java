package com.tortara.fusioncloud.model.enumr;

/**
 * How a stream treats its platform model version on deployment: keep it (NONE) or update it (UPDATE).
 */
public enum Behaviour {

	NONE, UPDATE

}
