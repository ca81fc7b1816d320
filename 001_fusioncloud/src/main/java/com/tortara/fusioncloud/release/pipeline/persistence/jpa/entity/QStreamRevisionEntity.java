/*
 * Gives typed Querydsl paths for StreamRevisionEntity: revision numbers, the audit columns, its
 * set of revision applications, and single associations to a platform blueprint version and to its
 * stream. Each constructor converges on the three-argument one, which creates pbVersion and stream
 * only if the PathInits includes them, handing each its nested inits. Set elements are not built
 * here; they are created on demand with their own DIRECT2 inits.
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
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintVersionEntity;

import java.util.Date;

/**
 * QStreamRevisionEntity is a Querydsl query type for StreamRevisionEntity
 */
public class QStreamRevisionEntity extends EntityPathBase<StreamRevisionEntity> {

    private static final long serialVersionUID = -789566393L;

    /**
     * Root instances initialise associations two levels deep.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable "streamRevisionEntity". A second alias of this entity in the same
     * query needs its own instance.
     */
    public static final QStreamRevisionEntity streamRevisionEntity = new QStreamRevisionEntity("streamRevisionEntity");

    /**
     * Parent is this, so the inherited audit paths below share this entity's root.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Application element types reached from this set get DIRECT2, so an element's streamRevision
     * and abpVersion paths exist.
     */
    public final SetPath<StreamRevisionAppEntity, QStreamRevisionAppEntity> applications = this.<StreamRevisionAppEntity, QStreamRevisionAppEntity>createSet("applications", StreamRevisionAppEntity.class, QStreamRevisionAppEntity.class, PathInits.DIRECT2);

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

    public final NumberPath<Integer> pbRevisionNumber = createNumber("pbRevisionNumber", Integer.class);

    public final QPlatformBlueprintVersionEntity pbVersion;

    public final NumberPath<Integer> revisionNumber = createNumber("revisionNumber", Integer.class);

    /**
     * Null unless the inits include "stream". From the default root it is built, and its blueprint
     * associations are built one level more.
     */
    public final QStreamEntity stream;

    public QStreamRevisionEntity(String variable) {
        this(StreamRevisionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamRevisionEntity(Path<? extends StreamRevisionEntity> path) {
        // Keeps the subclass type of the given path. The inits come from getFor, which is full
        // depth only for a root.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamRevisionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamRevisionEntity(PathMetadata metadata, PathInits inits) {
        this(StreamRevisionEntity.class, metadata, inits);
    }

    public QStreamRevisionEntity(Class<? extends StreamRevisionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.pbVersion = inits.isInitialized("pbVersion") ? new QPlatformBlueprintVersionEntity(forProperty("pbVersion"), inits.get("pbVersion")) : null;
        // Hands down the remainder of inits. Starting from DIRECT2, stream.platformBlueprint
        // exists but stream.platformBlueprint's own associations do not.
        this.stream = inits.isInitialized("stream") ? new QStreamEntity(forProperty("stream"), inits.get("stream")) : null;
    }

}
