/*
 * Contract for producing the enriched service template described by an enrichment context.
 */
package com.tortara.fusioncloud.tosca.core;

import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

public interface ServiceTemplateEnrichmentService {

    public ServiceTemplate enrich(ServiceTemplateEnrichmentContext context);

}
