/*
 * Describes one revision as a bare serializable bean: its number, the comment text, the committing
 * user and the creation time, each set separately after the no-argument constructor.
 */
package com.tortara.fusioncloud.platform.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One committed revision of a blueprint or model version: its number, commit comments, author and
 * date.
 */
public class EntityRevision implements Serializable
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so an unset revision reads as null rather than 0; unboxing it into an int
     * without a check throws NullPointerException.
     */
    private Integer                         revisionNumber;
    private String                          comments;
    private String                          commitUser;
    /**
     * The getter hands back the stored Date itself, so a caller that mutates it alters this
     * revision.
     */
    private Date                            createdDate;
    // -------------------------------------------------------------------------
    public EntityRevision() {
    }
    // -------------------------------------------------------------------------

    public Integer getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(Integer revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCommitUser() {
        return commitUser;
    }

    public void setCommitUser(String commitUser) {
        this.commitUser = commitUser;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
