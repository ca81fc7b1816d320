/*
 * Maps one action placed on a stream stage for a given phase. It links the stream stage and the
 * action, both fetched eagerly, and holds the phase stored by enum name, an order number and an
 * enabled flag.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Attaches an action to a stream stage for one phase, with its position and whether it is enabled.
 */
@Entity
@Table(name = "STREAM_STAGE_ACTION")
public class StreamStageActionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * The stream stage link is mandatory, while ACTION_ID is nullable, so a row may carry no
     * action and getAction then returns null.
     */
    @ManyToOne
    @JoinColumn(name = "STREAM_STAGE_ID", nullable = false)
    private StreamStageEntity streamStage;

    @ManyToOne
    @JoinColumn(name = "ACTION_ID")
    private ActionEntity action;

    /**
     * Stored as the constant's name, so renaming a StreamStageActionPhase constant stops existing
     * rows from mapping to it.
     */
    @Column(name = "PHASE")
    @Enumerated(EnumType.STRING)
    private StreamStageActionPhase phase;

    // ORDER is a reserved word, hence the trailing underscore (as in NODE_TEMPLATE_PROPERTY.KEY_).
    @Column(name = "ORDER_")
    private Integer order;

    /**
     * Boxed like the order, so both may read back as null.
     */
    @Column(name = "ENABLED")
    private Boolean enabled;

    public StreamStageEntity getStreamStage() {
        return streamStage;
    }

    public void setStreamStage(StreamStageEntity streamStage) {
        this.streamStage = streamStage;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public StreamStageActionPhase getPhase() {
        return phase;
    }

    public void setPhase(StreamStageActionPhase phase) {
        this.phase = phase;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
