/*
 * Maps one parameter row of an action; rows are attached and detached through ActionEntity's
 * params map, which keys them by the NAME column.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One named parameter of an action.
 */
@Entity
@Table(name = "ACTION_PARAMETER")
public class ActionParameterEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "NAME", nullable = false)
    private String name;

    // Passes through the property encryptor, so it may hold an encrypted form.
    @Lob
    @Column(name = "VALUE")
    private String value;

    /**
     * Lazy, so getAction may return an uninitialized proxy that loads on first access; the column
     * is non-null, so a parameter cannot be saved without its action.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ACTION_ID", nullable = false)
    private ActionEntity action;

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

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
