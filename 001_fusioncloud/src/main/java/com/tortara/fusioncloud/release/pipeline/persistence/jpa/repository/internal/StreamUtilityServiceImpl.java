/*
 * Resolves the property registry entries that apply to a stream, to a blueprint revision or to a
 * single artifact build, and finds a stream's newest revision, by building QueryDSL JPQL queries.
 * Each property query lists several roots and links them through where-clause equalities. It keeps
 * an artifact-version entry only when the build in question falls within that entry's
 * firstBuild-to-lastBuild window, then selects the distinct properties. Every method runs in a
 * transaction it joins or starts, and the class holds no state between calls.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamRevisionAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED propagation makes each public method join the caller's transaction when one exists and
 * start a new one otherwise.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class StreamUtilityServiceImpl extends InternalQueryDslRepositorySupport implements
        StreamUtilityService {

    /**
     * Passes Object as the domain class; every method here hands its own query roots to from(...).
     */
    public StreamUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public StreamRevisionEntity findLatestRevision(String streamId) {
        // Orders the stream's revisions by number, highest first, and fetchFirst keeps only the
        // top row, or null when the stream has none; revisions 1, 2 and 5 give revision 5.
        QStreamRevisionEntity streamRevision = QStreamRevisionEntity.streamRevisionEntity;
        JPQLQuery<StreamRevisionEntity> query = from(streamRevision);
        return query.where(streamRevision.stream.externalId.eq(streamId)).orderBy(streamRevision.revisionNumber.desc())
                .fetchFirst();
    }

      @Override
    public Set<PropertyRegistryEntryEntity> getStreamProperties(String streamId, Integer streamRevisionNumber) {

          QStreamAppEntity streamApp = QStreamAppEntity.streamAppEntity;

        QStreamRevisionEntity streamRevision = QStreamRevisionEntity.streamRevisionEntity;
        QStreamRevisionAppEntity streamRevisionApp = QStreamRevisionAppEntity.streamRevisionAppEntity;

        QApplicationBlueprintRevisionEntity appBlueprintRevision = QApplicationBlueprintRevisionEntity.applicationBlueprintRevisionEntity;

        QApplicationBlueprintRevisionArtifactEntity appBlueprintRevisionArtifact = QApplicationBlueprintRevisionArtifactEntity.applicationBlueprintRevisionArtifactEntity;

        QArtifactBuildEntity artifactBuild = QArtifactBuildEntity.artifactBuildEntity;
        QArtifactVersionPropertyRegistryEntryEntity aVPRegistryEntry = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;

        QApplicationBlueprintVersionEntity appBlueprintVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        QApplicationBlueprintVersionArtifactEntity appBlueprintVersionArtifact = QApplicationBlueprintVersionArtifactEntity.applicationBlueprintVersionArtifactEntity;

        Set<PropertyRegistryEntryEntity> data = null;
        List<PropertyRegistryEntryEntity> listOfProperties = null;
        // Only one branch runs per call, so the conditions that branch adds are the whole
        // predicate.
        BooleanBuilder compositePredicate = new BooleanBuilder();

        // With no revision number, the query goes through the stream's stream apps, that is its
        // current blueprint versions, instead of a stored revision.
        if (streamRevisionNumber == null) {
            // The three roots form a cross product that the equalities below narrow to rows where
            // a stream app's blueprint version lists the artifact version the registry entry
            // belongs to.
            JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = from(aVPRegistryEntry, streamApp,
                    appBlueprintVersionArtifact);
            compositePredicate.and(streamApp.stream.externalId.eq(streamId));
            compositePredicate.and(streamApp.abpVersion.eq(appBlueprintVersionArtifact.applicationBlueprintVersion));
            compositePredicate.and(aVPRegistryEntry.artifactVersion.eq(appBlueprintVersionArtifact.artifactVersion));
            // Only entries whose window is still open are kept, meaning entries that start at some
            // build and have no end build. An entry with firstBuild 3 and lastBuild 7 is dropped
            // here whatever build is current.
            compositePredicate.and(aVPRegistryEntry.lastBuild.isNull());
            compositePredicate.and(aVPRegistryEntry.firstBuild.isNotNull());

            listOfProperties = query.where(compositePredicate).orderBy(aVPRegistryEntry.property.name.asc()).distinct()
                    .select(aVPRegistryEntry.property).fetch();
        } else {
            JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = from(aVPRegistryEntry, streamRevision,
                    appBlueprintVersion, streamRevisionApp, appBlueprintRevision, appBlueprintRevisionArtifact,
                    artifactBuild);
            // The stored revision is pinned by stream external id and revision number. Its apps
            // then lead to blueprint revisions matched on both blueprint version and revision
            // number.
            compositePredicate.and(streamRevision.stream.externalId.eq(streamId));
            compositePredicate.and(streamRevision.revisionNumber.eq(streamRevisionNumber));

            compositePredicate.and(streamRevisionApp.streamRevision.eq(streamRevision));
            compositePredicate.and(streamRevisionApp.abpVersion.eq(appBlueprintRevision.applicationBlueprintVersion));
            compositePredicate.and(streamRevisionApp.abpRevisionNumber.eq(appBlueprintRevision.revisionNumber));
            // Blueprint revision artifacts lead to concrete builds, and each build's artifact
            // version ties it to that version's registry entries.
            compositePredicate.and(appBlueprintRevisionArtifact.applicationBlueprintRevision.eq(appBlueprintRevision));
            compositePredicate.and(appBlueprintRevisionArtifact.artifactBuild.eq(artifactBuild));
            compositePredicate.and(artifactBuild.artifactVersion.eq(aVPRegistryEntry.artifactVersion));
            // An entry applies to a build when firstBuild <= buildSequence and either lastBuild is
            // null or buildSequence <= lastBuild. With firstBuild 3 and lastBuild 7, builds 3 to 7
            // match and build 8 does not; with lastBuild null, every build from 3 on matches. A
            // null firstBuild makes the comparison unknown in SQL, so such an entry never matches.
            BooleanExpression subCompositePredicate1 = aVPRegistryEntry.lastBuild.isNull().and(aVPRegistryEntry.firstBuild.loe(artifactBuild.buildSequence))
                    .or(aVPRegistryEntry.lastBuild.isNotNull().and(aVPRegistryEntry.firstBuild.loe(artifactBuild.buildSequence))
                            .and(artifactBuild.buildSequence.loe(aVPRegistryEntry.lastBuild)));
            compositePredicate.and(subCompositePredicate1);

            listOfProperties = query.where(compositePredicate).orderBy(aVPRegistryEntry.property.name.asc()).distinct()
                    .select(aVPRegistryEntry.property).fetch();
        }

        // LinkedHashSet keeps the ascending property-name order from the query; no matching rows
        // give an empty set.
        data = new LinkedHashSet<>(listOfProperties);

        return data;
    }

    @Override
    public Set<PropertyRegistryEntryEntity> getAbpLevelProperties(String abpId, String abpVersion,
            Integer revisionNumber, String artifactId) {

        QApplicationBlueprintRevisionEntity appBlueprintRevision = QApplicationBlueprintRevisionEntity.applicationBlueprintRevisionEntity;

        QApplicationBlueprintRevisionArtifactEntity appBlueprintRevisionArtifact = QApplicationBlueprintRevisionArtifactEntity.applicationBlueprintRevisionArtifactEntity;

        QArtifactVersionEntity artifactVersion = QArtifactVersionEntity.artifactVersionEntity;
        QArtifactBuildEntity artifactBuild = QArtifactBuildEntity.artifactBuildEntity;

        QArtifactVersionPropertyRegistryEntryEntity artifactVersionPropertyRegistryEntry = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
        // The roots are linked by equalities: blueprint revision to its artifacts, each artifact
        // to its build, each build to its version, and each version to its registry entries.
        JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = from(artifactVersionPropertyRegistryEntry,
                appBlueprintRevision, appBlueprintRevisionArtifact, artifactBuild, artifactVersion);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // The blueprint revision is picked by the blueprint's external id, its version string and
        // the revision number together.
        compositePredicate.and(appBlueprintRevision.applicationBlueprintVersion.applicationBlueprint.externalId.eq(abpId));
        compositePredicate.and(appBlueprintRevision.applicationBlueprintVersion.version.eq(abpVersion));
        compositePredicate.and(appBlueprintRevision.revisionNumber.eq(revisionNumber));

        compositePredicate.and(appBlueprintRevisionArtifact.applicationBlueprintRevision.eq(appBlueprintRevision));
        compositePredicate.and(appBlueprintRevisionArtifact.artifactBuild.eq(artifactBuild));
        compositePredicate.and(artifactBuild.artifactVersion.eq(artifactVersion));
        // Builds whose artifact version is not ACTIVE contribute no properties.
        compositePredicate.and(artifactBuild.artifactVersion.status.eq(EntityState.ACTIVE));

        // A null artifactId skips this filter, so properties of every active artifact in the
        // revision are returned.
        if (null != artifactId) {
            compositePredicate.and(artifactVersion.artifact.externalId.eq(artifactId));
        }

        compositePredicate.and(artifactVersionPropertyRegistryEntry.artifactVersion.eq(artifactVersion));
        // Same build window as in getStreamProperties, tested against each build that the revision
        // references.
        BooleanExpression subCompositePredicate1 = artifactVersionPropertyRegistryEntry.lastBuild.isNull().and(artifactVersionPropertyRegistryEntry.firstBuild.loe(artifactBuild.buildSequence))
                .or(artifactVersionPropertyRegistryEntry.lastBuild.isNotNull().and(artifactVersionPropertyRegistryEntry.firstBuild.loe(artifactBuild.buildSequence))
                        .and(artifactBuild.buildSequence.loe(artifactVersionPropertyRegistryEntry.lastBuild)));
        compositePredicate.and(subCompositePredicate1);

        List<PropertyRegistryEntryEntity> properties = query.where(compositePredicate).distinct()
                .select(artifactVersionPropertyRegistryEntry.property).fetch();
        // No ordering is requested here, and the HashSet keeps none; the set holds each property
        // once.
        Set<PropertyRegistryEntryEntity> propertyRegistryEntries = new HashSet<>(properties);
        return propertyRegistryEntries;
    }

    @Override
    public Set<PropertyRegistryEntryEntity> getArtifactLevelProperties(String artifactId, String userVersion,
            Integer buildSequence) {
        QArtifactBuildEntity artifactBuild = QArtifactBuildEntity.artifactBuildEntity;

        QArtifactVersionPropertyRegistryEntryEntity artifactVersionPropertyRegistryEntry = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
        JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = from(artifactVersionPropertyRegistryEntry,
                artifactBuild);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // Build sequence, user version, artifact external id and ACTIVE status together narrow the
        // match to the builds of one artifact version, such as build 5 of a given artifact's named
        // user version, provided that version is active.
        compositePredicate.and(artifactBuild.buildSequence.eq(buildSequence));
        compositePredicate.and(artifactBuild.artifactVersion.userVersion.eq(userVersion));
        compositePredicate.and(artifactBuild.artifactVersion.artifact.externalId.eq(artifactId));
        compositePredicate.and(artifactBuild.artifactVersion.status.eq(EntityState.ACTIVE));
        // Registry entries are tied to the chosen build through its artifact version, and the
        // window test below then decides which of them are kept.
        compositePredicate.and(artifactBuild.artifactVersion.eq(artifactVersionPropertyRegistryEntry.artifactVersion));
        // With buildSequence 5, an entry spanning builds 2 to 4 is excluded, and one starting at 2
        // with no lastBuild is included.
        BooleanExpression subCompositePredicate1 = artifactVersionPropertyRegistryEntry.lastBuild.isNull().and(artifactVersionPropertyRegistryEntry.firstBuild.loe(artifactBuild.buildSequence))
                .or(artifactVersionPropertyRegistryEntry.lastBuild.isNotNull().and(artifactVersionPropertyRegistryEntry.firstBuild.loe(artifactBuild.buildSequence))
                        .and(artifactBuild.buildSequence.loe(artifactVersionPropertyRegistryEntry.lastBuild)));
        compositePredicate.and(subCompositePredicate1);
        List<PropertyRegistryEntryEntity> properties = query.where(compositePredicate).distinct()
                .select(artifactVersionPropertyRegistryEntry.property).fetch();
        // Returned as an unordered HashSet; no matching build or entry gives an empty set.
        return new HashSet<>(properties);
    }
}
