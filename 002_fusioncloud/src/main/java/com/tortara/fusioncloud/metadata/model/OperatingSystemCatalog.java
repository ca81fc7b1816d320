/*
 * Lazily loads the operating system catalog JSON once and hands out the same instance on every
 * later call.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.model.RawJsonModel;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class OperatingSystemCatalog extends RawJsonModel {

	private static final long serialVersionUID = 1L;

	private static OperatingSystemCatalog INSTANCE;
    
    /** Configuration file location **/
    private static final String CONFIG_LOCATION = "data/os-catalog.json";
    
    /**
     * Retrieves singleton instance of operating system catalog
     * @return The operating system catalog
     */
    public static synchronized OperatingSystemCatalog instance() {
    	if (INSTANCE == null) {
            try (InputStream is = IOUtility.getResourceAsStream(CONFIG_LOCATION)) {
				String content = IOUtils.toString(is);
				// Jackson fills the fields from the text, then setContent keeps the raw text as
				// well, so both forms come from one read.
				INSTANCE = ObjectMapperFactory.getMapperInstance(false).readValue(content, OperatingSystemCatalog.class);
				INSTANCE.setContent(content);
            } catch (Exception e) {
                // INSTANCE is assigned only when reading and parsing succeed, so after such a
                // failure it stays null and the next call tries again.
                throw new MetadataException("MYST3200", e, null, "operating system");
            }
        }
    	
        return INSTANCE;
    }
}
