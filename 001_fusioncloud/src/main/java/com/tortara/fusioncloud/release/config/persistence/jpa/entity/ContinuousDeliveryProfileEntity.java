/*
 * JPA entity for the CONTINUOUS_DELIVERY_PROFILE table, where EXTERNAL_ID must be unique. It
 * stores a description and a design state, plus one-to-one links to a binary repository, a CI
 * server and a version control system. Each link is fetched eagerly with the profile and cascades
 * every operation to it. Only the binary repository link is declared mandatory.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.DesignState;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "CONTINUOUS_DELIVERY_PROFILE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ContinuousDeliveryProfileEntity extends ResourceEntityBase {
    @Column(name = "DESCRIPTION", nullable = true)
    private String description;

    // Stored as the enum constant's name, not its ordinal. Reordering DesignState constants is
    // harmless, but renaming one leaves existing rows that no longer map to a constant.
    @Column(name = "STATE")
    @Enumerated(EnumType.STRING)
    private DesignState state;

    // optional = false, so the provider may reject a profile with a null binaryRepository when it
    // flushes. CascadeType.ALL means that persisting, merging or removing the profile does the
    // same to the linked repository row.
    @OneToOne(cascade = CascadeType.ALL, optional = false, fetch = FetchType.EAGER)
    @JoinColumn(name = "BINARY_REPOSITORY_ID")
    private BinaryRepositoryEntity binaryRepository;

    // The CI server may be null. With cascade ALL, deleting the profile also deletes the linked CI
    // server row through the CI_SERVER_ID foreign key.
    @OneToOne(cascade = CascadeType.ALL, optional = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "CI_SERVER_ID")
    private ContinuousIntegrationServerEntity ciServer;

    @OneToOne(cascade = CascadeType.ALL, optional = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "VERSION_CONTROL_SYSTEM_ID")
    private VersionControlSystemEntity versionControlSystem;

    private static final long serialVersionUID = -8509876543277856511L;

    // JPA needs this public no-argument constructor to build instances when it loads rows.
    public ContinuousDeliveryProfileEntity() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DesignState getState() {
        return state;
    }

    public void setState(DesignState state) {
        this.state = state;
    }

    public BinaryRepositoryEntity getBinaryRepository() {
        return binaryRepository;
    }

    public void setBinaryRepository(BinaryRepositoryEntity binaryRepository) {
        this.binaryRepository = binaryRepository;
    }

    public ContinuousIntegrationServerEntity getCiServer() {
        return ciServer;
    }

    public void setCiServer(ContinuousIntegrationServerEntity ciServer) {
        this.ciServer = ciServer;
    }

    public VersionControlSystemEntity getVersionControlSystem() {
        return versionControlSystem;
    }

    public void setVersionControlSystem(VersionControlSystemEntity versionControlSystem) {
        this.versionControlSystem = versionControlSystem;
    }
}
