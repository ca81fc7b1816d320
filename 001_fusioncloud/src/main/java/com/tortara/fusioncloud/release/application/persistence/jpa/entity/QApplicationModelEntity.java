/*
 * Querydsl metamodel for ApplicationModelEntity, giving typed paths for its columns and for its
 * links to a blueprint version, an environment type and a service template. As in the blueprint
 * version metamodel, constructors chain to one that creates association paths only where PathInits
 * allow. This class references QApplicationBlueprintVersionEntity, which in turn lists
 * QApplicationModelEntity. The depth limit in PathInits is what stops that mutual reference from
 * being built without end.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QEnvironmentTypeEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateEntity;

import java.util.Date;

/**
 * QApplicationModelEntity is a Querydsl query type for ApplicationModelEntity
 */
public class QApplicationModelEntity extends EntityPathBase<ApplicationModelEntity> {

    private static final long serialVersionUID = 1852824731L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QApplicationModelEntity applicationModelEntity = new QApplicationModelEntity("applicationModelEntity");

    /**
     * Association back to the owning blueprint version; built with the nested inits, so it
     * initialises only the levels that remain.
     */
    public final QApplicationBlueprintVersionEntity abpVersion;

    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    /**
     * Unlike the blueprint version metamodel, where designState is an EnumPath, here it is
     * compared as a plain string.
     */
    public final StringPath designState = createString("designState");

    /**
     * Built without passing inits on, so its own references are not initialised further by this
     * class.
     */
    public final QEnvironmentTypeEntity environmentType;

    public final StringPath externalId = createString("externalId");

    // inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final QServiceTemplateEntity serviceTemplate;

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QApplicationModelEntity(String variable) {
        this(ApplicationModelEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QApplicationModelEntity(Path<? extends ApplicationModelEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QApplicationModelEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QApplicationModelEntity(PathMetadata metadata, PathInits inits) {
        this(ApplicationModelEntity.class, metadata, inits);
    }

    /**
     * Each association is created only when isInitialized returns true for its name, otherwise the
     * field stays null.
     */
    public QApplicationModelEntity(Class<? extends ApplicationModelEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.abpVersion = inits.isInitialized("abpVersion") ? new QApplicationBlueprintVersionEntity(forProperty("abpVersion"), inits.get("abpVersion")) : null;
        this.environmentType = inits.isInitialized("environmentType") ? new QEnvironmentTypeEntity(forProperty("environmentType")) : null;
        this.serviceTemplate = inits.isInitialized("serviceTemplate") ? new QServiceTemplateEntity(forProperty("serviceTemplate"), inits.get("serviceTemplate")) : null;
    }

}
