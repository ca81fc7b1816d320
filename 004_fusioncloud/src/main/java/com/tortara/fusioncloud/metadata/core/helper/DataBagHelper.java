/*
 * Resolves property values that refer to other properties. It copies them into
 * java.util.Properties, runs DataBagResolver over them and writes each resolved value back to its
 * Property as resolvedValue. Callers pass either a map of DataBagEntry or a set of Property, and a
 * flag, false by default, chooses the interpreted value over the raw value as input. Any cycle
 * among references ends in a DataBagException with code MYST3204 that lists the properties
 * involved, joined by commas.
 */
package com.tortara.fusioncloud.metadata.core.helper;

import com.tortara.fusioncloud.exception.metadata.DataBagException;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.helper.DataBagResolver;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DataBagHelper {

    private DataBagHelper() {
    }

    public static void resolvePropertyValue(final Map<String, DataBagEntry> unresolvedProperties) {
        resolvePropertyValue(unresolvedProperties, false);
    }

    public static void resolvePropertyValue(final Map<String, DataBagEntry> unresolvedProperties, final boolean useInterpretedValue) {
        // Collecting into a set merges entries that share an equal Property, so each one reaches
        // the resolver once.
        final Set<Property> unResovedPropertiesSet = unresolvedProperties.values().stream()
                .map(e -> e.getProperty()).collect(Collectors.toSet());
        final Properties properties = toJavaProperties(unResovedPropertiesSet, useInterpretedValue);
        final DataBagResolver dataBagResolver = new DataBagResolver(properties);
        final Properties resolvedProperties = dataBagResolver.resolveProperties();
        for (DataBagEntry entry : unresolvedProperties.values()) {
            // Properties missing from the resolver's output keep their previous resolved value.
            if (resolvedProperties.getProperty(entry.getPropertyName()) != null) {
                final String resolvedPropertyValue = resolvedProperties.getProperty(entry.getPropertyName());
                entry.getProperty().setResolvedValue(resolvedPropertyValue);
            }
        }
        // Here values are written back before the cycle check, so entries hold whatever was
        // resolved even when the exception follows.
        if (dataBagResolver.getPropertiesWithCyclicDependencies().size() > 0) {
            throw new DataBagException("MYST3204", null,
                    "Cyclic Reference Detected - "
                            + StringUtils.join(dataBagResolver.getPropertiesWithCyclicDependencies(), ","),
                    new Object[] {});
        }

    }

    private static Properties toJavaProperties(final Set<Property> unresolvedProperties, final boolean useInterpretedValue) {
        final Properties properties = new Properties();
        // A null set gives an empty Properties; null values are left out, so those properties
        // never reach the resolver and are not updated.
        if (unresolvedProperties != null) {
            for (Property entry : unresolvedProperties) {
                final String value = useInterpretedValue ? entry.getInterpretedValue() : entry.getValue();
                if (value != null) {
                    properties.setProperty(entry.getName(), value);
                }
            }
        }
        return properties;
    }

    public static void resolvePropertyValue(final Set<Property> unresolvedProperties, final boolean useInterpretedValue) {
        final Properties properties = toJavaProperties(unresolvedProperties, useInterpretedValue);
        final DataBagResolver dataBagResolver = new DataBagResolver(properties);
        final Properties resolvedProperties = dataBagResolver.resolveProperties();
        // This overload checks for cycles first, so when a cycle is found no resolved value is
        // written.
        if (dataBagResolver.getPropertiesWithCyclicDependencies().size() > 0) {
            throw new DataBagException("MYST3204", null,
                    "Cyclic Reference Detected - "
                            + StringUtils.join(dataBagResolver.getPropertiesWithCyclicDependencies(), ","),
                    new Object[] {});
        }

        for (Property entry : unresolvedProperties) {
            if (resolvedProperties.getProperty(entry.getName()) != null) {
                final String resolvedPropertyValue = resolvedProperties.getProperty(entry.getName());
                entry.setResolvedValue(resolvedPropertyValue);
            }
        }

    }

    public static void resolvePropertyValue(final Set<Property> unresolvedProperties) {
        resolvePropertyValue(unresolvedProperties, false);
    }

}
