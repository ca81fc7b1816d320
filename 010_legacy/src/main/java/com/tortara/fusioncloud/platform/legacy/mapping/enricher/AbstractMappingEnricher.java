/*
 * Base for enrichers that adjust a service template or its CLI properties around the CLI and
 * studio conversions. The four hooks do nothing unless a subclass overrides them, and the helpers
 * rename CLI property keys and fill [] slots in key patterns.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class AbstractMappingEnricher implements MappingEnricher {
	protected LegacyDictionary dictionary = LegacyDictionary.get();

	@Override
	public void beforeCli(ServiceTemplate serviceTemplate) {
		// Do nothing by default
	}

	@Override
	public void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties) {
		// Do nothing by default
	}

	@Override
	public void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
		// Do nothing by default
	}

	@Override
	public void afterStudio(ServiceTemplate serviceTemplate) {
		// Do nothing by default
	}

	/**
	 * Does nothing when cliProperties is null; with removeOriginal false the value is copied and
	 * the old key is kept.
	 */
	protected void setCliKey(Properties cliProperties, String original, String replacement, boolean removeOriginal) {
		if (cliProperties != null) {
			// Move the property value to new property name
			Object originalValue = removeOriginal ? cliProperties.remove(original) : cliProperties.get(original);
			if (originalValue != null) {
				cliProperties.put(replacement, originalValue);
			}
			// Also fix any values that use the original property name
			Set<String> propertyKeys = cliProperties.stringPropertyNames();
			for (String key : propertyKeys) {
				String value = cliProperties.getProperty(key);
				if (value.contains("${" + original + "}")) {
					// replace rewrites every occurrence of the original name in the value, not
					// only the one inside ${...}.
					value = value.replace(original, replacement);
					cliProperties.put(key, value);
				}
			}
		}
	}

	protected void setCliKeys(Properties cliProperties, Map<String, String> replacementMap, boolean removeOriginal) {
		for (Map.Entry<String, String> replacementEntry : replacementMap.entrySet()) {
			setCliKey(cliProperties, replacementEntry.getKey(), replacementEntry.getValue(), removeOriginal);
		}
	}

	protected String property(String pattern, Object... args) {
		// Each [] becomes a %s slot filled in order, so property("a[].b[]", "x", "y") gives
		// a[x].b[y].
		pattern = pattern.replace("[]", "[%s]");
		return String.format(pattern, args);
	}
}
