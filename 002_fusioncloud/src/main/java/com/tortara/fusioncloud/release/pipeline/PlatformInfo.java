/*
 * Groups the platform versions that a stream or stage revision is tied to: a blueprint version
 * with its revision number, a model version with its revision number, and a Behaviour value, all
 * exposed through plain getters and setters with no validation.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;

public class PlatformInfo {

  private PlatformBlueprintVersion pbVersion;
  private Integer pbRevisionNumber;
  /**
   * StageRevision.checksum reads this field's version number and pmRevisionNumber, so changing
   * either one changes whether two stage revisions without intermediate revision numbers compare
   * equal.
   */
  private PlatformModelVersion pmVersion;
  private Integer pmRevisionNumber;
  private Behaviour behaviour;

  public PlatformInfo() {

  }

  public PlatformBlueprintVersion getPbVersion() {
    return pbVersion;
  }

  public void setPbVersion(PlatformBlueprintVersion pbVersion) {
    this.pbVersion = pbVersion;
  }

  public Integer getPbRevisionNumber() {
    return pbRevisionNumber;
  }

  public void setPbRevisionNumber(Integer pbRevisionNumber) {
    this.pbRevisionNumber = pbRevisionNumber;
  }

  public PlatformModelVersion getPmVersion() {
    return pmVersion;
  }

  public void setPmVersion(PlatformModelVersion pmVersion) {
    this.pmVersion = pmVersion;
  }

  public Integer getPmRevisionNumber() {
    return pmRevisionNumber;
  }

  public void setPmRevisionNumber(Integer pmRevisionNumber) {
    this.pmRevisionNumber = pmRevisionNumber;
  }

  public Behaviour getBehaviour() {
    return behaviour;
  }

  public void setBehaviour(Behaviour behaviour) {
    this.behaviour = behaviour;
  }


}
