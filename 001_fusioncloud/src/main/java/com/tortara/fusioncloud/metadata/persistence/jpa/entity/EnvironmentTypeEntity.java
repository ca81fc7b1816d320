/*
 * Maps one ENVIRONMENT_TYPE row as a JPA entity of plain columns with no links to other entities.
 * An ORDER_ integer, two nullable Boolean flags and an EntityState status sit beside the required,
 * unique EXTERNAL_ID.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * An environment type (for example development or production) that stages, application models and
 * resources refer to.
 */
@Entity
@Table(name = "ENVIRONMENT_TYPE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class EnvironmentTypeEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // ORDER is a reserved word, hence the trailing underscore (as in NODE_TEMPLATE_PROPERTY.KEY_).
    @Column(name = "ORDER_")
    private Integer order;

    // Boolean wrapper, so a row may hold null; unboxing it in a condition without a null check
    // throws NullPointerException. No @Convert is applied, so BooleanToStringConverter's text form
    // is not used for this column.
    @Column(name = "PRODUCTION_ENVIRONMENT")
    private Boolean productionEnvironment;

    // Same nullable Boolean mapping as productionEnvironment, with the same null check needed
    // before unboxing.
    @Column(name = "ALLOW_DRAFT")
    private Boolean allowDraft;

    // EnumType.STRING stores the constant's name, so renaming an EntityState constant leaves
    // existing rows unreadable.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Integer, so a type whose order was never set returns null rather than zero.
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getProductionEnvironment() {
        return productionEnvironment;
    }

    public void setProductionEnvironment(Boolean productionEnvironment) {
        this.productionEnvironment = productionEnvironment;
    }

    public Boolean getAllowDraft() {
        return allowDraft;
    }

    public void setAllowDraft(Boolean allowDraft) {
        this.allowDraft = allowDraft;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }
}
