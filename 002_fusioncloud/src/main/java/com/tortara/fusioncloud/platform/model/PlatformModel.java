/*
 * Represents a platform model that ties a blueprint and an infrastructure provider selection to a
 * list of model versions, one of them held as current, plus a current platform instance and four
 * option flags. setInitialVersion and addVersion are the two methods with logic: the first makes a
 * version current and marks it latest, and the second appends to the version list, creating that
 * list on first use.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A model of platform - effectively an abstraction above a {@link PlatformBlueprintVersion blueprint version}.
 */
public class PlatformModel extends Resource 
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
    
    private PlatformBlueprint                   blueprint;
    private InfrastructureProviderSelection     infrastructureProviderSelection;
    private PlatformModelVersion                currentVersion;
    private PlatformInstance                    currentInstance;
    private List<PlatformModelVersion>          versions;
    /**
     * These flags are Boolean wrappers: they are null when never set, and unboxing that null
     * throws NullPointerException.
     */
    private Boolean                             autoUpdateOnDeploy;
    private Boolean                             useReleaseTags;
    private Boolean                             allowComputation;
    private Boolean                             managedServerIdSync;
    // -------------------------------------------------------------------------
    public PlatformModel() {
        // Every PlatformModel passes the same fixed type string to the Resource constructor.
        super("PLATFORM_MODEL");
    }
    // -------------------------------------------------------------------------

    public PlatformBlueprint getBlueprint() {
        return blueprint;
    }

    public void setBlueprint(PlatformBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public InfrastructureProviderSelection getInfrastructureProviderSelection() {
        return infrastructureProviderSelection;
    }

    public void setInfrastructureProviderSelection(
            InfrastructureProviderSelection infrastructureProviderSelection) {
        this.infrastructureProviderSelection = infrastructureProviderSelection;
    }
    
    public PlatformModelVersion getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(PlatformModelVersion currentVersion) {
        this.currentVersion = currentVersion;
    }


    public PlatformInstance getCurrentInstance() {
        return currentInstance;
    }

    public void setCurrentInstance(PlatformInstance currentInstance) {
        this.currentInstance = currentInstance;
    }

    /**
     * Precondition: initialVersion must not be null, since getCurrentVersion would then return
     * null and setLatest would throw NullPointerException. It sets latest on the version object
     * itself but does not put it into versions, so a model built this way has a current version
     * and a null versions list until addVersion or setVersions is called.
     */
    public void setInitialVersion(PlatformModelVersion initialVersion) {
        setCurrentVersion(initialVersion);
        getCurrentVersion().setLatest(true);
    }
    
    public List<PlatformModelVersion> getVersions() {
        return versions;
    }

    /**
     * Replaces the list reference outright; a later addVersion appends to the very list passed
     * here.
     */
    public void setVersions(List<PlatformModelVersion> versions) {
        this.versions = versions;
    }
    
    /**
     * Creates the list lazily, so versions stays null until the first add. Nulls and duplicates
     * are appended without checks, and the added version is neither made current nor marked
     * latest. The argument is returned unchanged.
     */
    public PlatformModelVersion addVersion(PlatformModelVersion version) {
        if ( versions == null ) {
            versions = new ArrayList<PlatformModelVersion>();
        }
        versions.add(version);
        return version;
    }

	public Boolean getAutoUpdateOnDeploy() {
		return autoUpdateOnDeploy;
	}

	public void setAutoUpdateOnDeploy(Boolean autoUpdateOnDeploy) {
		this.autoUpdateOnDeploy = autoUpdateOnDeploy;
	}
	
	public Boolean getUseReleaseTags() {
		return useReleaseTags;
	}

	public void setUseReleaseTags(Boolean useReleaseTags) {
		this.useReleaseTags = useReleaseTags;
	}
	
	public Boolean getAllowComputation() {
		return allowComputation;
	}

	public void setAllowComputation(Boolean allowComputation) {
		this.allowComputation = allowComputation;
	}

	public Boolean getManagedServerIdSync() {
		return managedServerIdSync;
	}

	public void setManagedServerIdSync(Boolean managedServerIdSync) {
		this.managedServerIdSync = managedServerIdSync;
	}
	
}
