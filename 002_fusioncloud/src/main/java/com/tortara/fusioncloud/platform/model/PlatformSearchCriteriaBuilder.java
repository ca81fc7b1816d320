/*
 * Concrete builder for PlatformSearchCriteria: platformSearchCriteria() or the constructor starts
 * a fresh criteria object, the inherited with* methods fill it, and build hands back that same
 * object.
 */
package com.tortara.fusioncloud.platform.model;

/**
 * A class to aid in the construction of {@link PlatformSearchCriteria}.
 *
 */
public class PlatformSearchCriteriaBuilder extends PlatformSearchCriteriaBuilderBase<PlatformSearchCriteriaBuilder>
{
    // -------------------------------------------------------------------------
    public static PlatformSearchCriteriaBuilder platformSearchCriteria() {
        return new PlatformSearchCriteriaBuilder();
    }
    // -------------------------------------------------------------------------
    public PlatformSearchCriteriaBuilder() {
        super( new PlatformSearchCriteria());
    }
    // -------------------------------------------------------------------------
    public PlatformSearchCriteria build() {
        // Returns the live object, not a copy, so with* calls made after build still change it.
        return getInstance();
    }
}
