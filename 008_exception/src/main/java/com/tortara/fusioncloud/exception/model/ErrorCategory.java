package com.tortara.fusioncloud.exception.model;

/**
 * Categorises errors according to whether they are caused by system outages, 
 * application bugs or incorrect inputs by users.
 */
public enum ErrorCategory {
	/**
	 * Stored in ErrorInstance.category, which stays null until something sets it.
	 */
	SYSTEM, APPLICATION, REQUEST
}
