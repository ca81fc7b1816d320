package com.tortara.fusioncloud.exception;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.exception.model.ErrorDefinition;
import com.tortara.fusioncloud.exception.util.JacksonMapperFactory;
import com.tortara.fusioncloud.exception.util.ResourceUtility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry for all exceptions
 * 
 */
public class ErrorRegistry {

  /**
   * Must stay above INSTANCE so the mapper is set before the singleton is built during static
   * initialisation.
   */
  private static final ObjectMapper MAPPER = JacksonMapperFactory.getMapperInstance();

  /**
   * LOG is initialised after this line, so the constructor must not log.
   */
  private static final ErrorRegistry INSTANCE = new ErrorRegistry();

  private static final Logger LOG = LoggerFactory.getLogger(ErrorRegistry.class);

  // Map of all error definitions with error code as the key
  private Map<String, ErrorDefinition> errorDefinitions = new HashMap<String, ErrorDefinition>();

  private ErrorRegistry() {
  }

  public static ErrorRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Add new error definition to the registry
   * @param definition - definition to add
   */
  public void registerDefinition(ErrorDefinition definition) {
    String code = definition.getCode();
    // The first registration of a code wins. Later duplicates are only logged and dropped, never
    // merged or replaced.
    if (errorDefinitions.containsKey(code)) {
      LOG.warn("Duplicate error code - " + code + ". Ignoring this.");
    } else {
      errorDefinitions.put(code, definition);
    }
  }

  /**
   * Add error definitions from the JSON catalog to this registry
   * @param jsonCatalogPath - string path
   */
  public void registerDefinitions(String jsonCatalogPath) {
    try {
      // A classpath resource takes priority over a file at the same path.
      InputStream jsonStream = ResourceUtility.getResourceAsStream(jsonCatalogPath);
      // Fallback to file on the file system
      if (jsonStream == null) {
        // Throws if the file is missing. The catch below turns that into the registry's own
        // exception.
        jsonStream = new FileInputStream(jsonCatalogPath);
      }

      Map<String, Object> jsonCatalog =
          MAPPER.readValue(jsonStream,
              MAPPER.getTypeFactory().constructMapType(HashMap.class, String.class, Object.class));

      // Null when the catalog has no "domain" key. A non-string value fails the cast and ends up
      // in the catch.
      String domain = (String) jsonCatalog.get("domain");
      parseAndPopulateErrorDefinitions(domain, jsonCatalog, null);
    } catch (Exception e) {
      // Every failure is reported under this single code: I/O, malformed JSON, or a bad cast.
      // Definitions registered before the failure stay in the registry.
      throw new ErrorRegistryException("MYST1019", e, null);
    }
  }

  /**
   * Recursively get all error definitions from the JSON object
   * @param domain - top level domain
   * @param rawCatalog - error catalog as a map. This is the JSON is represented as raw map
   * @param currentSubDomain - dot-separated path of the current sub domain, null at the top level
   */
  @SuppressWarnings("unchecked")
  private void parseAndPopulateErrorDefinitions(String domain, Map<String, Object> rawCatalog,
      String currentSubDomain) {
    Map<String, Object> errorDefinitions = (Map<String, Object>) rawCatalog.get("errors");
    // Populate the errors present in the current (sub) domain
    if (errorDefinitions != null) {
      for (Entry<String, Object> errorEntry : errorDefinitions.entrySet()) {
        // The map key is the error code. Any code inside the value is overwritten on the next
        // line.
        ErrorDefinition errorDefinition = MAPPER.convertValue(errorEntry.getValue(), ErrorDefinition.class);
        errorDefinition.setCode(errorEntry.getKey());
        errorDefinition.setDomain(domain);
        errorDefinition.setSubDomain(currentSubDomain);
        // Populate into the registry; duplicate codes are ignored.
        registerDefinition(errorDefinition);
      }
    }
    // Fetch definitions from sub domains
    Map<String, Object> subDomains = (Map<String, Object>) rawCatalog.get("subDomains");
    if (subDomains != null) {
      // Builds the dot path. For example, "billing" at the top level stays "billing", and
      // "invoice" nested under it becomes "billing.invoice".
      String prefix = currentSubDomain == null ? "" : currentSubDomain + ".";
      for (Entry<String, Object> subDomainEntry : subDomains.entrySet()) {
        String subDomain = subDomainEntry.getKey();
        // Execution into the sub domain. Once this completes, the call returns to this method with the errors added.
        // Only Map is supported as a representation for sub domain (Map with single key "errors" is sufficient)
        if (subDomainEntry.getValue() instanceof Map) {
          // Every level inherits the top-level domain. Only the sub domain path grows.
          parseAndPopulateErrorDefinitions(domain, (Map<String, Object>) subDomainEntry.getValue(), prefix + subDomain);
        }
      }
    }
  }

  /**
   * Return the error definition object for the passed code
   * @param code - error code
   */
  public ErrorDefinition getDefinition(String code) {
    return errorDefinitions.get(code);
  }

  /**
   * Get all error definitions in the registry
   */
  public Map<String, ErrorDefinition> getAll() {
    // Returns the live internal map, so changes made by callers show up in the registry.
    return errorDefinitions;
  }

  /**
   * Clear all definitions in this registry
   */
  public void clear() {
    // Lets catalogs be reloaded. Otherwise re-registering the same codes would be ignored as
    // duplicates.
    errorDefinitions.clear();
  }
}
