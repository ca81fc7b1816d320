package com.tortara.fusioncloud.model.enumr;

/**
 * Design state of a versioned model: a draft, a committed revision, or final.
 */
public enum DesignState {

	DRAFT, COMMITTED, FINAL

}
