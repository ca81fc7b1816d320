/*
 * Implements the release tag queries with Querydsl, running inside the caller's transaction or a
 * new one. The property query lists every involved entity as a query root and links them through
 * equality predicates. These predicates lead from a platform blueprint version's tags, through
 * their application blueprint rows and the matching revisions, to the revisions' artifact builds.
 * It then keeps the property entries whose build range covers each build. The other two queries
 * filter release tags directly by blueprint id together with either the version number or the tag
 * name.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.QReleaseTagApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.QReleaseTagEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED propagation joins an existing transaction when there is one and otherwise starts one.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class ReleaseTagQueryServiceImpl extends InternalQueryDslRepositorySupport implements ReleaseTagQueryService {

	@Override
	public List<PropertyRegistryEntryEntity> fetchReleaseTagProperties(final String blueprintId, final String blueprintVersionNumber) {
		final QReleaseTagEntity releaseTag = QReleaseTagEntity.releaseTagEntity;
		final QReleaseTagApplicationBlueprintEntity releaseTagApplicationBlueprint = QReleaseTagApplicationBlueprintEntity.releaseTagApplicationBlueprintEntity;

		final QApplicationBlueprintEntity appBlueprint = QApplicationBlueprintEntity.applicationBlueprintEntity;
		final QApplicationBlueprintRevisionEntity appBlueprintRevision = QApplicationBlueprintRevisionEntity.applicationBlueprintRevisionEntity;
		final QApplicationBlueprintVersionEntity appBlueprintVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
		final QApplicationBlueprintRevisionArtifactEntity appBlueprintRevisionArtifact = QApplicationBlueprintRevisionArtifactEntity.applicationBlueprintRevisionArtifactEntity;

		final QArtifactBuildEntity artifactBuild = QArtifactBuildEntity.artifactBuildEntity;

		final QArtifactVersionPropertyRegistryEntryEntity artifcatVersionPropertyRegistryEntry = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
		final QPropertyRegistryEntryEntity propertyRegistryEntry = QPropertyRegistryEntryEntity.propertyRegistryEntryEntity;

		// No join clauses are used: the roots form a cross product, and the predicates below
		// restrict it to related rows.
		JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = from(
				artifcatVersionPropertyRegistryEntry,
				releaseTag,
				releaseTagApplicationBlueprint,
				appBlueprint,
				appBlueprintRevision,
				appBlueprintVersion,
				appBlueprintRevisionArtifact,
				artifactBuild,
				propertyRegistryEntry);

		// Predicate: Assemble the query pieces.
		BooleanBuilder compositePredicate = new BooleanBuilder();
		compositePredicate.and(releaseTag.platformBlueprint.externalId.eq(blueprintId));
		compositePredicate.and(releaseTag.platformBlueprintVersion.versionNumber.eq(blueprintVersionNumber));
		compositePredicate.and(releaseTagApplicationBlueprint.releaseTag.eq(releaseTag));
		// Release tag application rows hold the blueprint id, version and revision number as plain
		// values, so the tag is linked to the blueprint, version and revision by comparing those
		// values rather than through entity references.
		compositePredicate.and(releaseTagApplicationBlueprint.appBlueprintId.eq(appBlueprint.externalId));
		compositePredicate.and(appBlueprintVersion.applicationBlueprint.eq(appBlueprint));
		compositePredicate.and(releaseTagApplicationBlueprint.appBlueprintVersion.eq(appBlueprintVersion.version));
		compositePredicate.and(appBlueprintRevision.applicationBlueprintVersion.eq(appBlueprintVersion));
		compositePredicate.and(releaseTagApplicationBlueprint.appBlueprintRevisionNumber.eq(appBlueprintRevision.revisionNumber));
		compositePredicate.and(appBlueprintRevisionArtifact.applicationBlueprintRevision.eq(appBlueprintRevision));
		compositePredicate.and(appBlueprintRevisionArtifact.artifactBuild.eq(artifactBuild));
		// A property entry applies to the build when firstBuild ≤ buildSequence ≤ lastBuild, or,
		// with lastBuild null, when firstBuild ≤ buildSequence. With firstBuild 5 and lastBuild 8,
		// builds 5 to 8 match; with lastBuild null, every build from 5 on matches. Entries with a
		// null firstBuild never match.
		compositePredicate.and(
				artifcatVersionPropertyRegistryEntry.artifactVersion.eq(artifactBuild.artifactVersion).and(
					artifcatVersionPropertyRegistryEntry.firstBuild.isNotNull().and(artifcatVersionPropertyRegistryEntry.lastBuild.isNotNull()).and(artifcatVersionPropertyRegistryEntry.firstBuild.loe(artifactBuild.buildSequence)).and(artifcatVersionPropertyRegistryEntry.lastBuild.goe(artifactBuild.buildSequence))
							.or(artifcatVersionPropertyRegistryEntry.firstBuild.isNotNull().and(artifcatVersionPropertyRegistryEntry.lastBuild.isNull()).and(artifcatVersionPropertyRegistryEntry.firstBuild.loe(artifactBuild.buildSequence)))));

		// Execute query.
		return query
				.where(compositePredicate)
				.distinct()
				.select(artifcatVersionPropertyRegistryEntry.property)
				.fetch();
	}

	/**
	 * Returns every tag of the given blueprint id and version number in no set order; the list is
	 * empty when none match.
	 */
	@Override
	public List<ReleaseTagEntity> fetchReleaseTags(final String platformBlueprintId, final String platformBlueprintVersion) {
		final QReleaseTagEntity releaseTag = QReleaseTagEntity.releaseTagEntity;

		JPQLQuery<ReleaseTagEntity> query = from(releaseTag);

		// Predicate: Assemble the query pieces.
		BooleanBuilder compositePredicate = new BooleanBuilder();
		compositePredicate.and(releaseTag.platformBlueprint.externalId.eq(platformBlueprintId));
		compositePredicate.and(releaseTag.platformBlueprintVersion.versionNumber.eq(platformBlueprintVersion));

		// Execute query.
		return query
				.where(compositePredicate)
				.fetch();
	}

	/**
	 * The check spans all versions of the blueprint, so a name used under any version counts;
	 * fetchCount issues a count query instead of loading the rows.
	 */
	@Override
	public boolean doesReleaseTagExist(final String platformBlueprintId, final String releaseTagName) {
		final QReleaseTagEntity releaseTag = QReleaseTagEntity.releaseTagEntity;

		JPQLQuery<ReleaseTagEntity> query = from(releaseTag);

		// Predicate: Assemble the query pieces.
		BooleanBuilder compositePredicate = new BooleanBuilder();
		compositePredicate.and(releaseTag.platformBlueprint.externalId.eq(platformBlueprintId));
		compositePredicate.and(releaseTag.name.eq(releaseTagName));

		// Execute query.
		return query
				.where(compositePredicate)
				.fetchCount() > 0;
	}

}
