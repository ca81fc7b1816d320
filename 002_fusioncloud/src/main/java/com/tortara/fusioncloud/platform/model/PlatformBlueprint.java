/*
 * Models a platform blueprint as a Resource tagged with the type string PLATFORM_BLUEPRINT,
 * holding its flavour, the version marked current, the list of all versions and two counters.
 * Versions arrive either as a whole list through setVersions or one at a time through addVersion.
 * The counters are plain ints set from outside, and nothing here keeps versionsCount equal to the
 * list size or modelCount in step with any models.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform blueprint: the flavour and versioned service template that platform
 * {@link PlatformModel models} are built from.
 */
public class PlatformBlueprint extends Resource
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    private PlatformFlavour                     flavour;
    /**
     * Set independently of versions, so it need not be an element of that list.
     */
    private PlatformBlueprintVersion            currentVersion;
    private List<PlatformBlueprintVersion>      versions;
    private int                                 modelCount;
    private int                                 versionsCount;
    // -------------------------------------------------------------------------
    public PlatformBlueprint() {
        // Passes the fixed type string to Resource, so every blueprint carries the same value.
        super("PLATFORM_BLUEPRINT");
    }
    // -------------------------------------------------------------------------

    public PlatformFlavour getFlavour() {
        return flavour;
    }

    public void setFlavour(PlatformFlavour flavour) {
        this.flavour = flavour;
    }

    public PlatformBlueprintVersion getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(PlatformBlueprintVersion currentVersion) {
        this.currentVersion = currentVersion;
    }

    public List<PlatformBlueprintVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<PlatformBlueprintVersion> versions) {
        this.versions = versions;
    }

    /**
     * The list is created on first use. The argument is returned unchanged.
     */
    public PlatformBlueprintVersion addVersion(PlatformBlueprintVersion version) {
        // A list handed in through setVersions is appended to in place, so it must accept add; an
        // immutable list would throw UnsupportedOperationException. Adding the same version twice
        // stores it twice, because ArrayList does not check for duplicates.
        if ( versions == null ) {
            versions = new ArrayList<PlatformBlueprintVersion>();
        }
        versions.add(version);
        return version;
    }

    public int getModelCount() {
        return modelCount;
    }

    public void setModelCount(int modelCount) {
        this.modelCount = modelCount;
    }

    public int getVersionsCount() {
        return versionsCount;
    }

    public void setVersionsCount(int versionsCount) {
        this.versionsCount = versionsCount;
    }
}
