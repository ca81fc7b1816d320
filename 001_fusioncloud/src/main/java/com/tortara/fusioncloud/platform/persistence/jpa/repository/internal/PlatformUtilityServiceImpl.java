/*
 * Builds and runs QueryDSL JPQL queries that read platform blueprints, models, instances, instance
 * actions, deployed artifacts, data bag entries and invoked custom actions, and return entity
 * lists, single entities, names or counts. Some public methods hand off to a private
 * construct…Query helper, and others build their query inline. The helpers add extra entity roots
 * with query.from and link them through equality predicates. Optional filters collect in a
 * BooleanBuilder that one final where call applies. The instance-action count and list share one
 * builder, and the count passes no pagination so it covers every match. No mutable state is kept
 * between calls, and each method begins its own query with from(...).
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.ExpressionUtils;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.model.enumr.TemporalState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactPropertyEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceCustomActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceArtifactPropertyEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceCustomActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformModelEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformModelVersionEntity;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QNodeTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QNodeTemplatePropertyEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateRevisionEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * With REQUIRED propagation, each public method joins the caller's open transaction, or starts a
 * new one if none is open.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class PlatformUtilityServiceImpl extends InternalQueryDslRepositorySupport implements PlatformUtilityService {

    /**
     * These are the filter names that getFilteredDataBagEntries accepts. They are compile-time
     * constants so they can serve as switch case labels, and any other value falls through to the
     * unfiltered listing.
     */
    private static final String COMMIT_HISTORY = "COMMIT_HISTORY";
    private static final String LAST_COMMITTED = "LAST_COMMITTED";
    private static final String DRAFT = "DRAFT";


    public PlatformUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public int countPlatformBlueprintVersions(String platformBlueprintId) {
        return constructPlatformBlueprintQuery(platformBlueprintId);
    }

    @Override
    public int findModelCountForPlatformBlueprintVersion(String platformBlueprintId, String versionNumber) {
        return constructModelCountForPlatformBlueprintVersionQuery(platformBlueprintId, versionNumber);
    }

    /**
     * Counts the blueprint versions whose blueprint has the given external id. A null id skips the
     * query and returns 0 rather than counting every version. The long from fetchCount is narrowed
     * to int.
     */
    private int constructPlatformBlueprintQuery(String platformBlueprintId) {
        QPlatformBlueprintVersionEntity platformBlueprintVersion = QPlatformBlueprintVersionEntity.platformBlueprintVersionEntity;

        JPQLQuery<PlatformBlueprintVersionEntity> query = from(platformBlueprintVersion);

        if(platformBlueprintId != null) {
            return (int) query.where(
                    platformBlueprintVersion.blueprint().externalId.eq(platformBlueprintId)
            ).fetchCount();
        }

        return 0;

    }

    @Override
    public int countPlatformModels(String platformBlueprintId) {
        return constructModelCountQuery(platformBlueprintId);
    }


    /**
     * Follows the same pattern as the version count, but counts model rows linked directly to the
     * blueprint. A null id returns 0 without querying.
     */
    private int constructModelCountQuery(String platformBlueprintId) {
        QPlatformModelEntity platformModel = QPlatformModelEntity.platformModelEntity;

        JPQLQuery<PlatformModelEntity> query = from(platformModel);

        if(platformBlueprintId != null) {
            return (int) query.where(
                    platformModel.blueprint.externalId.eq(platformBlueprintId)
            ).fetchCount();
        }

        return 0;

    }

    /**
     * Counts the model versions that belong to one specific blueprint version, so both the
     * blueprint external id and the version number must match. Unlike the two helpers above,
     * neither argument is checked for null.
     */
    private int constructModelCountForPlatformBlueprintVersionQuery(String platformBlueprintId, String versionNumber) {
        QPlatformModelVersionEntity platformModelVersion = QPlatformModelVersionEntity.platformModelVersionEntity;
        JPQLQuery<PlatformModelVersionEntity> query = from(platformModelVersion);

        BooleanBuilder compositePredicate = new BooleanBuilder(platformModelVersion.blueprintVersion().blueprint().externalId.eq(platformBlueprintId));
        compositePredicate.and(platformModelVersion.blueprintVersion().versionNumber.eq(versionNumber));

        return (int) query.where(compositePredicate).fetchCount();
    }


    /**
     * Loads every matching model in one fetch, with no pagination.
     */
    @Override
    public List<PlatformModelEntity> findPlatformModels(PlatformSearchCriteria searchCriteria) {
        return constructPlatformModelQuery(searchCriteria).fetch();

    }

    /**
     * Every null criterion is skipped, so criteria with all fields unset return every model.
     * searchCriteria itself must be non-null because its getters are called directly.
     */
    private JPQLQuery<PlatformModelEntity> constructPlatformModelQuery(PlatformSearchCriteria searchCriteria) {
        QPlatformModelEntity platformModel = QPlatformModelEntity.platformModelEntity;
        QPlatformInstanceEntity platformInstance = QPlatformInstanceEntity.platformInstanceEntity;
        QPlatformModelVersionEntity platformModelVersion = QPlatformModelVersionEntity.platformModelVersionEntity;

        JPQLQuery<PlatformModelEntity> query = from(platformModel);

        BooleanBuilder compositePredicate = new BooleanBuilder();


        // A blueprint version narrows the result only when a blueprint id is also given; a version
        // on its own is ignored.
        if(searchCriteria.getBlueprintId() != null) {
            if (searchCriteria.getBlueprintVersion() != null) {
                // Adds model versions as a second root that points back to the model, so the
                // blueprint version can be tested. A model matches if any of its versions belongs
                // to the requested blueprint version. This where is ANDed with the final where
                // below.
                query.from(platformModelVersion).where(
                        platformModelVersion.model().eq(platformModel)
                );
                compositePredicate.and(
                        ExpressionUtils.allOf(
                                platformModelVersion.blueprintVersion().blueprint().externalId.eq(searchCriteria.getBlueprintId()),
                                platformModelVersion.blueprintVersion().versionNumber.eq(searchCriteria.getBlueprintVersion())
                        )
                );
            } else {
                compositePredicate.and(platformModel.blueprint.externalId.eq(searchCriteria.getBlueprintId()));
            }
        }

        if(searchCriteria.getStatus() != null) {
            compositePredicate.and(platformModel.status.eq(searchCriteria.getStatus()));
        }

        if(searchCriteria.getEnvironmentId() != null) {
            // The environment is reached through the model's resource entity and its environment
            // type's external id.
            compositePredicate.and(platformModel.resourceEntity.environmentType.externalId.eq(searchCriteria.getEnvironmentId()));
        }

        // Keeps only models that have at least one instance not in DELETE_COMPLETED. This uses an
        // EXISTS subquery correlated on the outer model alias.
        if (searchCriteria.isActiveInstances()) {
            compositePredicate.and(
                    from(platformInstance).where(
                            platformInstance.model.eq(platformModel),
                            platformInstance.lifecycleState.ne(NodeState.DELETE_COMPLETED)
                    ).exists()
            );
        }

        // QueryDSL ANDs this with any conditions already added next to the extra roots. An empty
        // builder adds no condition.
        return query.where(compositePredicate);

    }

    @Override
    public List<PlatformInstanceEntity> findPlatformInstances(PlatformSearchCriteria searchCriteria) {
        return constructPlatformInstanceQuery(searchCriteria).fetch();

    }



    /**
     * When a model id is given, the model branch is used and the blueprint id and version are
     * ignored. Every result excludes instances in DELETE_COMPLETED.
     */
    private JPQLQuery<PlatformInstanceEntity> constructPlatformInstanceQuery(PlatformSearchCriteria searchCriteria) {
        QPlatformInstanceEntity platformInstance = QPlatformInstanceEntity.platformInstanceEntity;
        QPlatformModelEntity platformModel = QPlatformModelEntity.platformModelEntity;
        QPlatformModelVersionEntity platformModelVersion = QPlatformModelVersionEntity.platformModelVersionEntity;
        QResourceEntity resource = QResourceEntity.resourceEntity;
        JPQLQuery<PlatformInstanceEntity> query = from(platformInstance);

        BooleanBuilder compositePredicate = new BooleanBuilder();


        if(searchCriteria.getModelId() != null) {
            if (searchCriteria.getModelVersion() != null) {
                // Joins the model version that matches the instance on both its model and its
                // modelVersionNumber. The version filter below then tests that exact version, not
                // just any version of the model.
                query.from(platformModelVersion).where(
                        platformInstance.modelVersionNumber.eq(platformModelVersion.versionNumber),
                        platformInstance.model.eq(platformModelVersion.model())
                );
                compositePredicate.and(
                        ExpressionUtils.allOf(
                                platformModelVersion.model().externalId.eq(searchCriteria.getModelId()),
                                platformModelVersion.versionNumber.eq(searchCriteria.getModelVersion())
                        )
                );
                // The revision filter applies only together with a model version; a revision given
                // without a version is ignored.
                if (searchCriteria.getModelRevision() != null) {
                    compositePredicate.and(platformInstance.modelRevisionNumber.eq(searchCriteria.getModelRevision()));
                }
            } else {
                compositePredicate.and(platformInstance.model.externalId.eq(searchCriteria.getModelId()));
            }
        } else if(searchCriteria.getBlueprintId() != null) {
            if (searchCriteria.getBlueprintVersion() != null) {
                // Reaches the blueprint version in two hops: from the instance to its model, then
                // to any version of that model that belongs to the requested blueprint version.
                query.from(platformModel).where(
                        platformInstance.model.eq(platformModel)
                );
                query.from(platformModelVersion).where(
                        platformModelVersion.model().eq(platformModel)
                );
                compositePredicate.and(
                        ExpressionUtils.allOf(
                                platformModelVersion.blueprintVersion().blueprint().externalId.eq(searchCriteria.getBlueprintId()),
                                platformModelVersion.blueprintVersion().versionNumber.eq(searchCriteria.getBlueprintVersion())
                        )
                );
                // The revision is compared with the instance's own blueprintRevisionNumber, not
                // with a column of the version row.
                if (searchCriteria.getBlueprintRevision() != null) {
                    compositePredicate.and(platformInstance.blueprintRevisionNumber.eq(searchCriteria.getBlueprintRevision()));
                }
            } else {
                // Without a version, only the model's blueprint is checked, so the model root is
                // joined but no version root is.
                query.from(platformModel).where(
                        platformInstance.model.eq(platformModel)
                );
                compositePredicate.and(platformModel.blueprint.externalId.eq(searchCriteria.getBlueprintId()));
            }
        }

        if(searchCriteria.getStatus() != null) {
            compositePredicate.and(platformInstance.status.eq(searchCriteria.getStatus()));
        }

        if(searchCriteria.getEnvironmentId() != null) {
            // Joins the resource as its own root, equal to the instance's resource, then filters
            // it by the environment type's external id.
            query.from(resource).where(resource.eq(platformInstance.resourceEntity));
            compositePredicate.and(resource.environmentType.externalId.eq(searchCriteria.getEnvironmentId()));
        }
        // Only a flavour equal to "OPAAS" adds this filter; any other value adds nothing. The
        // model must then have a GENERIC blueprint flavour and an OPAAS infrastructure provider
        // flavour.
        if (searchCriteria.getFlavour() != null && searchCriteria.getFlavour().equals("OPAAS")) {
            query.from(platformModel).where(
                    platformInstance.model.eq(platformModel)
            );
            compositePredicate.and(platformModel.blueprint.flavour.eq(PlatformFlavour.GENERIC)
                    .and(platformModel.infrastructureProviderSelection.infrastructureProvider.flavour.eq(InfrastructureProviderFlavour.OPAAS)));
        }

        // This condition is added every time, so instances in DELETE_COMPLETED never appear, even
        // with empty criteria.
        compositePredicate.and(platformInstance.lifecycleState.ne(NodeState.DELETE_COMPLETED));

        return query.where(compositePredicate);
    }

    @Override
    public List<PlatformInstanceActionEntity> findInstanceActions(String instanceId, PlatformInstanceActionSearchCriteria searchCriteria) {
        QPlatformInstanceActionEntity platformInstanceAction = QPlatformInstanceActionEntity.platformInstanceActionEntity;
        JPQLQuery<PlatformInstanceActionEntity> query = from(platformInstanceAction);

        // Both arguments are optional. A null instanceId lists the actions of all instances. Null
        // criteria, or a null temporal state, adds no status filter and no ordering.
        BooleanBuilder compositePredicate = new BooleanBuilder();

        if (instanceId != null) {
            compositePredicate.and(platformInstanceAction.instance.externalId.eq(instanceId));
        }
        if (searchCriteria != null) {
            TemporalState temporalState = searchCriteria.getTemporalState();
            if (temporalState != null) {
                // PAST excludes only PENDING, so IN_PROGRESS, SUCCESS and other finished actions
                // all appear. They are ordered newest first, by parent id and then id.
                if (temporalState == TemporalState.PAST) {
                    compositePredicate.and(platformInstanceAction.status.notIn(LifecycleStatus.PENDING));
                    query.orderBy(platformInstanceAction.parentId.desc(), platformInstanceAction.id.desc());
                } else if (temporalState == TemporalState.FUTURE) {
                    // FUTURE gives the pending queue in execution order, oldest parent id and id
                    // first. This is the same order findFirstPendingInstanceAction uses to pick
                    // the next action.
                    compositePredicate.and(platformInstanceAction.status.eq(LifecycleStatus.PENDING));
                    query.orderBy(platformInstanceAction.parentId.asc(), platformInstanceAction.id.asc());
                } else if (temporalState == TemporalState.PRESENT) {
                    // PRESENT lists only running actions, newest first.
                    compositePredicate.and(platformInstanceAction.status.eq(LifecycleStatus.IN_PROGRESS));
                    query.orderBy(platformInstanceAction.parentId.desc(), platformInstanceAction.id.desc());
                }
            }
        }

        // The where call comes after orderBy. QueryDSL stores both in the query metadata, so the
        // order of these calls does not change the JPQL.
        query.where(compositePredicate);

        return query.fetch();
    }

    @Override
    public PlatformInstanceActionEntity findFirstPendingInstanceAction(String instanceId) {
        // Stays null when an action is already in progress or when no pending action exists.
        PlatformInstanceActionEntity firstEligibleAction = null;
        QPlatformInstanceActionEntity platformInstanceAction = QPlatformInstanceActionEntity.platformInstanceActionEntity;
        JPQLQuery<PlatformInstanceActionEntity> query = from(platformInstanceAction);

        //Checking if any action is in progress
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(platformInstanceAction.instance.externalId.eq(instanceId));
        compositePredicate.and(platformInstanceAction.status.in(LifecycleStatus.IN_PROGRESS));
        // The in-progress count must be zero. If even one action is IN_PROGRESS, the method
        // returns null without looking at pending actions.
        if (query.where(compositePredicate).distinct().fetchCount() == 0) {
            //Fetch first of pending actions
            compositePredicate = new BooleanBuilder();
            compositePredicate.and(platformInstanceAction.instance.externalId.eq(instanceId));
            compositePredicate.and(platformInstanceAction.status.eq(LifecycleStatus.PENDING));
            // A new query is started because the first one already holds the IN_PROGRESS
            // condition. Reusing it would AND the two status checks, and nothing would match.
            query = from(platformInstanceAction);
            // Picks the earliest pending action by parent id and then id. For example, with
            // pending actions (parent 1, id 5) and (parent 1, id 3), id 3 is returned. fetchFirst
            // returns null when nothing is pending.
            firstEligibleAction =  query.where(compositePredicate).orderBy(platformInstanceAction.parentId.asc(), platformInstanceAction.id.asc()).fetchFirst();
        }
        return firstEligibleAction;
    }

    @Override
    public List<PlatformInstanceActionEntity>  findAllDeploymentActionsToReplay(String instanceId) {
        QPlatformInstanceActionEntity platformInstanceAction = QPlatformInstanceActionEntity.platformInstanceActionEntity;
        QPlatformInstanceArtifactEntity platformInstanceArtifact = QPlatformInstanceArtifactEntity.platformInstanceArtifactEntity;
        // Actions and artifacts are two roots, linked by the artifact's platformInstanceActionId.
        // Only SUCCESS actions that produced an artifact still ACTIVE on this instance qualify.
        JPQLQuery<PlatformInstanceActionEntity> query = from(platformInstanceAction, platformInstanceArtifact);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(platformInstanceArtifact.instance.externalId.eq(instanceId));
        compositePredicate.and(platformInstanceArtifact.platformInstanceActionId.eq(platformInstanceAction.id));
        compositePredicate.and(platformInstanceArtifact.status.eq(EntityState.ACTIVE));
        compositePredicate.and(platformInstanceAction.status.eq(LifecycleStatus.SUCCESS));
        // Orders by descending action id, so the most recent successful action comes first.
        query.where(compositePredicate).orderBy(platformInstanceAction.id.desc());

        return query.fetch();
    }

    @Override
    public List<DataBagEntryEntity> getFilteredDataBagEntries(String dataBagId, String filterBy) {
        QDataBagEntity dataBag = QDataBagEntity.dataBagEntity;
        QDataBagEntryEntity dataBagEntry = QDataBagEntryEntity.dataBagEntryEntity;

        // Entries and bags are two roots linked through entry.dataBag. The bag's external id
        // selects which bag to read.
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntry, dataBag);

        // Switching on a null String would throw NullPointerException, so a null filter skips the
        // switch and takes the unfiltered path below. Unknown filter names take that path too.
        if(null != filterBy) {
            switch (filterBy) {
                // The three filters split entries by which revision bounds are set: fromRevision
                // set with toRevision open here, both open for DRAFT, and both set for
                // COMMIT_HISTORY. An entry with only toRevision set matches none of them and
                // appears only in the unfiltered listing.
                case LAST_COMMITTED:
                    return query.where(dataBag.externalId.eq(dataBagId), dataBagEntry.dataBag.eq(dataBag), dataBagEntry.fromRevision.isNotNull(), dataBagEntry.toRevision.isNull())
                            .orderBy(dataBagEntry.propertyName.asc()).fetch();
                case DRAFT:
                    return query.where(dataBag.externalId.eq(dataBagId), dataBagEntry.dataBag.eq(dataBag), dataBagEntry.fromRevision.isNull(), dataBagEntry.toRevision.isNull())
                            .orderBy(dataBagEntry.propertyName.asc()).fetch();
                case COMMIT_HISTORY:
                    // History is sorted by property, with the latest fromRevision first, so each
                    // property's closed revisions read from newest to oldest.
                    return query.where(dataBag.externalId.eq(dataBagId), dataBagEntry.dataBag.eq(dataBag), dataBagEntry.fromRevision.isNotNull(), dataBagEntry.toRevision.isNotNull())
                        .orderBy(dataBagEntry.propertyName.asc(), dataBagEntry.fromRevision.desc()).fetch();
            }
        }

        // Returns every entry of the bag. nullsFirst puts entries without a fromRevision ahead of
        // revisioned ones of the same property. For property "a" with a draft plus revisions 4 and
        // 2, the order is draft, 4, 2.
        return query.where(dataBag.externalId.eq(dataBagId), dataBagEntry.dataBag.eq(dataBag))
                .orderBy(dataBagEntry.propertyName.asc(), dataBagEntry.fromRevision.desc().nullsFirst()).fetch();
    }

    @Override
    public PlatformInstanceArtifactEntity getArtifactLevelProperties(String platformInstanceId, String artifactId, String artifactVersion, Integer artifactBuildSequence) {

        QPlatformInstanceArtifactEntity platformIntanceArtifact = QPlatformInstanceArtifactEntity.platformInstanceArtifactEntity;
        JPQLQuery<PlatformInstanceArtifactEntity> query = from(platformIntanceArtifact);

        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(platformIntanceArtifact.artifactVersion.artifact.externalId.eq(artifactId));
        compositePredicate.and(platformIntanceArtifact.artifactVersion.userVersion.eq(artifactVersion));
        compositePredicate.and(platformIntanceArtifact.artifactBuild.buildSequence.eq(artifactBuildSequence));
        compositePredicate.and(platformIntanceArtifact.instance.externalId.eq(platformInstanceId));

        // All four identifiers must match. There is no ordering, and fetchFirst returns one
        // matching row, or null when none match.
        return query.where(compositePredicate).fetchFirst();
    }

    @Override
    public Integer getInstanceActionCount(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria) {
        // Uses the same builder as getInstanceActions but passes null pagination, so the distinct
        // count covers every matching action rather than a single page.
        return (int) constructInstanceActionsQuery(instanceId, platformInstanceActionSearchCriteria, null).distinct().fetchCount();
    }

    @Override
    public List<PlatformInstanceActionEntity> getInstanceActions(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria, PaginationControl paginationControl) {
        return constructInstanceActionsQuery(instanceId, platformInstanceActionSearchCriteria, paginationControl).fetch();
    }

    /**
     * The instanceId condition is always applied, and the criteria object must be non-null.
     * Filters combine with AND: status SUCCESS together with temporal state FUTURE requires both
     * SUCCESS and PENDING, so nothing matches.
     */
    private JPQLQuery<PlatformInstanceActionEntity> constructInstanceActionsQuery(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria, PaginationControl paginationControl) {
        QPlatformInstanceActionEntity platformInstanceAction = QPlatformInstanceActionEntity.platformInstanceActionEntity;
        QUserEntity user = QUserEntity.userEntity;
        JPQLQuery<PlatformInstanceActionEntity> query = from(platformInstanceAction);

        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(platformInstanceAction.instance.externalId.eq(instanceId));
        if (platformInstanceActionSearchCriteria.getUser() != null) {
            // The user text is trimmed and upper-cased, then matched as a substring of the
            // trimmed, upper-cased first or last name. The user root links to the action through
            // createdBy equal to systemId.
            query.from(user).where(user.lastName.trim().upper().like("%" + platformInstanceActionSearchCriteria.getUser().trim().toUpperCase() + "%")
                    .or(user.firstName.trim().upper().like("%" + platformInstanceActionSearchCriteria.getUser().trim().toUpperCase() + "%")));
            compositePredicate.and(platformInstanceAction.createdBy.eq(user.systemId));
        }
        if (platformInstanceActionSearchCriteria.getStatus() != null) {
            compositePredicate.and(platformInstanceAction.status.eq(platformInstanceActionSearchCriteria.getStatus()));
        }
        if (platformInstanceActionSearchCriteria.getType() != null) {
            compositePredicate.and(platformInstanceAction.type.eq(platformInstanceActionSearchCriteria.getType()));
        }
        // Uses the same temporal mapping as findInstanceActions, but the ordering here stays
        // descending id whatever the temporal state.
        TemporalState temporalState = platformInstanceActionSearchCriteria.getTemporalState();
        if (temporalState != null) {
            if (temporalState == TemporalState.PAST) {
                compositePredicate.and(platformInstanceAction.status.notIn(LifecycleStatus.PENDING));
            } else if (temporalState == TemporalState.FUTURE) {
                compositePredicate.and(platformInstanceAction.status.eq(LifecycleStatus.PENDING));
            } else if (temporalState == TemporalState.PRESENT) {
                compositePredicate.and(platformInstanceAction.status.eq(LifecycleStatus.IN_PROGRESS));
            }
        }
        // A limit or offset of 0 counts as unset. For example, limit 20 with offset 40 returns the
        // 41st to 60th actions in descending id order.
        if (paginationControl !=null) {
            if (paginationControl.getLimit() !=0) {
                query.limit(paginationControl.getLimit());
            }
            if (paginationControl.getOffset() !=0) {
                query.offset(paginationControl.getOffset());
            }
        }
        query.where(compositePredicate).orderBy(platformInstanceAction.id.desc());

        return query;
    }

    @Override
    public List<PlatformInstanceArtifactPropertyEntity> getPlatformInstanceArtifactProperties(String platformInstanceId) {
        QPlatformInstanceArtifactEntity platformInstanceArtifact = QPlatformInstanceArtifactEntity.platformInstanceArtifactEntity;
        QPlatformInstanceArtifactPropertyEntity platformInstanceArtifactProperty = QPlatformInstanceArtifactPropertyEntity.platformInstanceArtifactPropertyEntity;

        // Properties and artifacts are joined as two roots. Only properties of artifacts still
        // ACTIVE on the given instance are returned, in no defined order.
        JPQLQuery<PlatformInstanceArtifactPropertyEntity> query = from(platformInstanceArtifactProperty, platformInstanceArtifact);

        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(platformInstanceArtifact.instance.externalId.eq(platformInstanceId));
        compositePredicate.and(platformInstanceArtifact.status.eq(EntityState.ACTIVE));
        compositePredicate.and(platformInstanceArtifactProperty.instanceArtifact.eq(platformInstanceArtifact));

        return query.where(compositePredicate).fetch();
    }
    
	@Override
	public List<PlatformInstanceArtifactEntity> getDeployedArtifacts(ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl) {
		return constructDeployedArtifactsQuery(searchCriteria, paginationControl).fetch();
	}

	/**
	 * searchCriteria must be non-null. Artifact name and deployedBy are optional substring
	 * filters, while the ACTIVE status condition is always added.
	 */
	private JPQLQuery<PlatformInstanceArtifactEntity> constructDeployedArtifactsQuery(
			ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl) {

		QPlatformInstanceArtifactEntity instanceArtifactEntity = QPlatformInstanceArtifactEntity.platformInstanceArtifactEntity;

		JPQLQuery<PlatformInstanceArtifactEntity> query = from(instanceArtifactEntity);

		BooleanBuilder compositePredicate = new BooleanBuilder();

		if (searchCriteria.getArtifactName() != null) {
			// Both sides are upper-cased, so "web" finds an artifact named "MyWebApp".
			compositePredicate.and(instanceArtifactEntity.artifactVersion.artifact.name.toUpperCase().like(
					"%" + searchCriteria.getArtifactName().toUpperCase() + "%"));
		}

		if (searchCriteria.getDeployedBy() != null) {
			compositePredicate.and(instanceArtifactEntity.deployedBy.toUpperCase()
					.like("%" + searchCriteria.getDeployedBy().toUpperCase() + "%"));
		}
		compositePredicate.and(instanceArtifactEntity.status.eq(EntityState.ACTIVE));

		if (searchCriteria.getPlatformInstanceId() != null) {
			compositePredicate
					.and(instanceArtifactEntity.instance.externalId.eq(searchCriteria.getPlatformInstanceId()));
		}

		// Uses the same paging rule as the instance-action query: zero means no limit or no
		// offset.
		if (paginationControl != null) {
			if (paginationControl.getLimit() != 0) {
				query.limit(paginationControl.getLimit());
			}
			if (paginationControl.getOffset() != 0) {
				query.offset(paginationControl.getOffset());
			}
		}
		// Sorted by artifact name in descending order, so names later in the alphabet come first.
		query.where(compositePredicate).orderBy(instanceArtifactEntity.artifactVersion.artifact.name.desc());

		return query;
	}

    @Override
    public Set<String> findAssociatedModels(Set<String> hostIds) {
        // Only the model name is projected. Collecting into a HashSet removes repeats, such as one
        // model reached through two hosts or two versions. It also merges different models that
        // share a name.
        return new HashSet<>(constructAssociatedModelsQuery(hostIds).select(QPlatformModelEntity.platformModelEntity.name).fetch());
    }

    private JPQLQuery<PlatformModelEntity> constructAssociatedModelsQuery(Set<String> hostIds) {
        QPlatformModelEntity platformModelEntity = QPlatformModelEntity.platformModelEntity;
        QPlatformModelVersionEntity platformModelVersionEntity = QPlatformModelVersionEntity.platformModelVersionEntity;
        QServiceTemplateEntity serviceTemplateEntity = QServiceTemplateEntity.serviceTemplateEntity;
        QServiceTemplateRevisionEntity serviceTemplateRevisionEntity = QServiceTemplateRevisionEntity.serviceTemplateRevisionEntity;
        QNodeTemplateEntity nodeTemplateEntity = QNodeTemplateEntity.nodeTemplateEntity;
        QNodeTemplatePropertyEntity nodeTemplatePropertyEntity = QNodeTemplatePropertyEntity.nodeTemplatePropertyEntity;

        // Six roots are joined only through equality predicates, forming one chain from a node
        // template property to a platform model.
        JPQLQuery<PlatformModelEntity> query = from(platformModelEntity, nodeTemplatePropertyEntity, nodeTemplateEntity, serviceTemplateEntity, serviceTemplateRevisionEntity, platformModelVersionEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();

        // hostIds must not be null. An empty set gives an IN clause that matches nothing, so no
        // model is returned.
        compositePredicate.and(nodeTemplatePropertyEntity.key.eq("host.id"));
        compositePredicate.and(nodeTemplatePropertyEntity.value.in(hostIds));
        // The chain runs from the property to its node template, then to the template's service
        // template revision and that revision's service template. From there it goes to any model
        // version using that service template, and finally to the version's model.
        compositePredicate.and(nodeTemplateEntity.eq(nodeTemplatePropertyEntity.nodeTemplate));
        compositePredicate.and(serviceTemplateRevisionEntity.serviceTemplate().eq(serviceTemplateEntity));
        compositePredicate.and(nodeTemplateEntity.serviceTemplateRevision.eq(serviceTemplateRevisionEntity));
        compositePredicate.and(platformModelVersionEntity.serviceTemplate().eq(serviceTemplateEntity));
        compositePredicate.and(platformModelVersionEntity.model().eq(platformModelEntity));
        return query.where(compositePredicate);
    }

    @Override
    public List<PlatformInstanceCustomActionEntity> fetchInvokedCustomActions(String instanceId) {
        QPlatformInstanceCustomActionEntity platformInstanceCustomActionEntity = QPlatformInstanceCustomActionEntity.platformInstanceCustomActionEntity;
        // The subquery needs its own alias to range over its own rows. With the default alias, its
        // conditions would refer to the outer row instead of comparing against it.
        QPlatformInstanceCustomActionEntity subQueryEntity = new QPlatformInstanceCustomActionEntity("subQueryEntity");
        JPQLQuery<PlatformInstanceCustomActionEntity> query = from(platformInstanceCustomActionEntity);
        // Subquery for maximum revision number
        JPQLQuery<Integer> maxRevisionSubQuery = from(subQueryEntity)
                .select(subQueryEntity.customActionRevision.revisionNumber.max())
                .where(subQueryEntity.status.eq(EntityState.ACTIVE)
                        .and(subQueryEntity.instance.externalId.eq(instanceId))
                        .and(subQueryEntity.customActionId.eq(platformInstanceCustomActionEntity.customActionId))
                        .and(subQueryEntity.customActionVersion.eq(platformInstanceCustomActionEntity.customActionVersion)));

        // Main query
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(platformInstanceCustomActionEntity.status.eq(EntityState.ACTIVE));
        compositePredicate.and(platformInstanceCustomActionEntity.instance.externalId.eq(instanceId));
        // The subquery is correlated on action id and version, so each pair keeps only its highest
        // ACTIVE revision for this instance. For example, active revisions 1, 2 and 3 of one
        // action and version return only the revision 3 row. Rows tied at that maximum are all
        // returned.
        compositePredicate.and(platformInstanceCustomActionEntity.customActionRevision.revisionNumber.eq(maxRevisionSubQuery));

        // Results are ordered by custom action id, then by ascending version, so all versions of
        // one action sit together.
        return query.where(compositePredicate).orderBy(platformInstanceCustomActionEntity.customActionId.asc(), platformInstanceCustomActionEntity.customActionVersion.version.asc()).fetch();
    }

}
