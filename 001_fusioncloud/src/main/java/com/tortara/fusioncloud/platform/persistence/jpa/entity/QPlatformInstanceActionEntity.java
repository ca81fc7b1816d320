/*
 * Describes platform instance actions as Querydsl paths. It covers scalar columns for the action's
 * flags, blueprint and model revision numbers, command text, timing and lifecycle status. It also
 * has references to the instance, the execution log and three raw content records. Audit and id
 * paths come from a QEntityBase built over this instance, while externalId is declared here as
 * this entity's own string column. The five reference paths are final and are set in the
 * constructor only when the inits include them. Any of them can be null on an instance that sits
 * deeper than the inits reach, and no accessor exists that builds them later.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;

/**
 * QPlatformInstanceActionEntity is a Querydsl query type for PlatformInstanceActionEntity
 */
public class QPlatformInstanceActionEntity extends EntityPathBase<PlatformInstanceActionEntity> {

    private static final long serialVersionUID = 164799444L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPlatformInstanceActionEntity platformInstanceActionEntity = new QPlatformInstanceActionEntity("platformInstanceActionEntity");

    /**
     * Keep this declaration above the inherited fields: they read _super in their initializers,
     * which run top to bottom after super(...).
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final BooleanPath allowComputation = createBoolean("allowComputation");

    public final StringPath appBlueprintExternalId = createString("appBlueprintExternalId");

    public final NumberPath<Integer> appBlueprintRevisionNo = createNumber("appBlueprintRevisionNo", Integer.class);

    public final StringPath appBlueprintVersionNo = createString("appBlueprintVersionNo");

    public final StringPath appModelExternalId = createString("appModelExternalId");

    public final NumberPath<Integer> appModelRevisionNo = createNumber("appModelRevisionNo", Integer.class);

    public final BooleanPath aws = createBoolean("aws");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final EnumPath<DeploymentBehaviour> deploymentBehaviour = createEnum("deploymentBehaviour", DeploymentBehaviour.class);

    public final BooleanPath deployPublishedReleases = createBoolean("deployPublishedReleases");

    public final BooleanPath dryRun = createBoolean("dryRun");

    public final DateTimePath<java.util.Date> endDateTime = createDateTime("endDateTime", java.util.Date.class);

    /**
     * Null when the inits omit "executionLog". A query that touches it must start from a root or
     * from a path built with enough depth.
     */
    public final QExecutionLogEntity executionLog;

    public final StringPath externalId = createString("externalId");

    public final BooleanPath fmw = createBoolean("fmw");

    /**
     * Typed as a reference path to QRawContentEntity, not as a number. Conditions on it therefore
     * go through that type's paths.
     */
    public final QRawContentEntity futureConfigurationId;

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final QPlatformInstanceEntity instance;

    public final BooleanPath isExisting = createBoolean("isExisting");

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath limitToNodes = createString("limitToNodes");

    public final StringPath mystArguments = createString("mystArguments");

    public final StringPath mystCommand = createString("mystCommand");

    public final StringPath notes = createString("notes");

    /**
     * A plain number column, not a reference path. Relating it to another row needs an explicit
     * condition such as parentId.eq(other.id) instead of a join through a path.
     */
    public final NumberPath<Long> parentId = createNumber("parentId", Long.class);

    public final NumberPath<Integer> platformBlueprintRevisionNo = createNumber("platformBlueprintRevisionNo", Integer.class);

    public final NumberPath<Integer> platformModelRevisionNo = createNumber("platformModelRevisionNo", Integer.class);

    public final StringPath platformModelVersionNo = createString("platformModelVersionNo");

    public final QRawContentEntity presentConfigurationId;

    public final BooleanPath reprovision = createBoolean("reprovision");

    public final BooleanPath restartRequired = createBoolean("restartRequired");

    public final DateTimePath<java.util.Date> startDateTime = createDateTime("startDateTime", java.util.Date.class);

    public final EnumPath<LifecycleStatus> status = createEnum("status", LifecycleStatus.class);

    public final StringPath streamModelSnapshotId = createString("streamModelSnapshotId");

    public final QRawContentEntity supportArtifact;

    public final BooleanPath terminateNodesOnFailure = createBoolean("terminateNodesOnFailure");

    /**
     * This enum path shares its name with the constructor parameter type, which is the Java class.
     * Inside the constructor the parameter shadows this field.
     */
    public final EnumPath<PlatformInstanceActionType> type = createEnum("type", PlatformInstanceActionType.class);

    public QPlatformInstanceActionEntity(String variable) {
        this(PlatformInstanceActionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformInstanceActionEntity(Path<? extends PlatformInstanceActionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformInstanceActionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformInstanceActionEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformInstanceActionEntity.class, metadata, inits);
    }

    public QPlatformInstanceActionEntity(Class<? extends PlatformInstanceActionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // executionLog gets no nested inits, so its depth is chosen by that type from its metadata
        // alone. The other four references pass inits.get(name) and go one level shallower than
        // this path.
        this.executionLog = inits.isInitialized("executionLog") ? new QExecutionLogEntity(forProperty("executionLog")) : null;
        this.futureConfigurationId = inits.isInitialized("futureConfigurationId") ? new QRawContentEntity(forProperty("futureConfigurationId"), inits.get("futureConfigurationId")) : null;
        // Example: from the static root the inits are DIRECT2, so instance is built with one level
        // left. Its own references exist, but their references are not built.
        this.instance = inits.isInitialized("instance") ? new QPlatformInstanceEntity(forProperty("instance"), inits.get("instance")) : null;
        this.presentConfigurationId = inits.isInitialized("presentConfigurationId") ? new QRawContentEntity(forProperty("presentConfigurationId"), inits.get("presentConfigurationId")) : null;
        this.supportArtifact = inits.isInitialized("supportArtifact") ? new QRawContentEntity(forProperty("supportArtifact"), inits.get("supportArtifact")) : null;
    }

}
