/*
 * Receives log records with arguments, a header buffer, and messages to flush.
 */
package com.tortara.fusioncloud.model;

public interface LogObserver {
	void record(String message, Object... args);

	void record(StringBuffer header);
	
	void flush(String... messages);
}
