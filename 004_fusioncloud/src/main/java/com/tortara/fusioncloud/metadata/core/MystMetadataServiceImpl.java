/*
 * Spring component that loads the product metadata JSON once and caches it, with its version and
 * build fields, in static fields shared by all instances. A file under the container base
 * directory takes precedence when it exists; otherwise the bundled classpath resource is read.
 * initialize sets that override path, so it has to run before the first load. getMystVersion and
 * getMystBuild call the loader first so that their fields are filled.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.model.RawJsonModel;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MystMetadataServiceImpl implements MystMetadataService {

	private static final String DEFAULT_CONFIG_LOCATION = "data/fc-metadata.json";
	/**
	 * Appended to catalina.base; for example, a base of /opt/tomcat gives
	 * /opt/tomcat/conf/fusioncloud/fc-metadata.json.
	 */
	private static String CONFIG_OVERRIDE_LOCATION = "/conf/fusioncloud/fc-metadata.json";
	
	private static String configOverrideLocation; 
	private static volatile RawJsonModel MYST_METADATA;
	private static String MYST_VERSION;
	private static String MYST_BUILD;
	
	@Value("${catalina.base}")
	private String catalinaBasePath;
	
	@PostConstruct
	private void initialize() {
		configOverrideLocation = catalinaBasePath + CONFIG_OVERRIDE_LOCATION;
	}
	
	/* (non-Javadoc)
	 * @see com.tortara.fusioncloud.metadata.core.MystMetadataService#retrieveMystMetadata()
	 */
	@Override
	public RawJsonModel retrieveMystMetadata() {
		// Loads only while nothing is cached; a failed load leaves the cache null, so the next
		// call tries again.
		if(MYST_METADATA == null) {
			try {
				File overrideFile = new File(configOverrideLocation);
				String content = null;
				
				if(overrideFile.exists()) {
					content = FileUtils.readFileToString(overrideFile);
				} else {
					try (InputStream in = IOUtility.getResourceAsStream(DEFAULT_CONFIG_LOCATION)) {
						content = IOUtils.toString(in);
					}
				}
				RawJsonModel metadata = ObjectMapperFactory.getMapperInstance(false).readValue(content, RawJsonModel.class);
				metadata.setContent(content);
				// The content is parsed again as a plain map to pick out the "version" and "build"
				// values. A missing key yields null, and a non-string value fails the cast and is
				// reported as MYST3205.
				MYST_VERSION = (String) ((Map<String, Object>)ObjectMapperFactory.getMapperInstance(false).readValue(content, Map.class)).get("version");
				MYST_BUILD = (String) ((Map<String, Object>)ObjectMapperFactory.getMapperInstance(false).readValue(content, Map.class)).get("build");
				// Assigned last, so a non-null cached model means version and build have already
				// been set.
				MYST_METADATA = metadata;
			} catch(Exception e) {
				throw new MetadataException("MYST3205", e, "Unable to parse the MyST metadata");
			}
		}
		return MYST_METADATA;
	}
	
	/* (non-Javadoc)
	 * @see com.tortara.fusioncloud.metadata.core.MystMetadataService#getMystVersion()
	 */
	@Override
	public String getMystVersion() {
		retrieveMystMetadata();
		return MYST_VERSION;
	}
	
	/* (non-Javadoc)
	 * @see com.tortara.fusioncloud.metadata.core.MystMetadataService#getMystBuild()
	 */
	@Override
	public String getMystBuild() {
		retrieveMystMetadata();
		return MYST_BUILD;
	}
	
}
