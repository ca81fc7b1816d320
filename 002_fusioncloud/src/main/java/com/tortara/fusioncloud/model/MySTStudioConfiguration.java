/*
 * The constructor fills properties and log observer, while flag arguments stay null until
 * setFlagArguments is called. The accessors hand back the stored references themselves.
 */
package com.tortara.fusioncloud.model;

import java.util.Map;
import java.util.Properties;

/**
 * Configuration container holding the properties, log observer and flag
 * arguments used by a service.
 */
public class MySTStudioConfiguration {
	private Properties properties;
	private LogObserver logObserver;
	/**
	 * Not set by the constructor; getFlagArguments returns null until a map is supplied.
	 */
	private Map<String, String> flagArguments;
	
	public MySTStudioConfiguration(Properties properties, LogObserver logObserver) {
		super();
		this.properties = properties;
		this.logObserver = logObserver;
	}
	
	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public LogObserver getLogObserver() {
		return logObserver;
	}

	public void setLogObserver(LogObserver logObserver) {
		this.logObserver = logObserver;
	}
	
	public Map<String, String> getFlagArguments() {
		return flagArguments;
	}

	public void setFlagArguments(Map<String, String> flagArguments) {
		this.flagArguments = flagArguments;
	}
	
}
