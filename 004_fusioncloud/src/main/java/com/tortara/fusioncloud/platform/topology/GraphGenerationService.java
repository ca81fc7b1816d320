package com.tortara.fusioncloud.platform.topology;

import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

/**
 *
 * Generate a GraphViz PNG from the service template.
 * 
 */
public interface GraphGenerationService {

	/**
	 * Returns PNG bytes; GraphGenerationServiceImpl returns null when rendering hits an
	 * IOException.
	 */
	byte[] getGraphFromServiceTemplate(ServiceTemplate serviceTemplate);

}
