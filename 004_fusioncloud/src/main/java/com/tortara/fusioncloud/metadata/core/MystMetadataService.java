/*
 * Exposes the product metadata as raw JSON, plus its version and build.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.model.RawJsonModel;

public interface MystMetadataService {
	RawJsonModel retrieveMystMetadata();
	
	String getMystVersion();
	
	String getMystBuild();
}
