/*
 * Resolves ${name} placeholders in a Properties set by substituting the values of the keys they
 * reference, recursing through chains of references. resolveProperties walks the constructor's
 * Properties and calls resolveProperty for each value that holds a placeholder, then writes the
 * results back in place. Missing and cyclic references are recorded in two sets that persist
 * across calls and are exposed by isResolved and the getters. extractValues separately turns the
 * references of a given Properties into a directed graph via DirectedGraphUtility.
 */
package com.tortara.fusioncloud.metadata.model.helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public class DataBagResolver {
	/**
	 * Non-greedy, so "${a}-${b}" yields two matches, a and b, rather than one spanning match;
	 * group 1 is the referenced key.
	 */
	private static final String PLACE_HOLDER_PATTERN = "\\$\\{(.*?)\\}";

	private Properties properties;
	private Set<String> unresolvedProperties;
	private Set<String> propertiesWithCyclicDependencies;
	private static Pattern PATTERN = Pattern.compile(PLACE_HOLDER_PATTERN);

	public DataBagResolver(Properties properties) {
		this.properties = properties;
		this.unresolvedProperties = new HashSet<String>();
		this.propertiesWithCyclicDependencies = new HashSet<String>();
	}

	/**
	 * Works on the argument rather than the field; each key with at least one placeholder maps to
	 * the names it references, giving edges key -> name, and keys without placeholders add no
	 * vertex.
	 */
	public DefaultDirectedGraph<String, DefaultEdge> extractValues(Properties properties) {
		Map<String, List<String>> directedProperties = new HashMap<String, List<String>>();
		Enumeration<Object> keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = properties.getProperty(key);
			List<String> values = new ArrayList<String>();
			if (value != null && value.length() > 0) {
				Matcher matcher = PATTERN.matcher(value);
				while (matcher.find()) {
					values.add(matcher.group(1));
					directedProperties.put(key, values);
				}
			}
		}
		return DirectedGraphUtility.toDirectedGraph(directedProperties);
	}

	public Properties resolveProperties() {
		Enumeration<Object> keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = properties.getProperty(key);
			if (value != null && value.length() > 0) {
				// A value of "?", spaces allowed, marks the key unresolved and leaves it as is.
				if (value.trim().equals("?")) {
					unresolvedProperties.add(key);
					continue;
				}
				Matcher matcher = PATTERN.matcher(value);
				if (matcher.find()) {
					// A fresh ancestor set is used for each top-level key; a null result (missing
					// or cyclic) leaves the stored value unchanged.
					String resolvedValue = this.resolveProperty(key, properties, new HashSet<String>());
					if (resolvedValue != null) {
						properties.setProperty(key, resolvedValue);
					}
				}
			}
		}
		return properties;
	}

	/**
	 * Depth-first: parentKeys holds the chain of keys currently being expanded. Example a="${b}",
	 * b="${a}": a pushes itself, b finds a among its ancestors, both go into the cyclic set and b
	 * returns null, so b is recorded unresolved and a returns "${b}" unchanged.
	 */
	public String resolveProperty(String key, Properties configProperties, Set<String> parentKeys) {
		String initialValue = configProperties.getProperty(key);
		if (initialValue == null) {
			return initialValue;
		}
		if (initialValue.indexOf("${" + key + "}") > -1) {
			unresolvedProperties.add(key);
			propertiesWithCyclicDependencies.add(key);
			return null;
		}
		if (propertiesWithCyclicDependencies.contains(key)) {
			propertiesWithCyclicDependencies.addAll(parentKeys);
			return null;
		}
		String resolvedValue = initialValue;
		Matcher m = PATTERN.matcher(initialValue);

		while (m.find()) {
			if (propertiesWithCyclicDependencies.contains(key)) {
				return null;
			}
			String reference = m.group(1);
			if (parentKeys.contains(reference)) {
				propertiesWithCyclicDependencies.addAll(parentKeys);
				propertiesWithCyclicDependencies.add(key);
				return null;
			}

			parentKeys.add(key);
			String propValue = resolveProperty(m.group(1), configProperties, parentKeys);
			if (propValue != null) {
				resolvedValue = resolvedValue.replace("${" + m.group(1) + "}", propValue);
				// Rescan from the start because replace rewrote every occurrence and may have
				// brought in placeholders left inside the substituted value.
				m = PATTERN.matcher(resolvedValue);
			} else {
				// The placeholder stays in the text and the matcher moves past it.
				unresolvedProperties.add(m.group(1));
			}
			parentKeys.remove(key);
		}
		return resolvedValue;
	}

	public boolean isResolved() {
		if (unresolvedProperties.size() > 0) {
			return false;
		}
		return true;
	}

	public Set<String> getUnresolvedProperties() {
		return unresolvedProperties;
	}

	public Set<String> getPropertiesWithCyclicDependencies() {
		return propertiesWithCyclicDependencies;
	}

	public void setPropertiesWithCyclicDependencies(Set<String> propertiesWithCyclicDependencies) {
		this.propertiesWithCyclicDependencies = propertiesWithCyclicDependencies;
	}

}
