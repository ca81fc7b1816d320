/*
 * Holds the file name of the Maven settings template.
 */
package com.tortara.fusioncloud.core;

public interface MavenConstants {

	public interface Template {

		public final String SETTINGS = "settings.xml";
	}

}
