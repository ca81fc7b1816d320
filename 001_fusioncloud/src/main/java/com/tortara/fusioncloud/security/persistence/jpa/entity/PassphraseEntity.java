package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * JPA implementation for a Passphrase. Passphrase information is stored in the database keyed by an external id
 */
@Entity
@Table(name = "PASSPHRASE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class PassphraseEntity extends EntityBase {

    /**
     * serial version uid
     */
    private static final long serialVersionUID = -6436838369430317062L;

    /**
     * external identifier
     */
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    /**
     * the passphrase
     */
    @Column(name = "PASSPHRASE", nullable = false)
    private String passphrase;

    /**
     * Is the key generated
     */
    @Column(name = "IS_KEY_GENERATED", nullable = false)
    private boolean isKeyGenerated;

    /**
     * Master key
     */
    @Column(name = "MASTER_KEY", nullable = true)
    private String masterKey;

    /**
     * Four eyes principle
     */
    @Column(name = "FOUR_EYES_PRINCIPLE", nullable = true)
    private Boolean fourEyesPrinciple;


    /**
     * Toggle for Production Approval and Deployment
     */
    @Column(name = "PRODUCTION_APPROVE_DEPLOY_TOGGLE", nullable = true)
    private Boolean productionApproveDeployToggle;

    /**
     * Toggle for Production Deployment
     */
    @Column(name = "PRODUCTION_DEPLOY_TOGGLE", nullable = true)
    private Boolean productionDeployToggle;

    /**
     * Toggle for Production Approval
     */
    @Column(name = "PRODUCTION_APPROVE_TOGGLE", nullable = true)
    private Boolean productionApproveToggle;

    /**
     * Get the external id
     *
     * @return externalId
     */
    public String getExternalId() {
        // The external id is the lookup key for this row. The table holds at most one row per
        // external id.
        return externalId;
    }

    /**
     * Set the external id
     *
     * @param externalId external id
     */
    public void setExternalId(String externalId) {
        // EXTERNAL_ID is non-null and unique. A null or an id already held by another row is
        // accepted here and only rejected by the database when the entity is flushed.
        this.externalId = externalId;
    }

    /**
     * Get the passphrase
     *
     * @return passphrase
     */
    public String getPassphrase() {
        return passphrase;
    }

    /**
     * Set the passphrase
     *
     * @param passphrase passphrase
     */
    public void setPassphrase(String passphrase) {
        // PASSPHRASE is non-null. A null set here fails on persist, not on this call.
        this.passphrase = passphrase;
    }

    /**
     * Gets if the key is already generated
     *
     * @return isKeyGenerated
     */
    public boolean getisKeyGenerated() {
        // This is a primitive boolean, so a new entity reads false until set, and the column never
        // receives null from this field.
        return isKeyGenerated;
    }

    /**
     * Sets if the key is already generated
     *
     * @param isKeyGenerated boolean describing if key is generated
     */
    public void setIsKeyGenerated(boolean isKeyGenerated) {
        this.isKeyGenerated = isKeyGenerated;
    }

    /**
     * Get the master key
     *
     * @return masterKey
     */
    public String getMasterKey() {
        return masterKey;
    }

    /**
     * Set the master key
     *
     * @param masterKey key to be set
     */
    public void setMasterKey(String masterKey) {
        // MASTER_KEY is nullable, so null is a valid value and leaves the column empty.
        this.masterKey = masterKey;
    }

    /**
     * Get fourEyesPrinciple
     *
     * @return fourEyesPrinciple
     */
    public Boolean getFourEyesPrinciple() {
        // The wrapper Boolean keeps three states: null for not set, true and false. Unboxing a
        // null result into a boolean throws NullPointerException.
        return fourEyesPrinciple;
    }

    /**
     * Set fourEyesPrinciple
     *
     * @param fourEyesPrinciple fourEyesPrinciple
     */
    public void setFourEyesPrinciple(Boolean fourEyesPrinciple) {
        this.fourEyesPrinciple = fourEyesPrinciple;
    }

    /**
     * @return Production Approval and Deployment Toggle
     */
    public Boolean getProductionApproveDeployToggle() {
        // This is a nullable Boolean like fourEyesPrinciple. Null means the toggle was never set,
        // which is not the same as false.
        return productionApproveDeployToggle;
    }

    /**
     * Set productionApproveDeployToggle
     *
     * @param productionApproveDeployToggle production Approval and Deployment Toggle
     */
    public void setProductionApproveDeployToggle(Boolean productionApproveDeployToggle) {
        this.productionApproveDeployToggle = productionApproveDeployToggle;
    }

    /**
     * @return Production Deployment Toggle
     */
    public Boolean getProductionDeployToggle() {
        // This is nullable, so treat null apart from false when reading.
        return productionDeployToggle;
    }

    /**
     * Set productionDeployToggle
     *
     * @param productionDeployToggle production Deployment Toggle
     */
    public void setProductionDeployToggle(Boolean productionDeployToggle) {
        this.productionDeployToggle = productionDeployToggle;
    }

    /**
     * @return Production Approval Toggle
     */
    public Boolean getProductionApproveToggle() {
        // This is nullable, so treat null apart from false when reading.
        return productionApproveToggle;
    }

    /**
     * Set productionApproveToggle
     *
     * @param productionApproveToggle production Approval Toggle
     */
    public void setProductionApproveToggle(Boolean productionApproveToggle) {
        this.productionApproveToggle = productionApproveToggle;
    }
}
