/*
 * Lazily loads the product catalog JSON once and builds from it a map from product id to name for
 * getProductName lookups. The map is rebuilt by the setContent override, so it matches the raw
 * content last set.
 */
package com.tortara.fusioncloud.metadata.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jayway.jsonpath.JsonPath;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.model.RawJsonModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class ProductCatalog extends RawJsonModel {

	private static final long serialVersionUID = 1L;

	private static ProductCatalog INSTANCE;
    
    /** Configuration file location **/
    private static final String CONFIG_LOCATION = "data/product-catalog.json";
    
    /** Product, id mapped to name **/
    private Map<String, String> products;

    /**
     * Retrieves singleton instance of product catalog
     * @return The product catalog
     */
    public static synchronized ProductCatalog instance() {
        if (INSTANCE == null) {
            try (InputStream is = IOUtility.getResourceAsStream(CONFIG_LOCATION)) {
            	String content = IOUtils.toString(is);
                // Built with new rather than through Jackson, so the products map is filled only
                // by the setContent override below.
                ProductCatalog catalog = new ProductCatalog();
                catalog.setContent(content);
                // Assigned after setContent has built the map, so a parse failure leaves INSTANCE
                // null and a later call retries.
                INSTANCE = catalog;
            } catch (Exception e) {
                throw new MetadataException("MYST3200", e, null, "product");
            }
        }

        return INSTANCE;
    }
    
    @Override
    public void setContent(String content) {
    	super.setContent(content);
    	this.prepareStructure();
    }


    /**
	 * Prepares data structure to hold products
	 */
	private void prepareStructure() {
		try {
			products = new HashMap<String, String>();
			// The path gathers the members of every products node at any depth; each must be a
			// JSON object, or the cast into Map fails and is reported as MetadataException.
			List<Map<String,Object>> rawProducts = JsonPath.read(this.getContent(), "$..products.*");
			for (Map<String, Object> product : rawProducts) {
				String id = (String) product.get("id");
				String name = (String) product.get("name");
				// A later product whose id was already seen replaces the earlier name.
				products.put(id, name);
			}
		} catch (Exception e) {
			throw new MetadataException("MYST3200", e, "Failed to prepare product catalog structure from JSON", "product");
		}
	}
	
	/**
	 * Retrieve product name based on id
	 * @param id product id
	 * @return product name
	 */
	@JsonIgnore
	public String getProductName(String id) {
		// Returns null for an unknown id.
		return products.get(id);
	}
}
