/*
 * Describes a custom action invocation tied to a platform instance as typed Querydsl paths, so
 * queries can filter and sort on its fields without string property names. Scalar paths are built
 * from this object's metadata, while audit and id paths are borrowed from a QEntityBase built over
 * the same object. The three relation paths are built only as deep as the PathInits passed in
 * allow. Every constructor funnels into the last one, which does that work.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QMystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QMystCustomActionVersionEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QPlatformInstanceCustomActionEntity is a Querydsl query type for PlatformInstanceCustomActionEntity
 */
public class QPlatformInstanceCustomActionEntity extends EntityPathBase<PlatformInstanceCustomActionEntity> {

    private static final long serialVersionUID = 910270885L;

    /**
     * DIRECT2 marks direct relations and their own direct relations as initialized. From a root
     * variable, customActionRevision, customActionVersion and instance are built one level down,
     * their children one level further, and anything deeper is left null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path for queries that need one alias of this entity; build another with the
     * String constructor when two aliases appear in one query.
     */
    public static final QPlatformInstanceCustomActionEntity platformInstanceCustomActionEntity = new QPlatformInstanceCustomActionEntity("platformInstanceCustomActionEntity");

    /**
     * Field initializers run in textual order, so _super must stay above the inherited fields that
     * read from it, or construction would throw a NullPointerException.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final NumberPath<Long> customActionId = createNumber("customActionId", Long.class);

    public final QMystCustomActionRevisionEntity customActionRevision;

    public final QMystCustomActionVersionEntity customActionVersion;

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final QPlatformInstanceEntity instance;

    public final DateTimePath<Date> invocationDate = createDateTime("invocationDate", Date.class);

    public final StringPath invokedBy = createString("invokedBy");

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final NumberPath<Long> platformInstanceActionId = createNumber("platformInstanceActionId", Long.class);

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QPlatformInstanceCustomActionEntity(String variable) {
        this(PlatformInstanceCustomActionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformInstanceCustomActionEntity(Path<? extends PlatformInstanceCustomActionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformInstanceCustomActionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformInstanceCustomActionEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformInstanceCustomActionEntity.class, metadata, inits);
    }

    public QPlatformInstanceCustomActionEntity(Class<? extends PlatformInstanceCustomActionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A relation not marked in inits stays null, so reaching it beyond the configured depth
        // needs a new root path or a join alias instead.
        this.customActionRevision = inits.isInitialized("customActionRevision") ? new QMystCustomActionRevisionEntity(forProperty("customActionRevision"), inits.get("customActionRevision")) : null;
        this.customActionVersion = inits.isInitialized("customActionVersion") ? new QMystCustomActionVersionEntity(forProperty("customActionVersion"), inits.get("customActionVersion")) : null;
        // Trace from the static root: instance is initialized, QPlatformInstanceEntity gets one
        // level of inits and builds model, and QPlatformModelEntity gets none, so
        // platformInstanceCustomActionEntity.instance.model.blueprint is null.
        this.instance = inits.isInitialized("instance") ? new QPlatformInstanceEntity(forProperty("instance"), inits.get("instance")) : null;
    }

}
