/*
 * Lazily loads the resource catalog JSON once, mapping it onto a map of ResourceType values while
 * keeping the raw text, and serves lookups by resource type key.
 */
package com.tortara.fusioncloud.metadata.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.model.RawJsonModel;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * JSON keys with no matching property are skipped instead of failing the load.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ResourceCatalog extends RawJsonModel {

	private static final long serialVersionUID = 1L;

	private static ResourceCatalog INSTANCE;
    
    /** Configuration file location **/
    private static final String CONFIG_LOCATION = "data/resource-catalog.json";
    
    /**
     * Filled by Jackson from the resources key; its keys are what get looks up.
     */
    private Map<String, ResourceType> resources;
    
    /**
     * Retrieves singleton instance of resource catalog
     * @return The resource catalog
     */
    public static synchronized ResourceCatalog instance() {
        if (INSTANCE == null) {
            try (InputStream is = IOUtility.getResourceAsStream(CONFIG_LOCATION)) {
            	String content = IOUtils.toString(is);
                // readValue must succeed before INSTANCE is set, so a failed load leaves it null
                // and the next call retries.
                INSTANCE = ObjectMapperFactory.getMapperInstance(false).readValue(content, ResourceCatalog.class);
                INSTANCE.setContent(content);
            } catch (Exception e) {
                throw new MetadataException("MYST3200", e, null, "resource");
            }
        }
        
        return INSTANCE;
    }

	public Map<String, ResourceType> getResources() {
		return resources;
	}

	public void setResources(Map<String, ResourceType> resources) {
		this.resources = resources;
	}
	
	@JsonIgnore
	public ResourceType get(String resourceType) {
		// Null resources, as on an instance not loaded through instance(), gives null instead of
		// an exception.
		if (resources != null) {
			return resources.get(resourceType);	
		}
		
		return null;
	}
}
