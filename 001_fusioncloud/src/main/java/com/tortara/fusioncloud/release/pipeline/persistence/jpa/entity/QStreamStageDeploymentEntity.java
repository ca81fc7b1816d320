/*
 * Exposes a stream-stage deployment's columns and links as typed query paths: status, comment,
 * external id, the scheduled, start and end times, collections of action executions and
 * applications, and links to the platform action, stage revision, model snapshot, stream revision
 * and stream stage. The collection paths are created at field initialization, while the five
 * single links are built in the last constructor only as far as the PathInits allow. All other
 * constructors route there, choosing inits according to where the metadata sits.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceActionEntity;

/**
 * QStreamStageDeploymentEntity is a Querydsl query type for StreamStageDeploymentEntity
 */
public class QStreamStageDeploymentEntity extends EntityPathBase<StreamStageDeploymentEntity> {

    private static final long serialVersionUID = -1645880995L;

    /**
     * A root alias gets its direct links and one level beneath them; any link past that is left
     * null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStreamStageDeploymentEntity streamStageDeploymentEntity = new QStreamStageDeploymentEntity("streamStageDeploymentEntity");

    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Collection paths carry their own DIRECT2 inits, so an element path reached through them
     * starts again with two link levels, whatever depth this instance was built at.
     */
    public final ListPath<StreamStageActionExecutionEntity, QStreamStageActionExecutionEntity> actionExecutions = this.<StreamStageActionExecutionEntity, QStreamStageActionExecutionEntity>createList("actionExecutions", StreamStageActionExecutionEntity.class, QStreamStageActionExecutionEntity.class, PathInits.DIRECT2);

    public final SetPath<StreamStageDeploymentAppEntity, QStreamStageDeploymentAppEntity> applications = this.<StreamStageDeploymentAppEntity, QStreamStageDeploymentAppEntity>createSet("applications", StreamStageDeploymentAppEntity.class, QStreamStageDeploymentAppEntity.class, PathInits.DIRECT2);

    public final StringPath comment = createString("comment");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final EnumPath<com.tortara.fusioncloud.model.enumr.DeploymentStatus> deploymentStatus = createEnum("deploymentStatus", com.tortara.fusioncloud.model.enumr.DeploymentStatus.class);

    public final DateTimePath<java.util.Date> endDateTime = createDateTime("endDateTime", java.util.Date.class);

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QPlatformInstanceActionEntity platformAction;

    public final DateTimePath<java.util.Date> scheduledDateTime = createDateTime("scheduledDateTime", java.util.Date.class);

    public final QStageRevisionEntity stageRevision;

    public final DateTimePath<java.util.Date> startDateTime = createDateTime("startDateTime", java.util.Date.class);

    public final QStreamModelSnapshotEntity streamModelSnapshot;

    public final QStreamRevisionEntity streamRevision;

    public final QStreamStageEntity streamStage;

    public QStreamStageDeploymentEntity(String variable) {
        this(StreamStageDeploymentEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamStageDeploymentEntity(Path<? extends StreamStageDeploymentEntity> path) {
        // Wraps an existing path of this type, keeping its runtime type and metadata; a path that
        // has a parent is given fewer link levels than a root.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamStageDeploymentEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamStageDeploymentEntity(PathMetadata metadata, PathInits inits) {
        this(StreamStageDeploymentEntity.class, metadata, inits);
    }

    public QStreamStageDeploymentEntity(Class<? extends StreamStageDeploymentEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each link is built only if the inits name it, and it receives the inits nested under its
        // own name. A root built with DIRECT2 therefore gives platformAction its direct links,
        // while the links below those stay null.
        this.platformAction = inits.isInitialized("platformAction") ? new QPlatformInstanceActionEntity(forProperty("platformAction"), inits.get("platformAction")) : null;
        this.stageRevision = inits.isInitialized("stageRevision") ? new QStageRevisionEntity(forProperty("stageRevision"), inits.get("stageRevision")) : null;
        // Unlike the other links, the snapshot path is built from its property metadata alone,
        // with no inits handed on, so how far it can be navigated is left to that class's own
        // constructor.
        this.streamModelSnapshot = inits.isInitialized("streamModelSnapshot") ? new QStreamModelSnapshotEntity(forProperty("streamModelSnapshot")) : null;
        this.streamRevision = inits.isInitialized("streamRevision") ? new QStreamRevisionEntity(forProperty("streamRevision"), inits.get("streamRevision")) : null;
        this.streamStage = inits.isInitialized("streamStage") ? new QStreamStageEntity(forProperty("streamStage"), inits.get("streamStage")) : null;
    }

}
