package com.tortara.fusioncloud.model.enumr;

/**
 * Result of comparing a node template with another version.
 */
public enum DiffState {

	NO_CHANGE

}
