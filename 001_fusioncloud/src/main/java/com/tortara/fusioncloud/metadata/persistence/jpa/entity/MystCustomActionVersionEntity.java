/*
 * Maps one named version of a custom action to a table row, keyed uniquely by the owning action
 * and the version string. Each version owns its revisions, which cascade with it and are deleted
 * as orphans when dropped from its list. It separately points at one latest revision through its
 * own column. Equality and hash code use the same two fields as the unique constraint, so two
 * instances holding the same action and an equal version string compare equal whatever their ids.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "MYST_CUSTOM_ACTION_VERSION", uniqueConstraints = { @UniqueConstraint(columnNames = { "MYST_CUSTOM_ACTION_ID", "VERSION" }) })
public class MystCustomActionVersionEntity extends EntityBase {

  private static final long serialVersionUID = 1L;

  @Column(name = "VERSION", nullable = false)
  private String                          version;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "MYST_CUSTOM_ACTION_ID", nullable = false)
  private MystCustomActionEntity          mystCustomAction;

  // Cascading every operation with orphanRemoval means a revision taken out of this list is
  // deleted when the version is flushed, and setRevisions relies on that by mutating the held list
  // rather than swapping it. When loaded, the highest revisionNumber comes first.
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "mystCustomActionVersion", cascade = {
      CascadeType.ALL }, orphanRemoval = true)
  @OrderBy("revisionNumber DESC")
  private List<MystCustomActionRevisionEntity> revisions;

  // Stored in its own column and not derived from revisions, so it changes only through
  // setLatestRevision; removing the version does not cascade to it.
  @OneToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
  @JoinColumn(name = "LATEST_REVISION_ID", nullable = true)
  private MystCustomActionRevisionEntity    latestRevision;

  // Persisted as the enum constant's name, so renaming a constant leaves existing rows unable to
  // load.
  @Enumerated(EnumType.STRING)
  @Column(name = "STATUS", nullable = false)
  private EntityState                       status;

  /**
   * @return the version
   */
  public String getVersion() {
    return version;
  }

  /**
   * @param version
   *          the version to set
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * @return the mystCustomAction
   */
  public MystCustomActionEntity getMystCustomAction() {
    return mystCustomAction;
  }

  /**
   * @param mystCustomAction
   *          the mystCustomAction to set
   */
  public void setMystCustomAction(MystCustomActionEntity mystCustomAction) {
    this.mystCustomAction = mystCustomAction;
  }

  /**
   * @return the revisions
   */
  public List<MystCustomActionRevisionEntity> getRevisions() {
    return revisions;
  }

  /**
   * @param revisions
   *          the revisions to set
   */
  public void setRevisions(List<MystCustomActionRevisionEntity> revisions) {
    // The first call adopts the caller's list; after that the held list is kept and refilled, so
    // the persistence provider still tracks the same collection and sees dropped elements as
    // orphans. The identity check skips the case where the held list itself is passed in, since
    // clearing it would also empty the source before addAll. A null argument after the first call
    // leaves an empty list, not null.
    if (this.revisions == null) {
      this.revisions = revisions;
    } else if (this.revisions != revisions) {
      this.revisions.clear();
      if (revisions != null) {
        this.revisions.addAll(revisions);
      }
    }
  }

  /**
   * @return the latestRevision
   */
  public MystCustomActionRevisionEntity getLatestRevision() {
    return latestRevision;
  }

  /**
   * @param latestRevision
   *          the latestRevision to set
   */
  public void setLatestRevision(MystCustomActionRevisionEntity latestRevision) {
    this.latestRevision = latestRevision;
  }

  public EntityState getStatus() {
    return status;
  }

  public void setStatus(EntityState status) {
    this.status = status;
  }

  @Override
  public int hashCode() {
    // Combines the action's hash and the version's hash with the usual 31 multiplier, with null
    // counting as 0; with both null the result is 31 * (31 * 1 + 0) + 0 = 961. Only these two
    // fields feed it, matching equals.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mystCustomAction == null) ? 0 : mystCustomAction.hashCode());
    result = prime * result + ((version == null) ? 0 : version.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires an exact class match rather than instanceof, so a subclass instance never equals
    // this one.
    if (getClass() != obj.getClass()) {
      return false;
    }
    MystCustomActionVersionEntity other = (MystCustomActionVersionEntity) obj;
    // Compares the action null-safely, then the version string; both must match for equality.
    if (mystCustomAction == null) {
      if (other.mystCustomAction != null) {
        return false;
      }
    } else if (!mystCustomAction.equals(other.mystCustomAction)) {
      return false;
    }
    if (version == null) {
      if (other.version != null) {
        return false;
      }
    } else if (!version.equals(other.version)) {
      return false;
    }
    return true;
  }

}
