/*
 * Runs QueryDSL JPQL lookups over artifacts, their versions and builds, version-specific property
 * entries, dependency hierarchy rows, and the application blueprint versions that reference
 * artifacts. It does this inside a transaction that joins any caller's transaction or starts a new
 * one. Each query starts from the inherited from(...) and most are narrowed with a BooleanBuilder
 * of predicates. Hierarchy and property rows are scoped to windows of build sequences or build
 * numbers, so a row is in effect from its start value until its end value is set. The artifact
 * list and count methods share one search builder, called with or without a user id and paging.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ScmState;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactHierarchyEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactHierarchyEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactHierarchyRepository;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceUserEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Propagation.REQUIRED on the class applies to every public method, so a call made inside an
 * existing transaction joins it, and the hierarchy saves in updateHierarchy commit or roll back
 * with the caller's work.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class ArtifactUtilityServiceImpl extends InternalQueryDslRepositorySupport implements ArtifactUtilityService {

    /**
     * Used only by updateHierarchy, to persist closed rows and newly opened hierarchy rows.
     */
    @Autowired
    private ArtifactHierarchyRepository artifactHierarchyRepository;

    /**
     * Passing ArtifactEntity.class gives the inherited query support its domain class; each query
     * here still picks its own roots through from(...).
     */
    public ArtifactUtilityServiceImpl() {
        super(ArtifactEntity.class);
    }

    /**
     * Reconciles the open hierarchy rows of the build's artifact version under parentArtifact
     * against childArtifacts, which is keyed by child external id. Children that are already open
     * are dropped from the map, and open rows whose child is absent are closed at the build's
     * sequence. Whatever is left in the map gets a new row starting at that sequence. The caller's
     * map is modified. Example: open rows for A and B, a map holding A and C, and build sequence 5
     * give B ending at 5, A unchanged, and C starting at 5.
     */
    @Override
    @Deprecated
    public void updateHierarchy(ArtifactEntity parentArtifact, Map<String, ArtifactEntity> childArtifacts, ArtifactBuildEntity artifactBuild) {
        // mark hierarchy rows that are removed from the list
        List<ArtifactHierarchyEntity> existingHierarchy = getActiveHierarchy(artifactBuild.getArtifactVersion(), parentArtifact, null);
        for (ArtifactHierarchyEntity existingHierarchyEntity : existingHierarchy) {
            String childArtifactId = existingHierarchyEntity.getChildArtifact().getExternalId();
            // getActiveHierarchy with a null sequence returns only rows whose end is null, so the
            // inner end check holds for every row this loop sees.
            if (childArtifacts.containsKey(childArtifactId)) {
                //only active dependencies are to be checked for update
                if (existingHierarchyEntity.getEndingAtBuildSequence() == null) {
                    // Removing the key keeps the second loop from opening a duplicate row for a
                    // child that already has an open row.
                    childArtifacts.remove(childArtifactId);
                }
            } else {
                // Closing the row instead of deleting it keeps it valid for earlier sequences,
                // because getActiveHierarchy treats the end as exclusive.
                existingHierarchyEntity.setEndingAtBuildSequence(artifactBuild.getBuildSequence());
                artifactHierarchyRepository.save(existingHierarchyEntity);
            }
        }

        // add remaining new child artifacts (added or updated)
        for (ArtifactEntity childArtifact : childArtifacts.values()) {
            // Each new row has no ending sequence, so it counts as open until a later build closes
            // it.
            ArtifactHierarchyEntity hierarchyEntity = new ArtifactHierarchyEntity();
            hierarchyEntity.setParentArtifact(parentArtifact);
            hierarchyEntity.setChildArtifact(childArtifact);
            hierarchyEntity.setArtifactVersion(artifactBuild.getArtifactVersion());
            hierarchyEntity.setStartingFromBuildSequence(artifactBuild.getBuildSequence());
            artifactHierarchyRepository.save(hierarchyEntity);
        }
    }

    /**
     * Returns every row for the version and parent, open or closed, sorted by child name, with no
     * build-sequence window applied.
     */
    @Override
    @Deprecated
    public List<ArtifactHierarchyEntity> getFullHierarchy(ArtifactVersionEntity artifactVersionEntity, ArtifactEntity parentArtifact) {
        QArtifactHierarchyEntity artifactHierarchy = QArtifactHierarchyEntity.artifactHierarchyEntity;
        JPQLQuery<ArtifactHierarchyEntity> query = this.from(artifactHierarchy);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(artifactHierarchy.artifactVersion.eq(artifactVersionEntity));
        compositePredicate.and(artifactHierarchy.parentArtifact.eq(parentArtifact));
        query.where(compositePredicate).orderBy(artifactHierarchy.childArtifact.name.asc());

        return query.fetch();
    }

    /**
     * With a null buildSequence, only rows that are still open come back. With a value, a row
     * matches when its start is <= the sequence and it is either open or ends after the sequence,
     * so the range is half-open. Example: a row with start 3 and end 7 matches sequences 3 to 6
     * but not 7.
     */
    @Override
    @Deprecated
    public List<ArtifactHierarchyEntity> getActiveHierarchy(ArtifactVersionEntity artifactVersionEntity, ArtifactEntity parentArtifact, Integer buildSequence) {
        QArtifactHierarchyEntity artifactHierarchy = QArtifactHierarchyEntity.artifactHierarchyEntity;
        JPQLQuery<ArtifactHierarchyEntity> query = this.from(artifactHierarchy);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(artifactHierarchy.artifactVersion.eq(artifactVersionEntity));
        compositePredicate.and(artifactHierarchy.parentArtifact.eq(parentArtifact));

        if (buildSequence == null) {
            compositePredicate.and(artifactHierarchy.endingAtBuildSequence.isNull());
        } else {
            compositePredicate.and(artifactHierarchy.startingFromBuildSequence.loe(buildSequence));
            // andAnyOf wraps the two end conditions in one OR group, so they cannot loosen the
            // start condition added before them.
            compositePredicate.andAnyOf(
                    artifactHierarchy.endingAtBuildSequence.isNull(),
                    artifactHierarchy.endingAtBuildSequence.gt(buildSequence)
            );
        }
        query.where(compositePredicate).orderBy(artifactHierarchy.childArtifact.name.asc());

        return query.fetch();
    }

    /**
     * A null blueprint id returns 0 without running a query. Otherwise the method counts the
     * blueprint's versions of any status and narrows the long count to int.
     */
    @Override
    public Integer countAbpVersions(String applicatioBlueprintId) {
        QApplicationBlueprintVersionEntity applicationBlueprintVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        JPQLQuery<ApplicationBlueprintVersionEntity> query = this.from(applicationBlueprintVersion);
        if (null != applicatioBlueprintId) {
            query.where(applicationBlueprintVersion.applicationBlueprint.externalId.eq(applicatioBlueprintId));
            return (int)query.fetchCount();
        }
        return 0;
    }

    /**
     * Both the artifact and its version must be ACTIVE. When buildSequence is null, several builds
     * may share the build number, and the descending sort makes fetchFirst return the one with the
     * highest sequence. The result is null when nothing matches.
     */
    @Override
    public ArtifactBuildEntity findArtifactBuild(String artifactId, String artifactVersion, String buildNumber, Integer buildSequence) {
        QArtifactBuildEntity artifactBuildEntity = QArtifactBuildEntity.artifactBuildEntity;

        JPQLQuery<ArtifactBuildEntity> query = this.from(artifactBuildEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(artifactBuildEntity.artifactVersion.artifact.externalId.eq(artifactId));
        compositePredicate.and(artifactBuildEntity.artifactVersion.artifact.status.eq(EntityState.ACTIVE));
        compositePredicate.and(artifactBuildEntity.artifactVersion.userVersion.eq(artifactVersion));
        compositePredicate.and(artifactBuildEntity.artifactVersion.status.eq(EntityState.ACTIVE));
        compositePredicate.and(artifactBuildEntity.buildNumber.eq(buildNumber));
        if (buildSequence != null) {
            compositePredicate.and(artifactBuildEntity.buildSequence.eq(buildSequence));
        }
        query.where(compositePredicate).orderBy(artifactBuildEntity.buildSequence.desc());

        return query.fetchFirst();
    }

    /**
     * Looks up builds by version id only, with no status filter, and takes the build with the
     * highest sequence. The result is copied into a new ArtifactBuild model object rather than
     * returning the entity, and null means the version has no builds.
     */
    @Override
    public ArtifactBuild getLatestBuildInfo(ArtifactVersionEntity artifactVersionEntity) {
        QArtifactBuildEntity artifactBuildEntity = QArtifactBuildEntity.artifactBuildEntity;

        JPQLQuery<ArtifactBuildEntity> query = this.from(artifactBuildEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(artifactBuildEntity.artifactVersion.id.eq(artifactVersionEntity.getId()));
        query.where(compositePredicate).orderBy(artifactBuildEntity.buildSequence.desc());

        ArtifactBuildEntity artifactBuildResult = query.fetchFirst();

        ArtifactBuild buildInfo = null;
        if (artifactBuildResult != null) {
            buildInfo = new ArtifactBuild();
            buildInfo.setBuildNumber(artifactBuildResult.getBuildNumber());
            buildInfo.setBuildSequence(artifactBuildResult.getBuildSequence());
            // ScmState is built only when the entity has one, so a build without SCM data leaves
            // the field unset.
            if (artifactBuildResult.getScmState() != null) {
                buildInfo.setScmState(new ScmState(artifactBuildResult.getScmState().getUrl(), artifactBuildResult.getScmState().getBranch(), artifactBuildResult.getScmState().getCommit()));
            }
            buildInfo.setBinaryVersion(artifactBuildResult.getBinaryVersion());
        }
        return buildInfo;
    }

    /**
     * Joins four roots through id equalities in the predicate rather than mapped joins: blueprint
     * to its versions, version to its artifact links, and each link's artifact version to the
     * artifact. Only ACTIVE blueprints are counted, and the artifact is matched by external id
     * across all of its versions.
     */
    @Override
    public long getABPCountReferredByArtifact(String artifactId) {
        QApplicationBlueprintEntity applicationBlueprint = QApplicationBlueprintEntity.applicationBlueprintEntity;
        QArtifactEntity artifact = QArtifactEntity.artifactEntity;
        QApplicationBlueprintVersionArtifactEntity applicationBlueprintVersionArtifact = QApplicationBlueprintVersionArtifactEntity.applicationBlueprintVersionArtifactEntity;
        QApplicationBlueprintVersionEntity applicationBlueprintVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;

        JPQLQuery<ApplicationBlueprintEntity> query = this.from(applicationBlueprint, applicationBlueprintVersion, applicationBlueprintVersionArtifact, artifact);
        BooleanBuilder compositePredicate = new BooleanBuilder();

        compositePredicate.and(applicationBlueprint.id.eq(applicationBlueprintVersion.applicationBlueprint.id));
        compositePredicate.and(applicationBlueprintVersion.id.eq(applicationBlueprintVersionArtifact.applicationBlueprintVersion.id));
        compositePredicate.and(applicationBlueprintVersionArtifact.artifactVersion.artifact.id.eq(artifact.id));

        compositePredicate.and(applicationBlueprint.status.eq(EntityState.ACTIVE));
        compositePredicate.and(artifact.externalId.eq(artifactId));

        query.where(compositePredicate);
        // distinct collapses the repeated rows the join can produce when one blueprint has several
        // versions, or links to several versions of the artifact.
        return query.distinct().fetchCount();
    }

    /**
     * Matches blueprint versions whose artifacts collection holds any entry pointing at the
     * artifact version with the given external id and user version. No status is checked on either
     * side, and distinct removes repeated blueprint versions.
     */
    @Override
    public List<ApplicationBlueprintVersionEntity> getAssociatedApplicationBlueprints(String artifactId, String artifactVersionNumber) {
        QArtifactVersionEntity artifactVersion = QArtifactVersionEntity.artifactVersionEntity;
        QApplicationBlueprintVersionEntity applicationBlueprintVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        JPQLQuery<ApplicationBlueprintVersionEntity> query = this.from(applicationBlueprintVersion, artifactVersion);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(applicationBlueprintVersion.artifacts.any().artifactVersion.eq(artifactVersion));
        compositePredicate.and(artifactVersion.artifact.externalId.eq(artifactId));
        compositePredicate.and(artifactVersion.userVersion.eq(artifactVersionNumber));
        query.where(compositePredicate);
        return query.distinct().fetch();
    }

    /**
     * Returns true when at least one link row of an ACTIVE blueprint version points at an ACTIVE
     * version of the ACTIVE artifact. With a version, only that user version counts; with null,
     * any active version of the artifact counts. The artifact root and the version root are tied
     * to each other only through the shared external id.
     */
    @Override
    public boolean isReferredByABPV(String artifactId, String version) {
        QArtifactEntity artifactEntity = QArtifactEntity.artifactEntity;
        QArtifactVersionEntity artifactVersionEntity = QArtifactVersionEntity.artifactVersionEntity;
        QApplicationBlueprintVersionArtifactEntity abpVersionArtifactEntity = QApplicationBlueprintVersionArtifactEntity.applicationBlueprintVersionArtifactEntity;
        JPQLQuery<ApplicationBlueprintVersionArtifactEntity> query = this.from(abpVersionArtifactEntity, artifactEntity, artifactVersionEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder()
                .and(artifactEntity.externalId.eq(artifactId))
                .and(artifactEntity.status.eq(EntityState.ACTIVE));

        if (version != null) {
            compositePredicate.and(artifactVersionEntity.userVersion.eq(version))
                    .and(artifactVersionEntity.status.eq(EntityState.ACTIVE));
            compositePredicate.and(artifactVersionEntity.artifact.externalId.eq(artifactId))
                    .and(artifactVersionEntity.status.eq(EntityState.ACTIVE));
        } else {
            compositePredicate.and(artifactVersionEntity.artifact.externalId.eq(artifactId))
                    .and(artifactVersionEntity.status.eq(EntityState.ACTIVE));
        }

        compositePredicate.and(abpVersionArtifactEntity.artifactVersion.id.eq(artifactVersionEntity.id));
        compositePredicate.and(abpVersionArtifactEntity.applicationBlueprintVersion.status.eq(EntityState.ACTIVE));
        query.where(compositePredicate);
        // All matching link rows are fetched, and only whether any exist is tested.
        return !query.fetch().isEmpty();
    }

    /**
     * "Latest" means the highest id among the blueprint's ACTIVE versions, not a comparison of
     * version labels. A null abpId leaves the predicate empty, so the highest-id version of any
     * blueprint, of any status, is returned. The result is null when there are no versions at all.
     */
    @Override
    public ApplicationBlueprintVersionEntity fetchLatestAbpVersion(String abpId) {
        QApplicationBlueprintVersionEntity abpVersionEntity = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        JPQLQuery<ApplicationBlueprintVersionEntity> query = this.from(abpVersionEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        if (null != abpId) {
            compositePredicate.and(abpVersionEntity.applicationBlueprint.externalId.eq(abpId));
            compositePredicate.and(abpVersionEntity.status.eq(EntityState.ACTIVE));
        }

        query.where(compositePredicate).orderBy(abpVersionEntity.id.desc());

        return query.fetchFirst();
    }

    /**
     * Follows the same rule as fetchLatestAbpVersion: the highest id among the artifact's ACTIVE
     * versions. A null artifactId drops both filters and returns the highest-id version overall.
     */
    @Override
    public ArtifactVersionEntity fetchLatestArtifactVersion(String artifactId) {
        QArtifactVersionEntity artifactVersion = QArtifactVersionEntity.artifactVersionEntity;
        JPQLQuery<ArtifactVersionEntity> query = this.from(artifactVersion);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        if (null != artifactId) {
            compositePredicate.and(artifactVersion.artifact.externalId.eq(artifactId));
            compositePredicate.and(artifactVersion.status.eq(EntityState.ACTIVE));
        }

        query.where(compositePredicate).orderBy(artifactVersion.id.desc());

        return query.fetchFirst();
    }

    /**
     * An entry with a null lastBuild is the one still in effect for this version and property. No
     * ordering is applied, so fetchFirst returns whichever matching row the database yields first.
     */
    @Override
    public ArtifactVersionPropertyRegistryEntryEntity fetchLatestArtifactVersionPropertyRegistryEntry(ArtifactVersionEntity targetArtifactVersionEntity, PropertyRegistryEntryEntity propertyRegistryEntryEntity) {
        QArtifactVersionPropertyRegistryEntryEntity artifactVersionPropertyRegistryEntryEntity = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
        JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = this.from(artifactVersionPropertyRegistryEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(artifactVersionPropertyRegistryEntryEntity.artifactVersion.id.eq(targetArtifactVersionEntity.getId()));
        compositePredicate.and(artifactVersionPropertyRegistryEntryEntity.property.id.eq(propertyRegistryEntryEntity.getId()));
        compositePredicate.and(artifactVersionPropertyRegistryEntryEntity.lastBuild.isNull());
        query.where(compositePredicate);

        return query.fetchFirst();
    }

    /**
     * Unlike findArtifactBuild, any build number is accepted here. The method returns the highest
     * build sequence of the ACTIVE version of the ACTIVE artifact, or null.
     */
    @Override
    public ArtifactBuildEntity findLatestBuild(String artifactId, String userVersion) {
        QArtifactVersionEntity artifactVersionEntity = QArtifactVersionEntity.artifactVersionEntity;
        QArtifactBuildEntity artifactBuildEntity = QArtifactBuildEntity.artifactBuildEntity;
        JPQLQuery<ArtifactBuildEntity> query = this.from(artifactBuildEntity, artifactVersionEntity);
        query.where(artifactBuildEntity.artifactVersion.artifact.externalId.eq(artifactId),
                artifactBuildEntity.artifactVersion.userVersion.eq(userVersion),
                artifactBuildEntity.artifactVersion.artifact.status.eq(EntityState.ACTIVE),
                artifactBuildEntity.artifactVersion.status.eq(EntityState.ACTIVE)
        ).orderBy(artifactBuildEntity.buildSequence.desc());
        return query.fetchFirst();

    }

    /**
     * Returns the version's property entries whose build range covers buildNumber, which is parsed
     * as an integer, so a non-numeric value throws NumberFormatException before any query runs. A
     * closed entry matches when firstBuild <= n <= lastBuild, with both ends inclusive. An open
     * entry, whose lastBuild is null, matches when firstBuild <= n. Example: an entry with first 2
     * and last 5 matches "5" but not "6"; an open entry with first 4 matches "9".
     */
    @Override
    public Set<ArtifactVersionPropertyRegistryEntryEntity> fetchBuildSpecificProperties(ArtifactVersionEntity artifactVersionEntity, String buildNumber) {
        QArtifactVersionPropertyRegistryEntryEntity artifactVersionPropertyRegistryEntryEntity = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
        JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = this.from(artifactVersionPropertyRegistryEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(artifactVersionPropertyRegistryEntryEntity.artifactVersion.id.eq(artifactVersionEntity.getId()));
        compositePredicate.and(artifactVersionPropertyRegistryEntryEntity.firstBuild.isNotNull()
                .and(artifactVersionPropertyRegistryEntryEntity.firstBuild.loe(Integer.valueOf(buildNumber)).and(artifactVersionPropertyRegistryEntryEntity.lastBuild.goe(Integer.valueOf(buildNumber))))
                .or(artifactVersionPropertyRegistryEntryEntity.lastBuild.isNull()
                        .and(artifactVersionPropertyRegistryEntryEntity.firstBuild.loe(Integer.valueOf(buildNumber)))));

        // The HashSet drops entries that are equal by equals() and keeps no order.
        Set<ArtifactVersionPropertyRegistryEntryEntity> artifactVersionPropertyRegistryEntryEntities = new HashSet<>(query.where(compositePredicate).fetch());
        return artifactVersionPropertyRegistryEntryEntities;
    }

    /**
     * Uses the builder without a user, so the query has only the artifact root and each artifact
     * appears once without needing distinct.
     */
    @Override
    public List<ArtifactEntity> findArtifacts(ArtifactSearchCriteria artifactSearchCriteria, PaginationControl
            paginationControl) {
        return constructArtifactSearchQuery(artifactSearchCriteria, paginationControl).fetch();
    }

    /**
     * The workspace joins yield one row per path from the user to the artifact, so distinct keeps
     * an artifact that is reachable through several workspaces from being listed more than once.
     */
    @Override
    public List<ArtifactEntity> findArtifactsForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria, PaginationControl paginationControl) {
        return constructArtifactSearchQuery(artifactSearchCriteria, paginationControl, userId).distinct().fetch();
    }

    private JPQLQuery<ArtifactEntity> constructArtifactSearchQuery(ArtifactSearchCriteria artifactSearchCriteria, PaginationControl paginationControl) {
        return constructArtifactSearchQuery(artifactSearchCriteria, paginationControl, null);
    }

    /**
     * With a user id, the artifact is tied to the user by id equalities: artifact resource to
     * workspace resource, workspace resource to workspace user through the workspace, and
     * workspace user to the user whose systemId equals userId. Without a user id, the query has
     * only the artifact root. Null text criteria are skipped, and the rest are added as AND
     * conditions.
     */
    private JPQLQuery<ArtifactEntity> constructArtifactSearchQuery(ArtifactSearchCriteria
                                                                           artifactSearchCriteria, PaginationControl paginationControl, String userId) {

        QArtifactEntity artifact = QArtifactEntity.artifactEntity;
        QWorkspaceResourceEntity workspaceResource = QWorkspaceResourceEntity.workspaceResourceEntity;
        QWorkspaceUserEntity workspaceUser = QWorkspaceUserEntity.workspaceUserEntity;
        QUserEntity user = QUserEntity.userEntity;

        BooleanBuilder compositePredicate = new BooleanBuilder();
        JPQLQuery<ArtifactEntity> query = null;
        if (userId == null) {
            query = this.from(artifact);
        } else {
            query = this.from(artifact, user, workspaceResource, workspaceUser);

            compositePredicate.and(artifact.resourceEntity.id.eq(workspaceResource.resource.id));
            compositePredicate.and(workspaceResource.workspace.id.eq(workspaceUser.workspace.id));
            compositePredicate.and(workspaceUser.user.id.eq(user.id));
            compositePredicate.and(user.systemId.eq(userId));
        }


        if (artifactSearchCriteria.getArtifactId() != null) {
            // Both sides are upper-cased and the input is wrapped in %, so an input of "lib"
            // becomes %LIB% and matches any artifact id containing it in any case. A % or _ in the
            // input keeps its meaning as a LIKE wildcard.
            compositePredicate.and(artifact.mavenModel.artifactId.upper()
                    .like("%" + artifactSearchCriteria.getArtifactId().toUpperCase() + "%"));
        }

        if (artifactSearchCriteria.getArtifactName() != null) {
            compositePredicate.and(artifact.name.upper()
                    .like("%" + artifactSearchCriteria.getArtifactName().toUpperCase() + "%"));
        }

        if (artifactSearchCriteria.getGroupId() != null) {
            compositePredicate.and(artifact.mavenModel.groupId.upper()
                    .like("%" + artifactSearchCriteria.getGroupId().toUpperCase() + "%"));
        }

        if (artifactSearchCriteria.getComponentType() != null) {
            compositePredicate.and(artifact.componentType.upper()
                    .like("%" + artifactSearchCriteria.getComponentType().toUpperCase() + "%"));
        }

        // Only ACTIVE artifacts are returned, whatever criteria are given.
        compositePredicate.and(artifact.status.eq(EntityState.ACTIVE));

        // A limit or offset of 0 is treated as unset, so a limit of 0 means no limit rather than
        // an empty page. A null control means no paging at all, which the count methods rely on.
        if (null != paginationControl) {
            if (paginationControl.getLimit() != 0)
                query.limit(paginationControl.getLimit());
            if (paginationControl.getOffset() != 0)
                query.offset(paginationControl.getOffset());
        }

        // Sorting by name ties the order of pages to the artifact names.
        return query.where(compositePredicate).orderBy(artifact.name.asc());
    }

    /**
     * Builds the same query without paging, so the count covers every match; the long count is
     * cast to int.
     */
    @Override
    public int findArtifactsCount(ArtifactSearchCriteria artifactSearchCriteria) {
        JPQLQuery<ArtifactEntity> query = constructArtifactSearchQuery(artifactSearchCriteria, null);
        return (int) query.distinct().fetchCount();
    }

    /**
     * Same as findArtifactsCount but limited to the user's workspaces; distinct counts each
     * artifact once even when it is reached through several memberships.
     */
    @Override
    public int findArtifactsCountForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria) {
        JPQLQuery<ArtifactEntity> query = constructArtifactSearchQuery(artifactSearchCriteria, null, userId);
        return (int) query.distinct().fetchCount();
    }

}
