/*
 * Gives typed Querydsl paths for StreamStageActionExecutionEntity: the execution log, external id,
 * build status enum, the audit columns, and associations to an action and to a stream stage
 * deployment. Constructors delegate to the three-argument one, which reads the PathInits to decide
 * which association paths exist. The action path gets only metadata. The deployment path gets the
 * nested inits, so from a root it can build its own associations one level further.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;

import java.util.Date;

/**
 * QStreamStageActionExecutionEntity is a Querydsl query type for StreamStageActionExecutionEntity
 */
public class QStreamStageActionExecutionEntity extends EntityPathBase<StreamStageActionExecutionEntity> {

    private static final long serialVersionUID = 1862723280L;

    /**
     * Root instances initialise associations two levels deep.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable "streamStageActionExecutionEntity". A second alias of this entity in
     * one query needs its own instance.
     */
    public static final QStreamStageActionExecutionEntity streamStageActionExecutionEntity = new QStreamStageActionExecutionEntity("streamStageActionExecutionEntity");

    /**
     * Parent is this, so the inherited audit paths share this entity's root.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Null when inits do not name "action". Assigned in the last constructor.
     */
    public final QActionEntity action;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath executionLog = createString("executionLog");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final EnumPath<BuildStatus> status = createEnum("status", BuildStatus.class);

    /**
     * Null when inits do not name "streamStageDeployment". From the default root it is present.
     */
    public final QStreamStageDeploymentEntity streamStageDeployment;

    public QStreamStageActionExecutionEntity(String variable) {
        this(StreamStageActionExecutionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamStageActionExecutionEntity(Path<? extends StreamStageActionExecutionEntity> path) {
        // Keeps the given path's runtime type. getFor returns INITS only at a root, so nested
        // instances may leave both associations null.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamStageActionExecutionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamStageActionExecutionEntity(PathMetadata metadata, PathInits inits) {
        this(StreamStageActionExecutionEntity.class, metadata, inits);
    }

    public QStreamStageActionExecutionEntity(Class<? extends StreamStageActionExecutionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // No inits are passed, so any associations below action are not built from here.
        this.action = inits.isInitialized("action") ? new QActionEntity(forProperty("action")) : null;
        // Hands down one remaining level when the root uses DIRECT2. Associations two steps below
        // this entity exist, and those three steps below are null.
        this.streamStageDeployment = inits.isInitialized("streamStageDeployment") ? new QStreamStageDeploymentEntity(forProperty("streamStageDeployment"), inits.get("streamStageDeployment")) : null;
    }

}
