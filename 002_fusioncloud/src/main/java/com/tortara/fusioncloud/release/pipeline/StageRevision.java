/*
 * Records one revision of a stream-stage link: its StreamStage parent, revision numbers, the
 * platform versions and a data bag reference. JsonUnwrapped flattens the parent's fields into this
 * object's JSON. isEqual compares two revisions by intermediate revision number when both have
 * one, and otherwise falls back to a checksum of the platform model version.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.Model;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StageRevision implements Model{

  private static final long serialVersionUID = 1L;


  @JsonUnwrapped
  private StreamStage parent;

  private Integer revisionNumber;

  private Integer intermediateRevisionNumber;

  private Integer computedRevisionNumber;

  private PlatformInfo platform;

  private String dataBagRef;

  private Integer dataBagRevisionNumber;

  public StageRevision() {

  }

  public StreamStage getParent() {
    return parent;
  }

  public void setParent(StreamStage parent) {
    this.parent = parent;
  }

  public Integer getRevisionNumber() {
    return revisionNumber;
  }

  public void setRevisionNumber(Integer revisionNumber) {
    this.revisionNumber = revisionNumber;
  }

  public Integer getIntermediateRevisionNumber() {
    return intermediateRevisionNumber;
  }

  public void setIntermediateRevisionNumber(Integer intermediateRevisionNumber) {
    this.intermediateRevisionNumber = intermediateRevisionNumber;
  }

  public Integer getComputedRevisionNumber() {
    return computedRevisionNumber;
  }

  public void setComputedRevisionNumber(Integer computedRevisionNumber) {
    this.computedRevisionNumber = computedRevisionNumber;
  }

  public PlatformInfo getPlatform() {
    return platform;
  }

  public void setPlatform(PlatformInfo platform) {
    this.platform = platform;
  }

  public String getDataBagRef() {
    return dataBagRef;
  }

  public void setDataBagRef(String dataBagRef) {
    this.dataBagRef = dataBagRef;
  }

  public Integer getDataBagRevisionNumber() {
    return dataBagRevisionNumber;
  }

  public void setDataBagRevisionNumber(Integer dataBagRevisionNumber) {
    this.dataBagRevisionNumber = dataBagRevisionNumber;
  }
  
  /**
   * Hashes only the platform model version number (null when no model version is set) and the
   * model revision number, using HashCodeBuilder seeded with 17 and multiplier 37; platform must
   * be set. Other fields such as revisionNumber and dataBagRef do not affect the result.
   */
  public int checksum() {
    HashCodeBuilder hcBuilder = null;
    hcBuilder = new HashCodeBuilder(17, 37).append(null != getPlatform().getPmVersion() ? getPlatform().getPmVersion().getVersionNumber() : null)
        .append(getPlatform().getPmRevisionNumber());
    return hcBuilder.toHashCode();
  }

  public boolean isEqual(StageRevision other) {
    // if intermediateRevisionNumber is present be sure to use it instead of check sum
    if (getIntermediateRevisionNumber() != null && other.getIntermediateRevisionNumber() != null) {
      return isEqualById(other);
    }
    // Reached when either side lacks an intermediate number. Example: intermediate numbers 4 and
    // null fall through to here, and matching model version and model revision then give true.
    int thisChecksum = this.checksum();
    int thatChecksum = other.checksum();
    return thisChecksum == thatChecksum;

  }

  public boolean isEqualById(StageRevision stageRevision){
    // Compares the boxed numbers by value; this revision's intermediate number must be non-null.
    if(this.intermediateRevisionNumber.equals(stageRevision.intermediateRevisionNumber)){
      return true;
    }
    return false;
  }

}
