/*
 * Gives typed Querydsl paths for StreamModelSnapshotEntryEntity: a property name, its value, the
 * audit columns and the owning snapshot. Every constructor chains down to the three-argument one,
 * which consults the PathInits to decide whether the streamModelSnapshot path is created. The
 * snapshot type holds only a set and no single associations. Its path is therefore built without
 * inits, and construction stops there.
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

import java.util.Date;

/**
 * QStreamModelSnapshotEntryEntity is a Querydsl query type for StreamModelSnapshotEntryEntity
 */
public class QStreamModelSnapshotEntryEntity extends EntityPathBase<StreamModelSnapshotEntryEntity> {

    private static final long serialVersionUID = -1096941039L;

    /**
     * Root instances initialise associations two levels down. Here the only single-valued
     * association is streamModelSnapshot, so streamModelSnapshotEntryEntity.streamModelSnapshot is
     * never null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable "streamModelSnapshotEntryEntity". Aliasing the entity a second time in
     * one query needs a new instance with its own name.
     */
    public static final QStreamModelSnapshotEntryEntity streamModelSnapshotEntryEntity = new QStreamModelSnapshotEntryEntity("streamModelSnapshotEntryEntity");

    /**
     * Audit paths below are taken from this instance, so they hang off this entity's path.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath propertyName = createString("propertyName");

    public final QStreamModelSnapshotEntity streamModelSnapshot;

    public final StringPath value = createString("value");

    public QStreamModelSnapshotEntryEntity(String variable) {
        this(StreamModelSnapshotEntryEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamModelSnapshotEntryEntity(Path<? extends StreamModelSnapshotEntryEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamModelSnapshotEntryEntity(PathMetadata metadata) {
        // For a nested path, getFor supplies shallower inits than INITS, which can leave
        // streamModelSnapshot null deeper in a chain.
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamModelSnapshotEntryEntity(PathMetadata metadata, PathInits inits) {
        this(StreamModelSnapshotEntryEntity.class, metadata, inits);
    }

    public QStreamModelSnapshotEntryEntity(Class<? extends StreamModelSnapshotEntryEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null when the inits leave out "streamModelSnapshot". Code that follows a nested entry
        // path should expect that.
        this.streamModelSnapshot = inits.isInitialized("streamModelSnapshot") ? new QStreamModelSnapshotEntity(forProperty("streamModelSnapshot")) : null;
    }

}
