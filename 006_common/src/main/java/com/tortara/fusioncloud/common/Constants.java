/*
 * Shared string tokens for a dot separator and square array brackets.
 */
package com.tortara.fusioncloud.common;

public interface Constants
{

	String OBJECT_SEPARATOR = ".";
	String ARRAY_START = "[";
	String ARRAY_END = "]";
}
