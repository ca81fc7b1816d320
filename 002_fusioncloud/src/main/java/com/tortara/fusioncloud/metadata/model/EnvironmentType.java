/*
 * Holds an environment type as a stored bean whose equality and hash come from its id through
 * EntityBase.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

/**
 * A kind of environment, such as development or production, that resources and roles are bound
 * to.
 */
public class EnvironmentType extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/** Display order **/
	private Integer order;
	/**
	 * Both flags are Boolean wrappers and are null until set, so a caller must check for null
	 * before unboxing them or a NullPointerException follows.
	 */
	private Boolean productionEnvironment;
	private Boolean allowDraft;
	private EntityState status;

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

	/**
	 * The order is an Integer and is null when unset, so sorting by it needs a rule for null.
	 */
	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Boolean getProductionEnvironment() {
		return productionEnvironment;
	}

	public void setProductionEnvironment(Boolean productionEnvironment) {
		this.productionEnvironment = productionEnvironment;
	}

	public Boolean getAllowDraft() {
		return allowDraft;
	}

	public void setAllowDraft(Boolean allowDraft) {
		this.allowDraft = allowDraft;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}
}
