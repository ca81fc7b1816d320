/*
 * Bundles a service template with three settings carried alongside it: an infrastructure provider
 * reference, whether computation is required, and a platform flavour. The constructor sets only
 * the template, and the other fields start as null or false. Each with method sets a value and
 * returns this object, so calls chain, e.g. new
 * ServiceTemplateEnrichmentContext(t).withFlavour(f).withComputationRequired(true).
 */
package com.tortara.fusioncloud.tosca.model;

import com.tortara.fusioncloud.platform.model.PlatformFlavour;

public class ServiceTemplateEnrichmentContext {

    private ServiceTemplate serviceTemplate;
    private String infrastructureProviderRef;
    private boolean computationRequired;
    private PlatformFlavour flavour;

    public ServiceTemplateEnrichmentContext(ServiceTemplate serviceTemplate) {
        setServiceTemplate(serviceTemplate);
    }

    public ServiceTemplate getServiceTemplate() {
        return serviceTemplate;
    }

    public void setServiceTemplate(ServiceTemplate serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
    }

    public String getInfrastructureProviderRef() {
        return infrastructureProviderRef;
    }

    public void setInfrastructureProviderRef(String infrastructureProviderRef) {
        this.infrastructureProviderRef = infrastructureProviderRef;
    }

    public boolean isComputationRequired() {
        return computationRequired;
    }

    public void setComputationRequired(boolean computationRequired) {
        this.computationRequired = computationRequired;
    }

    public PlatformFlavour getFlavour() {
        return flavour;
    }

    public void setFlavour(PlatformFlavour flavour) {
        this.flavour = flavour;
    }

    /**
     * Each with method calls the matching setter, so setting a value by either route has the same
     * effect.
     */
    public ServiceTemplateEnrichmentContext withInfrastructureProviderRef(String infrastructureProviderRef) {
        setInfrastructureProviderRef(infrastructureProviderRef);
        return this;
    }

    public ServiceTemplateEnrichmentContext withComputationRequired(boolean computationRequired) {
        setComputationRequired(computationRequired);
        return this;
    }

    public ServiceTemplateEnrichmentContext withFlavour(PlatformFlavour flavour) {
        setFlavour(flavour);
        return this;
    }
}
