/*
 * Maps one directed link from a source node template, given by a type and an optional target
 * reference string. All links are stored in a single table whose CATEGORY column tells requirement
 * rows (R) from capability rows (C). Identity is the triple of source node, target reference and
 * type; the unique constraint, equals and hashCode all use it, so links compare as intended only
 * once their source node is set.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "NODE_TEMPLATE_RELATIONSHIP", uniqueConstraints = { @UniqueConstraint(columnNames = { "SOURCE_NODE_TEMPLATE_ID", "TARGET_NODE_TEMPLATE_REF", "TYPE" }) })
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "CATEGORY", discriminatorType = DiscriminatorType.STRING, length = 20)
public class NodeTemplateRelationshipEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "TYPE", nullable = false)
    private String type;

    // Owning side of the node's requirements and capabilities sets; persisting a link also
    // persists an unsaved source node.
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
    @JoinColumn(name = "SOURCE_NODE_TEMPLATE_ID", nullable = false)
    private NodeTemplateEntity sourceNodeTemplate;

    // Holds a reference string, not a foreign key, so the target need not exist as a row; null
    // means the link has no target.
    @Column(name = "TARGET_NODE_TEMPLATE_REF", nullable = true)
    private String targetNodeTemplateRef;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NodeTemplateEntity getSourceNodeTemplate() {
        return sourceNodeTemplate;
    }

    public void setSourceNodeTemplate(NodeTemplateEntity sourceNodeTemplate) {
        this.sourceNodeTemplate = sourceNodeTemplate;
    }

    public String getTargetNodeTemplateRef() {
        return targetNodeTemplateRef;
    }

    public void setTargetNodeTemplateRef(String targetNodeTemplateRef) {
        this.targetNodeTemplateRef = targetNodeTemplateRef;
    }

    // Example: no source, no target and type "a" gives 31, then 31*31 = 961, then 31*961+97 =
    // 29888. The source node's own hash depends on its external id and revision, so changing those
    // after the link is in a set changes this hash too.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sourceNodeTemplate == null) ? 0 : sourceNodeTemplate.hashCode());
        result = prime * result + ((targetNodeTemplateRef == null) ? 0 : targetNodeTemplateRef.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of the class check, a requirement and a capability with the same triple are
        // never equal.
        if (getClass() != obj.getClass())
            return false;
        NodeTemplateRelationshipEntity other = (NodeTemplateRelationshipEntity) obj;
        if (sourceNodeTemplate == null) {
            if (other.sourceNodeTemplate != null)
                return false;
        } else if (!sourceNodeTemplate.equals(other.sourceNodeTemplate))
            return false;
        if (targetNodeTemplateRef == null) {
            if (other.targetNodeTemplateRef != null)
                return false;
        } else if (!targetNodeTemplateRef.equals(other.targetNodeTemplateRef))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

}
