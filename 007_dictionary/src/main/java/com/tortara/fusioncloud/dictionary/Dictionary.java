/*
 * Holds a sorted map of properties keyed by their key string, an insertion-ordered set of column
 * headers and two sets of exclusion rules. parse reads one delimited file through CsvParser, or a
 * directory whose files are each parsed and merged, after which rule files from its "exclusions"
 * subdirectory are loaded. The rules are stored but not applied: exclude and applyExclusionRules
 * must be called afterwards, and they drop entries by matching key prefixes against the sorted
 * keys. A static map shared by all instances lets callers store and fetch dictionaries by
 * identifier.
 */
package com.tortara.fusioncloud.dictionary;

import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.dictionary.parser.CsvParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.zeroturnaround.zip.commons.FileUtils;

public class Dictionary {

	public static final Logger LOG = LogManager.getLogger(Dictionary.class);

	private static final String EXCLUSION_RULE_DIRECTORY = "exclusions";
	
	/**
	 * Shared by every instance; get and cache are the only methods that read or write it.
	 */
	private static Map<String, Dictionary> cache = new HashMap<String, Dictionary>();
	
	/**
	 * Insertion order matters because CsvParser.write emits columns in this order.
	 */
	private Set<String> headers	= new LinkedHashSet<String>();
	private Set<String> keyLevelExclusions;
	private Set<String> instanceLevelExclusions;
	
	/**
	 * A TreeMap is needed so that subMap can select every key starting with a given prefix.
	 */
	private TreeMap<String, Property> properties;
	
	/**
	 * Creates an empty dictionary instance.
	 */
	public Dictionary() {
		// Seeding "KEY" first keeps it the first written column, since later addAll calls leave an
		// element already present in its place.
		headers.add("KEY");
		properties = new TreeMap<String, Property>();
	}

	public Set<String> getHeaders() {
		return headers;
	}

	public void setHeaders(Set<String> header) {
		this.headers = header;
	}
	
	public Set<String> getKeyLevelExclusions() {
		return keyLevelExclusions;
	}

	/**
	 * Sets the key level exclusion rules to be excluded.
	 * <br>Example: 
	 * 	  <br>HI. Facebook Data.Campaign Event [].Impression[]
	 *    <br>HI. Facebook Data.Campaign Event []
	 * 
	 * @param keyLevelExclusions
	 */
	public void setKeyLevelExclusions(Set<String> keyLevelExclusions) {
		this.keyLevelExclusions = keyLevelExclusions;
	}
	
	public Set<String> getInstanceLevelExclusions() {
		return instanceLevelExclusions;
	}

	/**
	 * Sets the instance level exclusion rules to be excluded.
	 * 
	 * @param instanceLevelExclusions
	 */
	public void setInstanceLevelExclusions(Set<String> instanceLevelExclusions) {
		this.instanceLevelExclusions = instanceLevelExclusions;
	}

	public TreeMap<String, Property> getProperties() {
		return properties;
	}
	
	public void setProperties(TreeMap<String, Property> properties) {
		this.properties = properties;
	}
	
	/**
	 * Returns null both for an unknown identifier and for one cached with a null value.
	 */
	public static Dictionary get(String identifier) {
		if (cache.containsKey(identifier)) {
			return cache.get(identifier);
		}
		return null;
	}
	
	public static void cache(String identifier, Dictionary dictionary) {
		cache.put(identifier, dictionary);
	}
	
