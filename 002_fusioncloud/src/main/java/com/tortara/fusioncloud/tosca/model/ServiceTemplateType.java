package com.tortara.fusioncloud.tosca.model;

/**
 * Enumeration describing the different types of service templates
 *
 */
public enum ServiceTemplateType {
    /**
     * A ServiceTemplate created with the no-argument constructor has a null type rather than one
     * of these values.
     */
    PLATFORM_TEMPLATE,

    PLATFORM_BLUEPRINT,

    PLATFORM_MODEL,

    /**
     * Service template extracted from a running platform instance
     */
    PLATFORM_INSTANCE,

    /**
     * Service template representing an application
     */
    APPLICATION_MODEL;
}
