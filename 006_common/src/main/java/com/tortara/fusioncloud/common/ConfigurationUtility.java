/*
 * Holds application settings read from fc-configuration.properties under
 * catalina.base/conf/fusioncloud in a static Properties cache. getProperties loads the file lazily
 * and reloads it whenever the cache is empty, and the typed getters build on getProperty.
 * patchProperties and removeProperties copy the cache, edit the copy, write it to the file and
 * reload, so the cache matches what was written. setTemporaryProperty edits the cache only, so its
 * values are gone after the next reload.
 */
package com.tortara.fusioncloud.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigurationUtility {

	private ConfigurationUtility() {

	}

	private static final Logger logger = LoggerFactory.getLogger(ConfigurationUtility.class);
	/**
	 * Null until the first load; each load replaces it with a new object rather than modifying it,
	 * and only setTemporaryProperty changes it in place.
	 */
	private static Properties CONFIGURED_PROPERTIES = null;

	public static File getBaseConfigurationLocation() {
		// Returns null when the system property is unset or the directory does not exist.
		String baseLocation = System.getProperty("catalina.base");
		if (baseLocation != null) {
			File configurationDirectory = new File(baseLocation + "/conf/fusioncloud");
			if (configurationDirectory.exists()) {
				return configurationDirectory;
			}
		}
		return null;
	}

	private static Optional<File> getConfigurationFile() {
		try {
			// With a null base location, new File(null, name) resolves the name against the
			// working directory.
			File propertiesLocation = new File(getBaseConfigurationLocation(), "fc-configuration.properties");
			if (propertiesLocation.exists()) {
				return Optional.of(propertiesLocation);
			}
		} catch (Exception e) {
			// Quietly fall through to an empty result
		}
		return Optional.empty();
	}

	// loads the configuration file, if present, into the cached properties
	public static void loadConfiguredProperties() {
		Properties configureProperties = new Properties();

		Optional<File> configuration = getConfigurationFile();

		if (configuration.isPresent()) {
			try (InputStream stream = new FileInputStream(configuration.get());) {
				configureProperties.load(stream);

			} catch (Exception e) {
				logger.warn("Could not load the fc-configuration.properties from the file system", e);
			}
		}

		// Assigned even if loading failed, so a missing or unreadable file leaves an empty cache,
		// which getProperties tries to reload on its next call.
		CONFIGURED_PROPERTIES = configureProperties;
	}

	public static Properties getProperties() {
		// An empty cache counts as unloaded, so with no file every call rereads the disk.
		if (CONFIGURED_PROPERTIES == null || CONFIGURED_PROPERTIES.isEmpty()) {
			loadConfiguredProperties();
		}
		return CONFIGURED_PROPERTIES;
	}

	public static String getProperty(String propertyKey) {
		return getProperty(propertyKey, null);
	}

	public static String getProperty(String propertyKey, String defaultValue) {
		String propertyValue = getProperties().getProperty(propertyKey);
		return (propertyValue == null) ? defaultValue : propertyValue;
	}

	public static Boolean getBooleanProperty(String propertyKey) {
		return getBooleanProperty(propertyKey, null);
	}

	public static Boolean getBooleanProperty(String propertyKey, Boolean defaultValue) {
		String propertyValue = getProperty(propertyKey);
		if (propertyValue == null) {
			return (defaultValue == null) ? false : defaultValue;
		}
		// Only the exact lowercase string "true" gives true; "TRUE" or "yes" give false.
		return propertyValue.equals("true");
	}

	public static Integer getIntegerProperty(String propertyKey) {
		return getIntegerProperty(propertyKey, null);
	}

	public static Integer getIntegerProperty(String propertyKey, Integer defaultValue) {
		String propertyValue = getProperty(propertyKey);
		if (propertyValue == null) {
			return defaultValue;
		}
		// A value that is not an integer throws NumberFormatException to the caller.
		return Integer.parseInt(propertyValue);
	}

	public static void patchProperties(Map<String, String> propertiesToAdd) {
		Properties properties = new Properties();
		properties.putAll(getProperties());
		// Nothing is written when there is nothing to add.
		if (!propertiesToAdd.isEmpty()) {
			properties.putAll(propertiesToAdd);
			saveProperties(properties);
		}
	}

	public static void removeProperties(List<String> propertiesToRemove) {
		Properties properties = new Properties();
		properties.putAll(getProperties());
		// When the cache is empty nothing is written, even if names were given.
		if (!properties.isEmpty()) {
			for (String property : propertiesToRemove) {
				properties.remove(property);
			}
			saveProperties(properties);
		}
	}

	public static boolean isMockEnabled() {
		return getBooleanProperty("fc.mock.enabled", false);
	}

	public static void setTemporaryProperty(String key, String value) {
		getProperties().put(key, value);
	}

	private static void saveProperties(Properties properties) {
		Optional<File> configuration = getConfigurationFile();

		if (configuration.isPresent()) {
			try (OutputStream stream = new FileOutputStream(configuration.get());) {
				properties.store(stream, "updating properties");
				// Reloading after the write replaces the cache with what was stored, dropping any
				// temporary values.
				loadConfiguredProperties();
			} catch (Exception e) {
				logger.warn("Could not load the fc-configuration.properties from the file system", e);
			}
		} else {
			// No file exists yet, so one is created in the base location; with a null base the
			// path resolves against the working directory as in getConfigurationFile.
			File propertiesLocation = new File(getBaseConfigurationLocation(), "fc-configuration.properties");
			try (OutputStream stream = new FileOutputStream(propertiesLocation);) {
				properties.store(stream, "creating properties");
				loadConfiguredProperties();
			} catch (Exception e) {
				logger.warn("Could not load the fc-configuration.properties from the file system", e);
			}
		}
	}
}
