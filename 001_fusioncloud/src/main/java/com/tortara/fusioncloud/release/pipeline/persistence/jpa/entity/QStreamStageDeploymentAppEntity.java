/*
 * Maps a deployment application record to typed query paths: plain columns such as external id and
 * deployment status, plus links to the platform action, the stage and stream revision apps and the
 * owning stream-stage deployment. Link paths are only created when the PathInits passed in ask for
 * them, so how deep a query can navigate depends on how the instance was built. Every constructor
 * funnels into the three-argument one, which calls the superclass first and then fills the four
 * link fields.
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
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceActionEntity;

/**
 * QStreamStageDeploymentAppEntity is a Querydsl query type for StreamStageDeploymentAppEntity
 */
public class QStreamStageDeploymentAppEntity extends EntityPathBase<StreamStageDeploymentAppEntity> {

    private static final long serialVersionUID = 740150698L;

    /**
     * A root alias gets its direct links and the links directly beneath those; anything deeper
     * needs an instance built with wider inits.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStreamStageDeploymentAppEntity streamStageDeploymentAppEntity = new QStreamStageDeploymentAppEntity("streamStageDeploymentAppEntity");

    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    /**
     * Null unless the inits asked for it; dereferencing a null link field throws
     * NullPointerException instead of building a join.
     */
    public final QPlatformInstanceActionEntity deploymentAction;

    public final EnumPath<com.tortara.fusioncloud.model.enumr.DeploymentStatus> deploymentStatus = createEnum("deploymentStatus", com.tortara.fusioncloud.model.enumr.DeploymentStatus.class);

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QStageRevisionAppEntity stageRevisionApp;

    public final QStreamRevisionAppEntity streamRevisionApp;

    public final QStreamStageDeploymentEntity streamStageDeployment;

    public QStreamStageDeploymentAppEntity(String variable) {
        this(StreamStageDeploymentAppEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamStageDeploymentAppEntity(Path<? extends StreamStageDeploymentAppEntity> path) {
        // A wrapped path takes its inits from PathInits.getFor, which hands back INITS only when
        // the metadata is a root variable and fewer levels when it sits under a parent.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamStageDeploymentAppEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamStageDeploymentAppEntity(PathMetadata metadata, PathInits inits) {
        this(StreamStageDeploymentAppEntity.class, metadata, inits);
    }

    public QStreamStageDeploymentAppEntity(Class<? extends StreamStageDeploymentAppEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each link gets the inits nested under its own property name, so one level is lost per
        // step: from a DIRECT2 root, streamStageDeployment is built with its direct links such as
        // streamStage, but streamStage's own links stay null.
        this.deploymentAction = inits.isInitialized("deploymentAction") ? new QPlatformInstanceActionEntity(forProperty("deploymentAction"), inits.get("deploymentAction")) : null;
        this.stageRevisionApp = inits.isInitialized("stageRevisionApp") ? new QStageRevisionAppEntity(forProperty("stageRevisionApp"), inits.get("stageRevisionApp")) : null;
        this.streamRevisionApp = inits.isInitialized("streamRevisionApp") ? new QStreamRevisionAppEntity(forProperty("streamRevisionApp"), inits.get("streamRevisionApp")) : null;
        this.streamStageDeployment = inits.isInitialized("streamStageDeployment") ? new QStreamStageDeploymentEntity(forProperty("streamStageDeployment"), inits.get("streamStageDeployment")) : null;
    }

}
