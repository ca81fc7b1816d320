/*
 * Maps one PLATFORM_MODEL row, the parent of its PlatformModelVersionEntity rows and the model
 * behind at most one PlatformInstanceEntity. It belongs to a single blueprint, and infrastructure
 * selection columns are embedded in the same table. addVersion keeps both sides of the version
 * link in step. getVersions returns the versions re-ordered through VersionUtility rather than the
 * stored list.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.VersionUtility;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.InfrastructureProviderSelectionEmbeddable;
import com.tortara.fusioncloud.jpa.persistence.BooleanToStringConverter;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Represents a {@code PlatformModel}.
 *
 */
@Entity
@Table(name = "PLATFORM_MODEL",
	uniqueConstraints = {
		@UniqueConstraint(columnNames = {"EXTERNAL_ID"})
	})
public class PlatformModelEntity extends ResourceEntityBase {

	private static final long serialVersionUID = -5617395549320817119L;

	@Column(name = "DESCRIPTION", nullable = true)
	private String description;

	// USE_RELEASE_TAGS is a plain Boolean column, while AUTO_UPDATE_ON_DEPLOY below passes through
	// BooleanToStringConverter, so the two flags are stored in different forms.
	@Column(name = "USE_RELEASE_TAGS", nullable = true)
	private Boolean useReleaseTags;
	
	@Column(name = "AUTO_UPDATE_ON_DEPLOY", nullable = true)
	@Convert(converter = BooleanToStringConverter.class)
	private Boolean autoUpdateOnDeploy;
	
	// Required: PLATFORM_BLUEPRINT_ID is non-null, so the blueprint must be set before persisting.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PLATFORM_BLUEPRINT_ID", nullable = false)
	private PlatformBlueprintEntity blueprint;

	// Removing the model removes its versions, and orphanRemoval deletes a version dropped from
	// this list. The foreign key sits on PlatformModelVersionEntity.model, so adding to the list
	// alone does not link a row.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "model", cascade={CascadeType.REMOVE}, orphanRemoval=true)
	private List<PlatformModelVersionEntity> versions;
	
	// Inverse of PlatformInstanceEntity.model. setInstance does not write the foreign key; only
	// the instance's model field does. Removing the model also removes its instance.
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "model", cascade={CascadeType.REMOVE})
	private PlatformInstanceEntity instance;
	
	// The embeddable's columns live in PLATFORM_MODEL itself, not in a separate table.
	@Embedded
	private InfrastructureProviderSelectionEmbeddable infrastructureProviderSelection;
	
	@Column(name="ALLOW_COMPUTATION", nullable = true)
	private Boolean allowComputation;
	
	@Column(name="MANAGED_SERVER_ID_SYNC", nullable=true)
	private Boolean managedServerIdSync;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public Boolean getUseReleaseTags() {
		return useReleaseTags;
	}

	public void setUseReleaseTags(Boolean useReleaseTags) {
		this.useReleaseTags = useReleaseTags;
	}

	public PlatformBlueprintEntity getBlueprint() {
		return blueprint;
	}
	
	public void setBlueprint(PlatformBlueprintEntity blueprint) {
		this.blueprint = blueprint;
	}

	// Indexes the versions by version number and hands that map to VersionUtility.sortVersionDesc,
	// returning its result. The versions list must be non-null: JPA loading, setVersions or
	// addVersion sets it. Two entries with the same number, for example "1.0" and "1.0", make
	// Maps.uniqueIndex throw IllegalArgumentException. For persisted rows this is ruled out by the
	// unique constraint on model and version number.
	public List<PlatformModelVersionEntity> getVersions() {
		Map<String, PlatformModelVersionEntity> versionsMap = Maps.uniqueIndex(versions,
				new Function<PlatformModelVersionEntity, String>() {
					@Override
					public String apply(PlatformModelVersionEntity from) {
						return from.getVersionNumber();
					}
				});

		return VersionUtility.sortVersionDesc(versionsMap);
	}

	public void setVersions(List<PlatformModelVersionEntity> versions) {
		this.versions = versions;
	}
	
	public PlatformInstanceEntity getInstance() {
		return instance;
	}
	
	public void setInstance(PlatformInstanceEntity instance) {
		this.instance = instance;
	}
	
	public InfrastructureProviderSelectionEmbeddable getInfrastructureProviderSelection() {
		return infrastructureProviderSelection;
	}
	
	public void setInfrastructureProviderSelection(InfrastructureProviderSelectionEmbeddable infrastructureProviderSelection) {
		this.infrastructureProviderSelection = infrastructureProviderSelection;
	}
	
	// Creates the list on first use and sets the version's back-reference before adding it.
	// Without that back-reference, the non-null PLATFORM_MODEL_ID column would reject the version
	// on flush.
	public void addVersion(PlatformModelVersionEntity versionEntity) {
		if (versions == null) {
			versions = new ArrayList<>();
		}
		versionEntity.setModel(this);
		versions.add(versionEntity);
	}

	public Boolean getAutoUpdateOnDeploy() {
		return autoUpdateOnDeploy;
	}

	public void setAutoUpdateOnDeploy(Boolean autoUpdateOnDeploy) {
		this.autoUpdateOnDeploy = autoUpdateOnDeploy;
	}

	public Boolean getAllowComputation() {
		return allowComputation;
	}

	public void setAllowComputation(Boolean allowComputation) {
		this.allowComputation = allowComputation;
	}

	public Boolean getManagedServerIdSync() {
		return managedServerIdSync;
	}

	public void setManagedServerIdSync(Boolean managedServerIdSync) {
		this.managedServerIdSync = managedServerIdSync;
	}
}
