/*
 * Defines QueryDSL paths for StageRevisionAppEntity, which ties a stage revision to an application
 * model together with a revision number of that model. The id and audit paths alias a QEntityBase
 * built over this path. appModel and stageRevision are nested path objects that the full
 * constructor builds when the depth permits. QStageRevisionEntity exposes a set of these through
 * its applications path.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationModelEntity;

public class QStageRevisionAppEntity extends EntityPathBase<StageRevisionAppEntity> {

    private static final long serialVersionUID = 1721085748L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStageRevisionAppEntity stageRevisionAppEntity = new QStageRevisionAppEntity("stageRevisionAppEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final QApplicationModelEntity appModel;

    /**
     * Plain integer path beside the appModel reference. Comparing it needs no navigation, whereas
     * the fields of appModel are reached through the nested path object.
     */
    public final NumberPath<Integer> appModelRevisionNumber = createNumber("appModelRevisionNumber", Integer.class);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QStageRevisionEntity stageRevision;

    public QStageRevisionAppEntity(String variable) {
        this(StageRevisionAppEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStageRevisionAppEntity(Path<? extends StageRevisionAppEntity> path) {
        // Wraps an existing path, such as a join alias, and reuses its type and metadata. A nested
        // path gets the shallower setting that PathInits.getFor returns.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStageRevisionAppEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStageRevisionAppEntity(PathMetadata metadata, PathInits inits) {
        this(StageRevisionAppEntity.class, metadata, inits);
    }

    public QStageRevisionAppEntity(Class<? extends StageRevisionAppEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each child receives inits.get for its own property, so one level less of depth remains.
        // When this object is an element of QStageRevisionEntity.applications, that set was
        // created with DIRECT2, so both references are built.
        this.appModel = inits.isInitialized("appModel") ? new QApplicationModelEntity(forProperty("appModel"), inits.get("appModel")) : null;
        this.stageRevision = inits.isInitialized("stageRevision") ? new QStageRevisionEntity(forProperty("stageRevision"), inits.get("stageRevision")) : null;
    }

}
