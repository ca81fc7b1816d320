/*
 * Persisted entity, through EntityBase, that groups the server's passphrase and master key with
 * the flags stored beside them. It holds plain fields with getters and setters and has no logic of
 * its own.
 */
package com.tortara.fusioncloud.security.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * The server's secrets (the passphrase clients send and the master encryption key) and the
 * four-eyes and production toggles stored with them.
 */
public class Passphrase extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String passphrase;
	private String masterKey;
	/**
	 * A primitive boolean, so it is false on a new object, unlike the Boolean toggles below, which
	 * start as null.
	 */
	private boolean isKeyGenerated;
	/**
	 * Boolean objects: null means unset, so a caller must check for null before unboxing or get a
	 * NullPointerException.
	 */
	private Boolean fourEyesPrinciple;
	private Boolean productionApproveDeployToggle;
	private Boolean productionDeployToggle;
	private Boolean productionApproveToggle;
	// -------------------------------------------------------------------------

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	public String getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(String masterKey) {
		this.masterKey = masterKey;
	}

	/**
	 * Named getIsKeyGenerated rather than isKeyGenerated, so bean tools see a property called
	 * isKeyGenerated that matches the setter.
	 */
	public boolean getIsKeyGenerated() {
		return isKeyGenerated;
	}

	public void setIsKeyGenerated(boolean isKeyGenerated) {
		this.isKeyGenerated = isKeyGenerated;
	}

	public Boolean getFourEyesPrinciple() {
		return fourEyesPrinciple;
	}

	public void setFourEyesPrinciple(Boolean fourEyesPrinciple) {
		this.fourEyesPrinciple = fourEyesPrinciple;
	}

	public Boolean getProductionApproveDeployToggle() {
		return productionApproveDeployToggle;
	}

	public void setProductionApproveDeployToggle(Boolean productionApproveDeployToggle) {
		this.productionApproveDeployToggle = productionApproveDeployToggle;
	}

	public Boolean getProductionDeployToggle() {
		return productionDeployToggle;
	}

	public void setProductionDeployToggle(Boolean productionDeployToggle) {
		this.productionDeployToggle = productionDeployToggle;
	}

	public Boolean getProductionApproveToggle() {
		return productionApproveToggle;
	}

	public void setProductionApproveToggle(Boolean productionApproveToggle) {
		this.productionApproveToggle = productionApproveToggle;
	}
}
