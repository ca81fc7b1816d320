/*
 * Maps one row of NODE_TEMPLATE_PROPERTY as a key and value pair that belongs to exactly one node
 * template, which it links to through NODE_TEMPLATE_ID as the owning side; the accessors only read
 * and write the three fields.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One property of a node template. KEY and VALUE are reserved words, hence KEY_ and VALUE_, the
 * names the native query in ApplicationModelRepository reads.
 */
@Entity
@Table(name = "NODE_TEMPLATE_PROPERTY")
public class NodeTemplatePropertyEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "KEY_", nullable = false)
    private String key;

    /**
     * Mapped as a large object so a value is not held to an ordinary string column length; the
     * column allows null.
     */
    @Lob
    @Column(name = "VALUE_")
    private String value;

    /**
     * With lazy fetching, getNodeTemplate may return an uninitialized proxy, which can only be
     * read inside an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "NODE_TEMPLATE_ID", nullable = false)
    private NodeTemplateEntity nodeTemplate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public NodeTemplateEntity getNodeTemplate() {
        return nodeTemplate;
    }

    public void setNodeTemplate(NodeTemplateEntity nodeTemplate) {
        this.nodeTemplate = nodeTemplate;
    }
}
