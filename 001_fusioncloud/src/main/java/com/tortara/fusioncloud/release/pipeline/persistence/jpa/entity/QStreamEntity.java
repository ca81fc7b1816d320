/*
 * Lets typed Querydsl queries refer to StreamEntity properties as path objects instead of
 * property-name strings. Scalar paths are built with createString, createEnum and createNumber as
 * fields initialise. Audit paths are borrowed from the QEntityBase held in _super. The three
 * single-valued associations are built last, in the full constructor, which every other
 * constructor funnels into. Each association field stays null unless the PathInits handed in asks
 * for it, so how deep a path chain can go depends on which constructor made the root.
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
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintVersionEntity;

import java.util.Date;

/**
 * QStreamEntity is a Querydsl query type for StreamEntity
 */
public class QStreamEntity extends EntityPathBase<StreamEntity> {

    private static final long serialVersionUID = -455683700L;

    /**
     * Root instances build their associations two levels deep. For example,
     * streamEntity.platformBlueprint is created and gets its own associations, but those get none
     * of their own.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable named "streamEntity". A query that needs this entity twice, such as a
     * self join, must create a second instance with another variable name so the two aliases
     * differ.
     */
    public static final QStreamEntity streamEntity = new QStreamEntity("streamEntity");

    /**
     * Built with this as parent, so id, createdBy and the other audit paths below are the same
     * objects QEntityBase creates, rooted at this entity's path.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Element query types reached through this set are built with DIRECT2, so an element's own
     * associations are usable two levels down.
     */
    public final SetPath<StreamAppEntity, QStreamAppEntity> applications = this.<StreamAppEntity, QStreamAppEntity>createSet("applications", StreamAppEntity.class, QStreamAppEntity.class, PathInits.DIRECT2);

    public final EnumPath<Behaviour> behaviour = createEnum("behaviour", Behaviour.class);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final NumberPath<Integer> pbRevisionNumber = createNumber("pbRevisionNumber", Integer.class);

    /**
     * Assigned only in the last constructor, and null when the supplied inits do not include
     * "pbVersion".
     */
    public final QPlatformBlueprintVersionEntity pbVersion;

    public final QPlatformBlueprintEntity platformBlueprint;

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final QStreamTypeEntity streamType;

    public QStreamEntity(String variable) {
        this(StreamEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamEntity(Path<? extends StreamEntity> path) {
        // Keeps the given path's runtime type, so a subclass path stays typed as that subclass.
        // PathInits.getFor returns INITS only for a root path and a shallower setting for a nested
        // one.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamEntity(PathMetadata metadata, PathInits inits) {
        this(StreamEntity.class, metadata, inits);
    }

    public QStreamEntity(Class<? extends StreamEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Passes the nested part of inits down. With the root's DIRECT2, the blueprint version
        // builds its own associations once more and then stops.
        this.pbVersion = inits.isInitialized("pbVersion") ? new QPlatformBlueprintVersionEntity(forProperty("pbVersion"), inits.get("pbVersion")) : null;
        this.platformBlueprint = inits.isInitialized("platformBlueprint") ? new QPlatformBlueprintEntity(forProperty("platformBlueprint"), inits.get("platformBlueprint")) : null;
        // Unlike the two blueprint paths, streamType receives no inits from here, so nothing
        // beneath it is initialised by this constructor.
        this.streamType = inits.isInitialized("streamType") ? new QStreamTypeEntity(forProperty("streamType")) : null;
    }

}
