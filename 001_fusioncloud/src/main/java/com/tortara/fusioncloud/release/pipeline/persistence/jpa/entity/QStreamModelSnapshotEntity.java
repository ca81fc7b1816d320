/*
 * Gives typed Querydsl paths for StreamModelSnapshotEntity: its external id, the audit columns
 * borrowed from QEntityBase, and its set of entries. It has no single-valued associations to
 * build, so it holds no PathInits, and each constructor goes straight to the two-argument
 * EntityPathBase constructor.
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
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QStreamModelSnapshotEntity is a Querydsl query type for StreamModelSnapshotEntity
 */
public class QStreamModelSnapshotEntity extends EntityPathBase<StreamModelSnapshotEntity> {

    private static final long serialVersionUID = 192224071L;

    /**
     * Default root variable "streamModelSnapshotEntity". When the entity must appear twice in one
     * query, create another instance under a different name.
     */
    public static final QStreamModelSnapshotEntity streamModelSnapshotEntity = new QStreamModelSnapshotEntity("streamModelSnapshotEntity");

    /**
     * Parent is this, so the inherited audit paths below share this entity's root rather than a
     * separate one.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Entry query types obtained from this set are built with DIRECT2, so an entry's
     * streamModelSnapshot path is present rather than null.
     */
    public final SetPath<StreamModelSnapshotEntryEntity, QStreamModelSnapshotEntryEntity> properties = this.<StreamModelSnapshotEntryEntity, QStreamModelSnapshotEntryEntity>createSet("properties", StreamModelSnapshotEntryEntity.class, QStreamModelSnapshotEntryEntity.class, PathInits.DIRECT2);

    public QStreamModelSnapshotEntity(String variable) {
        super(StreamModelSnapshotEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QStreamModelSnapshotEntity(Path<? extends StreamModelSnapshotEntity> path) {
        // Uses the path's own type, so a subclass path keeps its runtime class.
        super(path.getType(), path.getMetadata());
    }

    public QStreamModelSnapshotEntity(PathMetadata metadata) {
        super(StreamModelSnapshotEntity.class, metadata);
    }

}
