/*
 * Holds one record of a custom action run on a platform instance as a plain serializable bean. It
 * ties together the instance, the action, the version and revision that ran, the invoker and the
 * time. The no-argument constructor leaves every field null or false, and each is filled only
 * through its setter, so a reader must allow for any of them being unset.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;

import java.io.Serializable;
import java.util.Date;

/**
 * One invocation of a custom action on a platform instance: which action, version and revision ran,
 * who ran it and when.
 */
public class CustomActionReport implements Serializable
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    private PlatformInstance                platformInstance;
    /**
     * The action, its version and its revision are three separate fields, and nothing here checks
     * that the version belongs to the action or the revision to the version, so each setter must
     * be given objects that match.
     */
    private MystCustomAction                customAction;
    private MystCustomActionVersion         customActionVersion;
    private MystCustomActionRevision        customActionRevision;
    /**
     * True when a later active version of the custom action exists.
     */
    private boolean                         hasNewerVersion;
    /**
     * Kept as a plain string with no format enforced here.
     */
    private String                          invokedBy;
    /**
     * java.util.Date is mutable, and the getter returns this same instance, so changing the
     * returned object changes this report.
     */
    private Date                            invocationDate;
    // -------------------------------------------------------------------------
    public CustomActionReport() {
    }
    // -------------------------------------------------------------------------

    public PlatformInstance getPlatformInstance() {
        return platformInstance;
    }

    public void setPlatformInstance(PlatformInstance platformInstance) {
        this.platformInstance = platformInstance;
    }

    public MystCustomAction getCustomAction() {
        return customAction;
    }

    public void setCustomAction(MystCustomAction customAction) {
        this.customAction = customAction;
    }

    public MystCustomActionVersion getCustomActionVersion() {
        return customActionVersion;
    }

    public void setCustomActionVersion(MystCustomActionVersion customActionVersion) {
        this.customActionVersion = customActionVersion;
    }

    public MystCustomActionRevision getCustomActionRevision() {
        return customActionRevision;
    }

    public void setCustomActionRevision(MystCustomActionRevision customActionRevision) {
        this.customActionRevision = customActionRevision;
    }

    /**
     * Named isHasNewerVersion so JavaBean tooling sees a boolean property called hasNewerVersion;
     * it reads false until set.
     */
    public boolean isHasNewerVersion() {
        return hasNewerVersion;
    }

    public void setHasNewerVersion(boolean hasNewerVersion) {
        this.hasNewerVersion = hasNewerVersion;
    }

    public String getInvokedBy() {
        return invokedBy;
    }

    public void setInvokedBy(String invokedBy) {
        this.invokedBy = invokedBy;
    }

    public Date getInvocationDate() {
        return invocationDate;
    }

    public void setInvocationDate(Date invocationDate) {
        this.invocationDate = invocationDate;
    }
}
