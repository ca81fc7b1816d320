/*
 * Represents a platform instance as a Resource tagged PLATFORM_INSTANCE. It ties the instance to
 * the model and model version it was built from and records the blueprint and model revision
 * numbers. It also holds the flavour, service template, lifecycle and connectivity states, the
 * current action, two data bag references, the admin server host and the creation time. Each field
 * is independent and set through its setter. Nothing here derives one from another, so the
 * flavour, the revision numbers and the model version must be given values that agree with the
 * model.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.NodeConnectivityState;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Date;

/**
 * A running platform built from one version of a platform {@link PlatformModel model}. The data
 * bags are referenced by their ids only.
 */
public class PlatformInstance extends Resource
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    /**
     * model and modelVersion are set separately, so nothing here stops a version of a different
     * model from being paired with this model.
     */
    private PlatformModel                   model;
    private PlatformModelVersion            modelVersion;
    /**
     * A boxed Integer that stays null until set; kept next to modelVersion, which names a version
     * but no revision, so the two revision numbers record the exact revisions in use.
     */
    private Integer                         blueprintRevisionNumber;
    private Integer                         modelRevisionNumber;
    private String                          versionLabel;
    /**
     * The flavour is held on the instance itself; this class does not read it from the model or
     * the blueprint.
     */
    private PlatformFlavour                 flavour;
    private ServiceTemplate                 serviceTemplate;
    /**
     * Lifecycle and connectivity are two separate enums, so an instance can carry any combination
     * of the two.
     */
    private NodeState                       lifecycleState;
    private NodeConnectivityState           nodeConnectivityState;
    /**
     * Holds a single action; setting a new one replaces the reference to the previous one.
     */
    private PlatformInstanceAction          currentAction;
    private String                          applicationDataBagRef;
    private String                          platformDataBagRef;
    /**
     * A plain string, with no host format check here.
     */
    private String                          adminServerHost;
    /**
     * The getter returns the stored Date itself, so changing it changes the instance.
     */
    private Date                            creationDateTime;
    // -------------------------------------------------------------------------
    public PlatformInstance() {
        // Fixes the resource type string, the same for every instance.
        super("PLATFORM_INSTANCE");
    }
    // -------------------------------------------------------------------------

    public PlatformModel getModel() {
        return model;
    }

    public void setModel(PlatformModel model) {
        this.model = model;
    }

    public PlatformModelVersion getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(PlatformModelVersion modelVersion) {
        this.modelVersion = modelVersion;
    }

    public Integer getBlueprintRevisionNumber() {
        return blueprintRevisionNumber;
    }

    public void setBlueprintRevisionNumber(Integer blueprintRevisionNumber) {
        this.blueprintRevisionNumber = blueprintRevisionNumber;
    }

    public Integer getModelRevisionNumber() {
        return modelRevisionNumber;
    }

    public void setModelRevisionNumber(Integer modelRevisionNumber) {
        this.modelRevisionNumber = modelRevisionNumber;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public void setVersionLabel(String versionLabel) {
        this.versionLabel = versionLabel;
    }

    public PlatformFlavour getFlavour() {
        return flavour;
    }

    public void setFlavour(PlatformFlavour flavour) {
        this.flavour = flavour;
    }

    public ServiceTemplate getServiceTemplate() {
        return serviceTemplate;
    }

    public void setServiceTemplate(ServiceTemplate serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
    }

    public NodeState getLifecycleState() {
        return lifecycleState;
    }

    public void setLifecycleState(NodeState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public NodeConnectivityState getNodeConnectivityState() {
        return nodeConnectivityState;
    }

    public void setNodeConnectivityState(NodeConnectivityState nodeConnectivityState) {
        this.nodeConnectivityState = nodeConnectivityState;
    }

    public PlatformInstanceAction getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(PlatformInstanceAction currentAction) {
        this.currentAction = currentAction;
    }

    public String getApplicationDataBagRef() {
        return applicationDataBagRef;
    }

    public void setApplicationDataBagRef(String applicationDataBagRef) {
        this.applicationDataBagRef = applicationDataBagRef;
    }

    public String getPlatformDataBagRef() {
        return platformDataBagRef;
    }

    public void setPlatformDataBagRef(String platformDataBagRef) {
        this.platformDataBagRef = platformDataBagRef;
    }

    public String getAdminServerHost() {
        return adminServerHost;
    }

    public void setAdminServerHost(String adminServerHost) {
        this.adminServerHost = adminServerHost;
    }

    public Date getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(Date creationDateTime) {
        this.creationDateTime = creationDateTime;
    }
}
