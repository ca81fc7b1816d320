package com.tortara.fusioncloud.tosca.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.tortara.fusioncloud.common.json.annotations.FlatMap;
import com.tortara.fusioncloud.model.enumr.DiffState;
import com.tortara.fusioncloud.model.enumr.NodeConnectivityState;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.tosca.model.helper.NodeTemplatePropertyFlatMapValueResolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * Represents a TOSCA node template
 *
 */
@JsonPropertyOrder({"id","name","type","state", "properties", "requirements", "capabilities"})
public class NodeTemplate {
	// Identity is the id alone. equals and hashCode ignore every other field, so templates sharing
	// an id collapse into one entry in hashed sets.
	private String id;
	private String name;
	private String type;
	private NodeState state;
	private NodeConnectivityState connectivityState;
	@JsonProperty("_meta")
	private MetaData meta;

	// The TreeMap keeps property names sorted. This map instance is never replaced, only cleared
	// and refilled.
	@FlatMap(resolver=NodeTemplatePropertyFlatMapValueResolver.class)
	private Map<String, NodeTemplateProperty> properties = new TreeMap<>();
	
	@Deprecated
	private Map<String, Set<String>> requirements;
	@Deprecated
	private Map<String, Set<String>> capabilities;

	public NodeTemplate() {
		super();
	}
	public NodeTemplate(String id, String name, String type) {
		this();
		this.id = id;
		this.name = name;
		this.type = type;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the state
	 */
	public NodeState getState() {
		return this.state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(NodeState state) {
		this.state = state;
	}

	/**
	 * @return the connectivityState
	 */
	public NodeConnectivityState getConnectivityState() {
		return this.connectivityState;
	}

	/**
	 * @param connectivityState the connectivityState to set
	 */
	public void setConnectivityState(NodeConnectivityState connectivityState) {
		this.connectivityState = connectivityState;
	}

	/**
	 * @return the requirements
	 */
	public Map<String, Set<String>> getRequirements() {
		return requirements;
	}
	public void setRequirements(Map<String, Set<String>> requirements) {
		// an empty map leaves the current requirements untouched
		if (!requirements.isEmpty()) {
			// The map is created on the first non-empty call. Entries are copied, so later changes
			// to the caller's map are not seen, but the inner sets are shared. A null argument
			// throws NullPointerException.
			if (this.requirements == null) {
				this.requirements = new HashMap<String, Set<String>>();
			}
			if (requirements != this.requirements) {
				this.requirements.clear();
				this.requirements.putAll(requirements);
			}
		}
	}

	/**
	 * @return the capabilities
	 */
	public Map<String, Set<String>> getCapabilities() {
		return capabilities;
	}
	public void setCapabilities(Map<String, Set<String>> capabilities) {
		// an empty map leaves the current capabilities untouched
		if (!capabilities.isEmpty()) {
			// Same rules as setRequirements: created lazily, entries copied, and a null argument
			// throws.
			if (this.capabilities == null) {
				this.capabilities = new HashMap<String, Set<String>>();
			}
			if (capabilities != this.capabilities) {
				this.capabilities.clear();
				this.capabilities.putAll(capabilities);
			}
		}
	}

	/**
	 * @return the properties
	 */
	public Map<String, NodeTemplateProperty> getProperties() {
		return properties;
	}

	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Map<String, NodeTemplateProperty> properties) {
		// Refills the same TreeMap instead of swapping it, so a map obtained from getProperties
		// stays live. An empty argument clears every property, unlike setRequirements, and a null
		// argument throws.
		if (properties != this.properties) {
			this.properties.clear();
			this.properties.putAll(properties);
		}
	}
	/**
	 * @return the meta
	 */
	public MetaData getMeta() {
		return meta;
	}
	/**
	 * @param meta the meta to set
	 */
	public void setMeta(MetaData meta) {
		this.meta = meta;
	}

	// Only id is hashed, matching equals. A null id gives 31 * 1 + 0 = 31.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public NodeTemplateProperty getProperty(String propertyName, String ...arguments) {
		// Expands the "[]" placeholders first; for example, "disks[].size" with "0" becomes
		// "disks[0].size".
		propertyName = formatPropertyPattern(propertyName, arguments);
		if (properties != null) {
			return properties.get(propertyName);
		}
		else {
			return null;
		}
	}

