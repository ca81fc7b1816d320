/*
 * Business service contract with one operation that introspects a platform described by a request
 * and returns the response.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionRequest;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionResponse;

public interface PlatformIntrospectionService extends BusinessService{
	PlatformInstrospectionResponse introspect(PlatformInstrospectionRequest request);

}
