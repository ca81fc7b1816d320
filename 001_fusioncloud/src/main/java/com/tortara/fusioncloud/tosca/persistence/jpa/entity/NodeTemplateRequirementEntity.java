package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

// The DISCRIMINATOR is defined in super class
@Entity
@DiscriminatorValue("R")
public class NodeTemplateRequirementEntity extends NodeTemplateRelationshipEntity {

    /**
     * Rows of this subclass carry CATEGORY 'R' in the shared relationship table.
     */
    private static final long serialVersionUID = 1L;

}
