/*
 * Maps one name and value pair belonging to a stage; several rows per stage form its attribute
 * set, with the stage loaded lazily.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A named attribute of a stage, such as its deployment scheme or the deployer and approver roles.
 */
@Entity
@Table(name = "STAGE_ATTRIBUTE")
public class StageAttributeEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "NAME", nullable = false)
    private String name;

    /**
     * A plain nullable string, so any typed value is kept as text here.
     */
    @Column(name = "VALUE")
    private String value;

    /**
     * Non-null join column, so an attribute cannot be saved without its stage; the lazy fetch
     * means getStage may return a proxy that loads on access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "STAGE_ID", nullable = false)
    private StageEntity stage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public StageEntity getStage() {
        return stage;
    }

    public void setStage(StageEntity stage) {
        this.stage = stage;
    }
}
