/*
 * Enriches a service template in up to two flavour-dependent steps. The first resolves cross
 * references. The second computes the template through the legacy mapping helper and then renames
 * computed product nodes from the product catalog. Each step replaces the working template with
 * the one it returns.
 */
package com.tortara.fusioncloud.tosca.core;

import com.tortara.fusioncloud.metadata.model.ProductCatalog;
import com.tortara.fusioncloud.platform.legacy.mapping.MappingHelper;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceTemplateEnrichmentServiceImpl implements ServiceTemplateEnrichmentService {

    @Autowired
    private ServiceTemplateXrefResolver xrefResolver;

    @Override
    public ServiceTemplate enrich(ServiceTemplateEnrichmentContext context) {
        ServiceTemplate serviceTemplate = context.getServiceTemplate();
        boolean computationRequired = context.isComputationRequired();

        // A context without a template yields null before any step runs.
        if (serviceTemplate == null) {
            return null;
        }

        // xref processed
        if (context.getFlavour() == PlatformFlavour.FMW || context.getFlavour() == PlatformFlavour.SOACS) {
            // Only the FMW and SOACS flavours resolve references; a null flavour skips this step
            // but can still be computed.
            serviceTemplate = this.xrefResolver.resolveReferences(context);
        }

        // computation
        if ((context.getFlavour() == null || context.getFlavour() == PlatformFlavour.FMW
                || context.getFlavour() == PlatformFlavour.SOACS) && computationRequired) {
            // Computation needs the computation flag and a null, FMW or SOACS flavour. Any other
            // flavour gets the template back exactly as received.
            serviceTemplate = MappingHelper.compute(serviceTemplate);
            List<NodeTemplate> productNodes = serviceTemplate.getNodeTemplatesByType("rxr.def.Product");
            for (NodeTemplate productNode : productNodes) {
                // Only computed product nodes are renamed. A node keeps its name when it lacks
                // mystId or when the catalog has no name for it.
                if (productNode.isComputed()) {
                    String productId = productNode.getPropertyValue("mystId");
                    if (productId != null) {
                        String productName = ProductCatalog.instance().getProductName(productId);
                        if (productName != null) {
                            productNode.setName(productName);
                        }
                    }
                }
            }
        }

        return serviceTemplate;
    }

}
