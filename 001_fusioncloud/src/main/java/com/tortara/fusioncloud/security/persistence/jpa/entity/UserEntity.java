/*
 * Maps USERS as a JPA entity for one user. It holds identity fields (system id, login id, names,
 * email), credential fields (password, API key, multi-factor flag and secret), status, expiry
 * date, icon, the owning realm and an optional data bag. It has only getters and setters over the
 * mapped columns.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

/**
 * A user of a realm. Stored in USERS; systemId (realm external id, "-", login id) is the id the
 * rest of the system uses.
 */
@Entity
@Table(name = "USERS", uniqueConstraints = @UniqueConstraint(columnNames = {"SYSTEM_ID"}))
public class UserEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This column is required and is the table's unique key. LOGIN_ID has no such constraint, so
    // the same login id can appear on several rows, for example in different realms.
    @Column(name = "SYSTEM_ID", nullable = false)
    private String systemId;

    @Column(name = "LOGIN_ID")
    private String loginId;

    @Column(name = "FIRST_NAME")
    private String firstName;

    @Column(name = "LAST_NAME")
    private String lastName;

    @Column(name = "EMAIL")
    private String email;

    // Holds the digest of the password; NewHashingAlgorithmUserPasswordMigrationTask reads and
    // rewrites this column.
    @Column(name = "PASSWORD")
    private String password;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    @Column(name = "INTERNAL")
    private Boolean internal;

    @Column(name = "SHADOW_USER_NAME")
    private String shadowUserName;

    // This column is nullable, and the mapping puts no unique constraint on it.
    @Column(name = "API_KEY")
    private String apiKey;

    // This is a boxed Boolean, so null means the flag was never set, and readers must handle null
    // apart from false. INTERNAL behaves the same way.
    @Column(name = "MFA_ENABLED")
    private Boolean mfaEnabled;

    @Column(name = "SECRET")
    private String secret;

    // Stored with both date and time. Null means no expiry is recorded.
    @Column(name = "EXPIRY_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date expiryDate;

    // Mapped as a large object, so an icon is not held to the default string column length.
    @Lob
    @Column(name = "ICON")
    private String icon;

    // This is a nullable many-to-one link with no cascade, so the realm row must already exist
    // when the user is saved.
    @ManyToOne
    @JoinColumn(name = "REALM_ID")
    private RealmEntity realm;

    // This optional one-to-one link also has no cascade, so saving the user does not save the data
    // bag.
    @OneToOne
    @JoinColumn(name = "DATA_BAG_ID", nullable = true)
    private DataBagEntity dataBag;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public Boolean getInternal() {
        return internal;
    }

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

    public String getShadowUserName() {
        return shadowUserName;
    }

    public void setShadowUserName(String shadowUserName) {
        this.shadowUserName = shadowUserName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Boolean getMfaEnabled() {
        return mfaEnabled;
    }

    public void setMfaEnabled(Boolean mfaEnabled) {
        this.mfaEnabled = mfaEnabled;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public RealmEntity getRealm() {
        return realm;
    }

    public void setRealm(RealmEntity realm) {
        this.realm = realm;
    }

    public DataBagEntity getDataBag() {
        return dataBag;
    }

    public void setDataBag(DataBagEntity dataBag) {
        this.dataBag = dataBag;
    }
}
