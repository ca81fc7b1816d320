package com.tortara.fusioncloud.exception.model;

/**
 * Specifies the severity of the reported error.
 */
public enum ErrorSeverity {
	ERROR, WARNING
}
