package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Capabilities share the NODE_TEMPLATE_RELATIONSHIP table and are stored with CATEGORY 'C'.
 */
@Entity
// The DISCRIMINATOR is defined in super class
@DiscriminatorValue("C")
public class NodeTemplateCapabilityEntity extends NodeTemplateRelationshipEntity {

    private static final long serialVersionUID = 1L;
}
