/*
 * Offers QueryDSL paths for StageRevisionEntity: integer revision counters, references to a data
 * bag, a platform model version and a stream stage, and two sets, applications and
 * streamStageDeployments. The references are built in the full constructor subject to the inits.
 * The set paths exist from field initialization and produce element paths on demand. The id and
 * audit paths are those of a QEntityBase built over this same path.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformModelVersionEntity;

public class QStageRevisionEntity extends EntityPathBase<StageRevisionEntity> {

    private static final long serialVersionUID = -1136495597L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Root alias named after the entity. A second, independent alias for a self-join is made with
     * new QStageRevisionEntity("other").
     */
    public static final QStageRevisionEntity stageRevisionEntity = new QStageRevisionEntity("stageRevisionEntity");

    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Elements are built with DIRECT2, so applications.any().appModel is available inside a
     * collection predicate. any() matches when at least one element satisfies the predicate.
     */
    public final SetPath<StageRevisionAppEntity, QStageRevisionAppEntity> applications = this.<StageRevisionAppEntity, QStageRevisionAppEntity>createSet("applications", StageRevisionAppEntity.class, QStageRevisionAppEntity.class, PathInits.DIRECT2);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final QDataBagEntity dataBag;

    public final NumberPath<Integer> dataBagRevisionNumber = createNumber("dataBagRevisionNumber", Integer.class);

    //inherited
    public final NumberPath<Long> id = _super.id;

    /**
     * revisionNumber, intermediateRevisionNumber, dataBagRevisionNumber and pmRevisionNumber are
     * independent Integer paths, and each can be compared on its own. For example,
     * revisionNumber.goe(2) keeps revisions numbered 2 and up.
     */
    public final NumberPath<Integer> intermediateRevisionNumber = createNumber("intermediateRevisionNumber", Integer.class);

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final NumberPath<Integer> pmRevisionNumber = createNumber("pmRevisionNumber", Integer.class);

    public final QPlatformModelVersionEntity pmVersion;

    public final NumberPath<Integer> revisionNumber = createNumber("revisionNumber", Integer.class);

    public final QStreamStageEntity streamStage;

    /**
     * Created like applications, with DIRECT2 for its element paths.
     */
    public final SetPath<StreamStageDeploymentEntity, QStreamStageDeploymentEntity> streamStageDeployments = this.<StreamStageDeploymentEntity, QStreamStageDeploymentEntity>createSet("streamStageDeployments", StreamStageDeploymentEntity.class, QStreamStageDeploymentEntity.class, PathInits.DIRECT2);

    public QStageRevisionEntity(String variable) {
        this(StageRevisionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStageRevisionEntity(Path<? extends StageRevisionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStageRevisionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStageRevisionEntity(PathMetadata metadata, PathInits inits) {
        this(StageRevisionEntity.class, metadata, inits);
    }

    public QStageRevisionEntity(Class<? extends StageRevisionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // dataBag gets no child inits. pmVersion and streamStage pass inits.get(...), so they can
        // carry one further level of references when the remaining setting allows it.
        this.dataBag = inits.isInitialized("dataBag") ? new QDataBagEntity(forProperty("dataBag")) : null;
        this.pmVersion = inits.isInitialized("pmVersion") ? new QPlatformModelVersionEntity(forProperty("pmVersion"), inits.get("pmVersion")) : null;
        this.streamStage = inits.isInitialized("streamStage") ? new QStreamStageEntity(forProperty("streamStage"), inits.get("streamStage")) : null;
    }

}
