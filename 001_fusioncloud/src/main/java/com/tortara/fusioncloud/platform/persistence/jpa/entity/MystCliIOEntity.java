/*
 * Maps one row of MYST_CLI_IO, with the same four columns as FUSION_CLOUD_IO: conversation id,
 * direction, class name and a LOB payload. No unique constraint is declared, so logging the same
 * conversation again adds rows rather than failing.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.persistence.TransformationDirection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * One logged set of properties passed to or returned by the command line tool during a
 * conversation.
 */
@Entity
@Table(name = "MYST_CLI_IO")
public class MystCliIOEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "CONVERSATION_ID")
    private String conversationId;

    /**
     * Persisted by name, not ordinal, so reordering the TransformationDirection constants leaves
     * stored rows readable but renaming one does not.
     */
    @Column(name = "DIRECTION")
    @Enumerated(EnumType.STRING)
    private TransformationDirection direction;

    @Column(name = "CLASS_NAME")
    private String className;

    @Lob
    @Column(name = "PAYLOAD")
    private String payload;

    public MystCliIOEntity() {
    }

    /**
     * Takes the payload second and the direction third, unlike the field order. Payload and class
     * name are both Strings, so mixing them up is not caught at compile time.
     */
    public MystCliIOEntity(String conversationId, String payload, TransformationDirection direction, String className) {
        this.conversationId = conversationId;
        this.payload = payload;
        this.direction = direction;
        this.className = className;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public TransformationDirection getDirection() {
        return direction;
    }

    public void setDirection(TransformationDirection direction) {
        this.direction = direction;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
