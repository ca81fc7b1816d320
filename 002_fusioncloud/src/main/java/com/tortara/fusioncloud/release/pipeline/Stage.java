/*
 * Describes one step of a release pipeline: a named stage with an environment type, a status, an
 * action and a promotion order. ReleasePipeline uses that order to find the first stage (order 1)
 * and the last (highest order). The nested PromotionRule holds a scheme name and two role names as
 * plain strings; nothing here checks or interprets them.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

public class Stage extends EntityBase {

  private static final long serialVersionUID = 1L;

  public static class PromotionRule {
    private String scheme;

    private String deployerRole;

    private String approverRole;

    public String getScheme() {
      return scheme;
    }

    public void setScheme(String scheme) {
      this.scheme = scheme;
    }

    public String getDeployerRole() {
      return deployerRole;
    }

    public void setDeployerRole(String deployerRole) {
      this.deployerRole = deployerRole;
    }

    public String getApproverRole() {
      return approverRole;
    }

    public void setApproverRole(String approverRole) {
      this.approverRole = approverRole;
    }
  }

  private String name;

  private String description;

  private EnvironmentType environmentType;

  /**
   * Boxed Integer that ReleasePipeline compares with equals and unboxes for ordering, so stages
   * held in a pipeline need it set, and a stage with order 1 must exist for getFirstStage to find
   * one.
   */
  private Integer promotionOrder;

  private EntityState status;

  private PromotionRule promotionRule;

  private Action action;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public EnvironmentType getEnvironmentType() {
    return environmentType;
  }

  public void setEnvironmentType(EnvironmentType environmentType) {
    this.environmentType = environmentType;
  }

  public Integer getPromotionOrder() {
    return promotionOrder;
  }

  public void setPromotionOrder(Integer promotionOrder) {
    this.promotionOrder = promotionOrder;
  }

  public EntityState getStatus() {
    return status;
  }

  public void setStatus(EntityState status) {
    this.status = status;
  }

  public PromotionRule getPromotionRule() {
    return promotionRule;
  }

  public void setPromotionRule(PromotionRule promotionRule) {
    this.promotionRule = promotionRule;
  }

  public Action getAction() {
    return action;
  }

  public void setAction(Action action) {
    this.action = action;
  }
}