	public String getPropertyValue(String propertyName, String ...arguments) {
		// getProperty formats the name again with no arguments. An already expanded name passes
		// through unchanged as long as it holds no "%" or "[]".
		propertyName = formatPropertyPattern(propertyName, arguments);
		NodeTemplateProperty property = getProperty(propertyName);
		if (property != null) {
			// Returns the user value when one is set, otherwise the computed value.
			return property.getFinalValue();
		}
		else {
			return null;
		}
	}

	/**
	 * returns properties which are user specified
	 * @return
	 */
	@JsonIgnore
	public Map<String, NodeTemplateProperty> getUserSpecifiedProperties() {
		// Builds a new unordered map on each call. The property objects in it are the same
		// instances held here.
		Map<String, NodeTemplateProperty> userSpecifiedProperties = new HashMap<>();
		for (String propertyName : properties.keySet()) {
			NodeTemplateProperty nodeTemplateProperty = properties.get(propertyName);
			if (nodeTemplateProperty.hasUserValue()) {
				userSpecifiedProperties.put(propertyName, nodeTemplateProperty);
			}
		}
		return userSpecifiedProperties;
	}
	/**
	 * adds or updates property to the existing properties map
	 * @param propertyName
	 * @param propertyValue
	 * @param arguments
	 */
	public void addProperty(String propertyName, NodeTemplateProperty propertyValue, String ...arguments) {
		propertyName = formatPropertyPattern(propertyName, arguments);
		properties.put(propertyName, propertyValue);
	}

	/**
	 * adds or updates property to the existing properties map
	 * user property should have value as specified in propertyValue
	 * @param propertyName
	 * @param propertyValue
	 * @param arguments
	 */
	public NodeTemplateProperty addProperty(String propertyName, String propertyValue, String ...arguments) {
		NodeTemplateProperty nodeTemplateProperty = new NodeTemplateProperty(propertyValue);
		addProperty(propertyName, nodeTemplateProperty, arguments);
		return nodeTemplateProperty;
	}
	public boolean containsProperty(String propertyName, String ... arguments) {
		propertyName = formatPropertyPattern(propertyName, arguments);
		if (properties == null) return false;
		return properties.containsKey(propertyName);
	}

	public boolean containsPropertyHavingValue(String propertyName, String propertyValue, String ... arguments) {
		propertyName = formatPropertyPattern(propertyName, arguments);
		if (properties == null) return false;
		// Goes through valueEquals, so a computed property is matched on its computed value, and a
		// null propertyValue never matches.
		return properties.containsKey(propertyName) ? properties.get(propertyName).valueEquals(propertyValue) : false;
	}

	/**
	 * Adds all propertiesToAdd to the properties map, skipping keys that already exist unless overrideExisting is set
	 * @param propertiesToAdd source of properties to add
	 * @param overrideExisting whether to override values in this node template
	 */
	public void addAllProperties(Map<String, NodeTemplateProperty> propertiesToAdd, boolean overrideExisting) {
		for (String propertyName : propertiesToAdd.keySet()) {
			NodeTemplateProperty newProperty = propertiesToAdd.get(propertyName);
			// Property objects are shared, not copied, so later edits show through both maps.
			if (overrideExisting || !properties.containsKey(propertyName)) {
				properties.put(propertyName, newProperty);
			}
		}
	}


	public void addScope(String scope) {
		// Meta and the scope set are created on first use; adding a scope twice stores it once.
		if (getMeta() == null) {
			setMeta(new MetaData());
		}
		if (getMeta().getScope() == null) {
			getMeta().setScope(new HashSet<String>());
		}
		getMeta().getScope().add(scope);
	}

	public void setDiffState(DiffState diffState, String diffMessage) {
		if (getMeta() == null) {
			setMeta(new MetaData());
		}
		getMeta().setDiffState(diffState);
		getMeta().setDiffMessage(diffMessage);
	}

	@JsonIgnore
	public boolean hasDiff() {
		// A meta with no diff state set also reports a diff, because null differs from NO_CHANGE.
		// One created only by addScope is an example.
		return getMeta() != null && getMeta().getDiffState() != DiffState.NO_CHANGE;
	}


	/**
	 * Checks if the node is computed
	 * @return
	 */
	@JsonIgnore
	public boolean isComputed() {
		// With no meta the node counts as not computed.
		return this.meta != null && this.meta.isComputed();
	}

