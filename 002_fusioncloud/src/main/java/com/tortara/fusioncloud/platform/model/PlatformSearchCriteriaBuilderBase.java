/*
 * Holds one PlatformSearchCriteria and offers fluent with* setters for blueprint id and version,
 * model id and version, and status. The self-referencing type parameter lets each setter return
 * the subclass type, so a chain of calls on a subclass keeps that subclass's own methods in reach.
 * The class is package-private, so code outside this package reaches these methods only through a
 * public subclass such as PlatformSearchCriteriaBuilder.
 */
package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.enumr.EntityState;

/**
 * Base class which allows {@link PlatformSearchCriteriaBuilder} 
 * to be extended or used as part of a base.
 *
 */
class PlatformSearchCriteriaBuilderBase<GeneratorT extends PlatformSearchCriteriaBuilderBase<GeneratorT>>
{
    // -------------------------------------------------------------------------
    private PlatformSearchCriteria instance;
    // -------------------------------------------------------------------------
    protected PlatformSearchCriteriaBuilderBase(PlatformSearchCriteria aInstance) {
        // Stores the criteria passed in, and every with* call writes to that same object, so a
        // null argument makes each of them throw NullPointerException.
        instance = aInstance;
    }

    // -------------------------------------------------------------------------
    protected PlatformSearchCriteria getInstance() {
        return instance;
    }

    // -------------------------------------------------------------------------
    public GeneratorT withBlueprintId(String aValue) {
        instance.setBlueprintId(aValue);
        // The unchecked cast holds because a subclass names itself as GeneratorT, as
        // PlatformSearchCriteriaBuilder does.
        return (GeneratorT) this;
    }

    // -------------------------------------------------------------------------
    public GeneratorT withBlueprintVersion(String aValue) {
        instance.setBlueprintVersion(aValue);
        return (GeneratorT) this;
    }

    // -------------------------------------------------------------------------
    public GeneratorT withModelId(String aValue) {
        instance.setModelId(aValue);
        return (GeneratorT) this;
    }

    // -------------------------------------------------------------------------
    public GeneratorT withModelVersion(String aValue) {
        instance.setModelVersion(aValue);
        return (GeneratorT) this;
    }
    // -------------------------------------------------------------------------
    public GeneratorT withStatus(EntityState aValue) {
        instance.setStatus(aValue);
        return (GeneratorT) this;
    }
}
