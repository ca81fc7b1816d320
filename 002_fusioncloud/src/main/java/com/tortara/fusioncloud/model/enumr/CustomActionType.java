package com.tortara.fusioncloud.model.enumr;

/**
 * Language a custom action is written in.
 */
public enum CustomActionType {

	JYTHON_ACTION, WLST_ACTION

}