	/**
	 * For the given name prefix, return the values of all "prefix[...].mystId" properties
	 * that are exactly one index level below the prefix.
	 * The prefix is quoted, so it is matched literally.
	 * 
	 * @param prefixFormat String containing "[]"s to be replaced
	 * @param args arguments to format prefixFormat string
	 * @return
	 */
	public Set<String> getMystIds(String prefixFormat, String... args) {
		String prefix = formatPropertyPattern(prefixFormat, args);
		// The TreeSet returns the ids sorted, with duplicates merged.
		Set<String> filtered = new TreeSet<String>();
		Set<String> properties = this.properties.keySet();
		// Quoting makes the dots and brackets in the prefix match literally.
		String escapedPrefix = Pattern.quote(prefix);
		for (String key : properties) {
			if (key.matches("^" + escapedPrefix + "\\[.*\\]\\.mystId$")) {
				// Only keys exactly one index below the prefix pass. With prefix "disks",
				// "disks[1].mystId" has one "[" against zero and is kept.
				// "disks[1].parts[0].mystId" also fits the pattern but has two and is skipped.
				if (StringUtils.countOccurrencesOf(key, "[") - 1 == StringUtils.countOccurrencesOf(prefix, "[")) {
					filtered.add(this.properties.get(key).getValue());
				}
			}
		}
		return filtered;
	}


	public Map<String, NodeTemplateProperty> filterProperties(String prefixFormat, String ... args) {
		return filterProperties(prefixFormat, false, args);
	}

	/**
	 * Filter properties with a specific prefix.
	 * 
	 * @param prefixFormat String containing "[]"s to be replaced
	 * @param stripPrefix Indicate whether or not to remove the prefix and the dot that follows
	 * @param args arguments to format prefixFormat string
	 * @return
	 */
	public Map<String, NodeTemplateProperty> filterProperties(String prefixFormat, boolean stripPrefix, String ... args) {
		String prefix = formatPropertyPattern(prefixFormat, args);
		// The result is an unordered HashMap whose values are the same instances held here.
		Map<String, NodeTemplateProperty> filtered = new HashMap<String, NodeTemplateProperty>();
		Set<String> properties = this.properties.keySet();
		for (String key : properties) {
			if (key.startsWith(prefix)) {
				// The suffix test looks at the unformatted prefixFormat, not the expanded prefix.
				boolean isParamMapProperty = prefixFormat.endsWith("param");
				boolean isPropertyMapProperty = prefixFormat.endsWith("property");
				
				NodeTemplateProperty value = this.properties.get(key);
				
				// Stripping examples: under "a.param", "a.param.x" becomes "param.x". Under
				// "a.property", "a.property.y" becomes "property.y". Otherwise "a.b.c" under "a.b"
				// becomes "c".
				if (stripPrefix) {
					if (isParamMapProperty) {
						key = key.substring(prefix.length() - 5);
					} else if (isPropertyMapProperty) {
						key = key.substring(prefix.length() - 8);
					} else if (key.startsWith(prefix + ".")) {
						key = key.substring(prefix.length() + 1);
					} else {
						continue;
					}
				}
				filtered.put(key, value);
			}
		}
		return filtered;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NodeTemplate other = (NodeTemplate) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NodeTemplate [id=" + id + ", name=" + name + ", type=" + type + ", state=" + state + ", meta=" + meta
				+ ", properties=" + properties;
	}
	private static String formatPropertyPattern(String pattern, Object[] args) {
		// Each "[]" becomes "[%s]", and String.format fills them in order. Any other "%" in the
		// name is read as a format specifier. Too few arguments throw
		// MissingFormatArgumentException, and extra ones are ignored.
		pattern = pattern.replace("[]", "[%s]");
		return String.format(pattern, args);
	}
	// Template-level metadata, serialized under "_meta". Unlike NodeTemplateProperty.MetaData, it
	// carries no value of its own.
	public static class MetaData {
		private boolean computed;
		private Set<String> scope;
		private DiffState diffState;
		private String diffMessage;
		/**
		 * @return the computed
		 */
		public boolean isComputed() {
			return computed;
		}
		/**
		 * @param computed the computed to set
		 */
		public void setComputed(boolean computed) {
			this.computed = computed;
		}
		/**
		 * @return the scope
		 */
		public Set<String> getScope() {
			return scope;
		}
		/**
		 * @param scope the scope to set
		 */
		public void setScope(Set<String> scope) {
			this.scope = scope;
		}

		public DiffState getDiffState() {
			return diffState;
		}
		public void setDiffState(DiffState diffState) {
			this.diffState = diffState;
		}
		public String getDiffMessage() {
			return diffMessage;
		}
		public void setDiffMessage(String diffMessage) {
			this.diffMessage = diffMessage;
		}
		@Override
		public String toString() {
			return "MetaData [computed=" + computed + ", scope=" + scope + "]";
		}
	}

}
