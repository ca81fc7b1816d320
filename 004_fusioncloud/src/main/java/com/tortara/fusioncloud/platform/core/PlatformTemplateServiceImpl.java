/*
 * Adds service-template enrichment to the inherited CRUD operations for platform templates. Create
 * and update first persist through the superclass and then enrich the service template of the
 * returned object with computation forced on. Lookup enriches only when a template is found, and
 * lets the caller decide whether computation runs.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.platform.model.PlatformTemplate;
import com.tortara.fusioncloud.platform.persistence.PlatformTemplatePersistenceService;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PlatformTemplateServiceImpl extends
		BasicCrudBusinessServiceImpl<PlatformTemplate, PlatformTemplatePersistenceService> implements
		PlatformTemplateService {

	@Autowired
	private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;

	@Override
	public PlatformTemplate create(PlatformTemplate template) {
		// Reassigning template makes the enrichment below work on the instance the superclass
		// returns, not on the one passed in.
		template = super.create(template);

		// all computation will be done
		ServiceTemplateEnrichmentContext context = new ServiceTemplateEnrichmentContext(
				template.getServiceTemplate()).withComputationRequired(true);
		serviceTemplateEnrichmentService.enrich(context);
		return template;
	}

	@Override
	public PlatformTemplate findOne(String id, boolean computationRequired) {
		PlatformTemplate template = super.findOne(id);

		// An unknown id returns null without enrichment, so callers must check for null.
		if (template != null) {
			ServiceTemplateEnrichmentContext context = new ServiceTemplateEnrichmentContext(
					template.getServiceTemplate()).withComputationRequired(computationRequired);
			serviceTemplateEnrichmentService.enrich(context);
		}
		return template;
	}

	@Override
	public PlatformTemplate update(String id, PlatformTemplate template) {
		// As in create, persistence comes first and enrichment is applied to the returned
		// instance.
		template = super.update(id, template);

		// all computation will be done
		ServiceTemplateEnrichmentContext context = new ServiceTemplateEnrichmentContext(
				template.getServiceTemplate()).withComputationRequired(true);
		serviceTemplateEnrichmentService.enrich(context);
		return template;
	}
}
