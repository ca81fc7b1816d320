/*
 * Maps one revision row of a custom action version. The row holds an integer revision number and
 * large text content, and owns the required foreign key to its version.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One revision of the content of a custom action version.
 */
@Entity
@Table(name = "MYST_CUSTOM_ACTION_REVISION")
public class MystCustomActionRevisionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * The number is an Integer, so 10 orders after 9 in queries. No constraint here makes it
     * unique within a version.
     */
    @Column(name = "REVISION_NUMBER")
    private Integer revisionNumber;

    @Lob
    @Column(name = "CONTENT")
    private String content;

    /**
     * The version is required and lazily loaded. A revision must be given its version before it is
     * saved, and reading this field outside a session may fail to initialise the proxy.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "MYST_CUSTOM_ACTION_VERSION_ID", nullable = false)
    private MystCustomActionVersionEntity mystCustomActionVersion;

    public Integer getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(Integer revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MystCustomActionVersionEntity getMystCustomActionVersion() {
        return mystCustomActionVersion;
    }

    public void setMystCustomActionVersion(MystCustomActionVersionEntity mystCustomActionVersion) {
        this.mystCustomActionVersion = mystCustomActionVersion;
    }
}
