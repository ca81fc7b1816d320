/*
 * Two constants separating predefined tags from user-defined ones.
 */
package com.tortara.fusioncloud.metadata.tags.model;

public enum TagType {
	
	PRE_DEFINED, USER_DEFINED

}
