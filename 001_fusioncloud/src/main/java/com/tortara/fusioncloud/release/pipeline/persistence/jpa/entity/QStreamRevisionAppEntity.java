/*
 * Gives typed Querydsl paths for StreamRevisionAppEntity: sequence, abpRevisionNumber, the audit
 * columns, the application blueprint version, and the owning stream revision. Every constructor
 * ends in the three-argument one. That constructor builds each association path only when the
 * PathInits includes it, and passes the nested part of the inits down. From the default root,
 * streamRevision and streamRevision.stream are built, but streamRevision.stream.platformBlueprint
 * is null because DIRECT2 covers only two levels.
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
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;

import java.util.Date;

/**
 * QStreamRevisionAppEntity is a Querydsl query type for StreamRevisionAppEntity
 */
public class QStreamRevisionAppEntity extends EntityPathBase<StreamRevisionAppEntity> {

    private static final long serialVersionUID = -897279360L;

    /**
     * Depth of association initialisation used when this type is the root of a query: two levels.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable "streamRevisionAppEntity". Joining the same entity twice needs a
     * second, differently named instance.
     */
    public static final QStreamRevisionAppEntity streamRevisionAppEntity = new QStreamRevisionAppEntity("streamRevisionAppEntity");

    /**
     * Shares this path as parent, so the inherited audit paths are rooted here.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final NumberPath<Integer> abpRevisionNumber = createNumber("abpRevisionNumber", Integer.class);

    /**
     * Set only in the last constructor, and null when inits exclude "abpVersion".
     */
    public final QApplicationBlueprintVersionEntity abpVersion;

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

    public final NumberPath<Integer> sequence = createNumber("sequence", Integer.class);

    public final QStreamRevisionEntity streamRevision;

    public QStreamRevisionAppEntity(String variable) {
        this(StreamRevisionAppEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamRevisionAppEntity(Path<? extends StreamRevisionAppEntity> path) {
        // The path's own type is kept. getFor gives INITS only at a root; nested paths receive
        // shallower inits and so may have null associations.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamRevisionAppEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamRevisionAppEntity(PathMetadata metadata, PathInits inits) {
        this(StreamRevisionAppEntity.class, metadata, inits);
    }

    public QStreamRevisionAppEntity(Class<? extends StreamRevisionAppEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.abpVersion = inits.isInitialized("abpVersion") ? new QApplicationBlueprintVersionEntity(forProperty("abpVersion"), inits.get("abpVersion")) : null;
        // At the root, inits.get yields one remaining level. QStreamRevisionEntity therefore
        // builds its stream and pbVersion, but passes nothing further, leaving
        // stream.platformBlueprint null.
        this.streamRevision = inits.isInitialized("streamRevision") ? new QStreamRevisionEntity(forProperty("streamRevision"), inits.get("streamRevision")) : null;
    }

}
