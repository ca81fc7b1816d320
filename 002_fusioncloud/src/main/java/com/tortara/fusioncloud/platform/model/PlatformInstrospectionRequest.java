/*
 * Carries the inputs for introspecting a platform: the infrastructure provider, the admin host,
 * the domain home path and three option flags. Two of the flags, generateModel and
 * isPreProvisioned, read back as false when never set, while isFromSOACSWizard returns whatever
 * was stored, null included.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;

public class PlatformInstrospectionRequest 
{
    // -------------------------------------------------------------------------
    private InfrastructureProvider infrastructureProvider;
    private Host adminHost;
    /**
     * The domain home is held as a plain string; nothing here checks that the path exists or is
     * well formed.
     */
    private String domainHome;
    private Boolean generateModel;
    private Boolean isPreProvisioned;
    private Boolean isFromSOACSWizard;
    // -------------------------------------------------------------------------
    public PlatformInstrospectionRequest() {

    }
    // -------------------------------------------------------------------------
    public InfrastructureProvider getInfrastructureProvider() {
        return infrastructureProvider;
    }

    public void setInfrastructureProvider(
            InfrastructureProvider infrastructureProvider) {
        this.infrastructureProvider = infrastructureProvider;
    }

    public Host getAdminHost() {
        return adminHost;
    }

    public void setAdminHost(Host adminHost) {
        this.adminHost = adminHost;
    }

    public String getDomainHome() {
        return domainHome;
    }

    public void setDomainHome(String domainHome) {
        this.domainHome = domainHome;
    }

    public Boolean getGenerateModel() {
        // A null field reads as false, so unboxing the result never throws. For example, a fresh
        // request with no setter called returns false here, while the field itself stays null.
        return generateModel == null ? false : generateModel;
    }

    public void setGenerateModel(Boolean generateModel) {
        this.generateModel = generateModel;
    }
    
    public Boolean getIsPreProvisioned(){
        return isPreProvisioned == null ? false : isPreProvisioned;
    }
    
    public void setIsPreProvisioned(Boolean isPreProvisioned){
        this.isPreProvisioned = isPreProvisioned;
    }

    /**
     * @return the isFromSOACSWizard
     */
    public Boolean getIsFromSOACSWizard() {
        // Unlike the two getters above, no null default is applied here, so unboxing a never-set
        // value throws NullPointerException.
        return isFromSOACSWizard;
    }

    /**
     * @param isFromSOACSWizard the isFromSOACSWizard to set
     */
    public void setIsFromSOACSWizard(Boolean isFromSOACSWizard) {
        this.isFromSOACSWizard = isFromSOACSWizard;
    }

}
