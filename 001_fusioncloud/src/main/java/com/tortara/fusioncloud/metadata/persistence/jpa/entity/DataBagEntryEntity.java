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
 * Maps one property of a data bag to a row of DATA_BAG_ENTRY. The id and audit columns come from
 * EntityBase.
 */
@Entity
@Table(name = "DATA_BAG_ENTRY")
public class DataBagEntryEntity extends EntityBase {

  private static final long serialVersionUID = 1L;

  @Column(name = "PROPERTY_NAME", nullable = false)
  private String propertyName;

  /**
   * Stored as a large object, so a value is not limited by an ordinary column length. Unlike the
   * property name, it may be null.
   */
  @Lob
  @Column(name = "VALUE", nullable = true)
  private String value;

  /**
   * Both revision bounds are nullable in the schema, so either one may be absent.
   */
  @Column(name = "FROM_REVISION")
  private Integer fromRevision;

  @Column(name = "TO_REVISION")
  private Integer toRevision;

  /**
   * Loaded lazily, so reading the bag may need an open persistence context. Every entry must
   * belong to a bag.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "DATA_BAG_ID", nullable = false)
  private DataBagEntity dataBag;

  /**
   * @return the propertyName
   */
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * @param propertyName
   *          the propertyName to set
   */
  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return value;
  }

  /**
   * @param value
   *          the value to set
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * @return the fromRevision
   */
  public Integer getFromRevision() {
    return fromRevision;
  }

  /**
   * @param fromRevision
   *          the fromRevision to set
   */
  public void setFromRevision(Integer fromRevision) {
    this.fromRevision = fromRevision;
  }

  /**
   * @return the toRevision
   */
  public Integer getToRevision() {
    return toRevision;
  }

  /**
   * @param toRevision
   *          the toRevision to set
   */
  public void setToRevision(Integer toRevision) {
    this.toRevision = toRevision;
  }

  /**
   * @return the dataBag
   */
  public DataBagEntity getDataBag() {
    return dataBag;
  }

  /**
   * @param dataBag
   *          the dataBag to set
   */
  public void setDataBag(DataBagEntity dataBag) {
    this.dataBag = dataBag;
  }

}