	/**
	 * Returns null for a missing path, and any failure while parsing is rethrown wrapped in a
	 * RuntimeException.
	 */
	public static Dictionary parse(File file) {
		Dictionary dictionary		= null;
		
		if (!file.exists()) {
			String path = null;
			try {
				path = file.getCanonicalPath();
			} catch (IOException e) {
				LOG.error("Exception occurred while fetching canonical path provided", e);
				path = "<error fetching>";
			}
			LOG.error("File '" + path + "' does not exist");

			return null;
		}
		try {
			if (file.isDirectory()) {
				dictionary		= new Dictionary();
				for (File directoryFile : file.listFiles()) {
					// Only regular files are parsed, so subdirectories, including the exclusions
					// folder, are never read as data.
					if (directoryFile.isFile()) {
						// Keys seen in several files are combined through Property.merge rather
						// than replaced.
						dictionary.merge(Dictionary.parse(directoryFile));
					}
				}
				
				// Only a directory parse loads rules, and only onto the dictionary it builds.
				File exclusionRules = new File(file.getPath() + "/" + EXCLUSION_RULE_DIRECTORY);
				if (exclusionRules.exists()) {
					dictionary.parseExclusions(exclusionRules.listFiles());
				}
			} else {
				// The delimiter comes from the file extension, so a .csv file is split on commas.
				dictionary	= CsvParser.parse(FileUtils.openInputStream(file), Dictionary.getDelimiter(file));
			}
			return dictionary;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Merges the current dictionary and the provided dictionary.
	 * 
	 * @param other
	 */
	public void merge(Dictionary other) {
		// New headers are appended after existing ones in the order first seen.
		getHeaders().addAll(other.getHeaders());
		
		Map<String, Property> otherProperties = other.getProperties();
		Map<String, Property> currentProperties = this.getProperties();
		for (String key : otherProperties.keySet()) {
			Property otherProperty = otherProperties.get(key);
			if (!currentProperties.containsKey(key)) {
				currentProperties.put(key, otherProperty);
			} else {
				currentProperties.get(key).merge(otherProperty);
			}
		}
	}
	
	/**
	 * Each line of each file is one rule; a rule with text inside square brackets is instance
	 * level, any other is key level. Rules from all files are pooled, and both fields are replaced
	 * only when the file array is non-null.
	 */
	private void parseExclusions(File... files) throws IOException {
		if (files != null) {
			Set<String> keyLevelExclusions 	 	 	= new HashSet<String>();
			Set<String> instanceLevelExclusions 	= new HashSet<String>();
			
			for (File file : files) {
				Scanner scanner = new Scanner(file, "UTF-8");
				List<String> rules = new ArrayList<String>();
				while (scanner.hasNextLine()) {
				    rules.add(scanner.nextLine());
				}
				scanner.close();
				
				for (String rule : rules) {
					// Blanking bracket contents exposes indices: "A.B[2].C" becomes "A.B[].C" and
					// differs, so it is instance level, while "A.B[].C" is unchanged and is key
					// level.
					if (!rule.equals(rule.replaceAll("\\[(.*?)\\]", "[]"))) {
						instanceLevelExclusions.add(rule);
					} else {
						keyLevelExclusions.add(rule);	
					}
				}
			}
			
			if (instanceLevelExclusions.size() > 0) {
				Set<String> exclusionsToBeRemoved = new HashSet<String>();
				for (String keyLevelExclusion : keyLevelExclusions) {
					for (String instanceLevelExclusion : instanceLevelExclusions) {
						// An instance rule already covered by a key rule is dropped: key rule
						// "A.B[]" matches "A.B[1].C" once it becomes "A.B[].C".
						if (instanceLevelExclusion.replaceAll("\\[(.*?)\\]", "[]").startsWith(keyLevelExclusion)) {
							exclusionsToBeRemoved.add(instanceLevelExclusion);
						}
					}
				}
				instanceLevelExclusions.removeAll(exclusionsToBeRemoved);
			}
			this.instanceLevelExclusions = instanceLevelExclusions;
			this.keyLevelExclusions 	 = keyLevelExclusions;
		}
	}
	
	/**
	 * Applies key-level rules to this dictionary's own keys and returns this instance; instance
	 * rules are ignored here.
	 */
	public Dictionary exclude() throws Exception {
		if (keyLevelExclusions == null) {
			return this;
		}
		Set<String> keysToRemove = new HashSet<String>();
		for (String rule : keyLevelExclusions) {
			// The range from rule to rule plus the highest char holds the keys beginning with
			// rule, so "A.B" removes "A.B", "A.B[].C" and also "A.BC".
			SortedMap<String, Property> recordsToDelete = getProperties().subMap(rule, rule + Character.MAX_VALUE);
			keysToRemove.addAll(recordsToDelete.keySet());
		}
		
		getProperties().keySet().removeAll(keysToRemove);

		return this;
	}
	
	/**
	 * The result gets only the default "KEY" header, and its map holds the same Property objects
	 * as this one.
	 */
	public Dictionary filter(String filter) {
		Dictionary filteredDictionary = new Dictionary();
		SortedMap<String, Property> recordsToKeep = getProperties().subMap(filter, filter + Character.MAX_VALUE);
		filteredDictionary.getProperties().putAll(recordsToKeep);

		return filteredDictionary;
	}
	
	/**
	 * Writes the complete dictionary to the given file.
	 * 
	 * @param file
	 * @throws Exception
	 */
	public void write(File file) throws Exception {
		CsvParser.write(FileUtils.openOutputStream(file), this);
	}
	
	public void writeExclusionRules(File file, Set<String> rules) throws Exception {
		if (rules != null) {
			CsvParser.writeExclusionRules(FileUtils.openOutputStream(file), rules);
		}
	}
	
	/**
	 * Removes entries from a caller's name-to-value map. Key rules are compared against names with
	 * bracket contents blanked and only when the flag is set; instance rules are always applied as
	 * raw prefixes.
	 */
	public void applyExclusionRules(TreeMap<String, String> properties , boolean excludeKeyLevelRules) {
		Set<String> keysToRemove = new HashSet<String>();

		if (excludeKeyLevelRules && keyLevelExclusions != null) {
			for (String rule : keyLevelExclusions) {
				for (Map.Entry<String, String> entry : properties.entrySet()) {
					String propertyName = entry.getKey();
					// For rule "A.B[]", name "A.B[4].C" normalises to "A.B[].C" and matches, so it
					// and every name sorting in its prefix range are removed.
					if (!keysToRemove.contains(propertyName) && 
						propertyName.replaceAll("\\[(.*?)\\]", "[]").startsWith(rule)) {
						SortedMap<String, String> recordsToDelete = properties.subMap(propertyName, propertyName + Character.MAX_VALUE);
						keysToRemove.addAll(recordsToDelete.keySet());
					}
				}
				// Removal waits until the loop over entrySet ends, since removing while iterating
				// it would throw ConcurrentModificationException.
				properties.keySet().removeAll(keysToRemove);
				keysToRemove.clear();
			}
		}
		
		if (instanceLevelExclusions != null) {
			for (String rule : instanceLevelExclusions) {
				SortedMap<String, String> recordsToDelete = properties.subMap(rule, rule + Character.MAX_VALUE);
				keysToRemove.addAll(recordsToDelete.keySet());
			}
			properties.keySet().removeAll(keysToRemove);
		}
	}
	
	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}
	
	public Property getProperty(String key) {
		return properties.get(key);
	}
	
	public Property setProperty(String key, Property value) {
		return properties.put(key, value);
	}
	
	public void addHeaders(String... headers) {
		for (String header : headers) {
			this.headers.add(header);
		}
	}
	
	private static char getDelimiter(File file) {
		String extension = FilenameUtils.getExtension(file.getPath());

		// The comparison is case-sensitive, so "CSV" or a missing extension falls through to tab.
		if (extension.equals("tsv")) {
			return '\t';
		} else if (extension.equals("psv")) {
			return '|';
		} else if (extension.equals("csv")) {
			return ',';
		}

		return '\t';
	}
	
}
