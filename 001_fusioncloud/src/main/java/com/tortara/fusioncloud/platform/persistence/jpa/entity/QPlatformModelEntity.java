/*
 * Exposes a platform model's columns and relations as typed Querydsl paths, including its flags,
 * description, versions list, blueprint, owning instance and infrastructure provider selection.
 * Resource-wide paths come from a QResourceEntityBase built on the same metadata and are copied
 * into named fields in the constructor. Relation paths are built only when the PathInits passed
 * down mark them. How far a query can navigate by dot access therefore depends on which
 * constructor and inits created the object.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.QInfrastructureProviderSelectionEmbeddable;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.Date;

/**
 * QPlatformModelEntity is a Querydsl query type for PlatformModelEntity
 */
public class QPlatformModelEntity extends EntityPathBase<PlatformModelEntity> {

    private static final long serialVersionUID = 1029974214L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path using DIRECT2: platformModelEntity.instance.model exists, but
     * platformModelEntity.instance.model.blueprint is null.
     */
    public static final QPlatformModelEntity platformModelEntity = new QPlatformModelEntity("platformModelEntity");

    public final QResourceEntityBase _super;

    public final BooleanPath allowComputation = createBoolean("allowComputation");

    public final BooleanPath autoUpdateOnDeploy = createBoolean("autoUpdateOnDeploy");

    public final QPlatformBlueprintEntity blueprint;

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<Date> createdDate;

    public final StringPath description = createString("description");

    //inherited
    public final StringPath externalId;

    //inherited
    public final NumberPath<Long> id;

    public final QInfrastructureProviderSelectionEmbeddable infrastructureProviderSelection;

    public final QPlatformInstanceEntity instance;

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate;

    public final BooleanPath managedServerIdSync = createBoolean("managedServerIdSync");

    //inherited
    public final StringPath name;

    public final QResourceEntity resourceEntity;

    //inherited
    public final EnumPath<EntityState> status;

    public final BooleanPath useReleaseTags = createBoolean("useReleaseTags");

    /**
     * Always created, even when this object sits at the deepest level, because list paths do not
     * depend on the inits passed to the constructor; their elements get DIRECT2.
     */
    public final ListPath<PlatformModelVersionEntity, QPlatformModelVersionEntity> versions = this.<PlatformModelVersionEntity, QPlatformModelVersionEntity>createList("versions", PlatformModelVersionEntity.class, QPlatformModelVersionEntity.class, PathInits.DIRECT2);

    /**
     * Root constructor giving the full DIRECT2 depth: blueprint, infrastructureProviderSelection
     * and instance are built, along with their own direct relations.
     */
    public QPlatformModelEntity(String variable) {
        this(PlatformModelEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformModelEntity(Path<? extends PlatformModelEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformModelEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformModelEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformModelEntity.class, metadata, inits);
    }

    public QPlatformModelEntity(Class<? extends PlatformModelEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Must run before the assignments below that read from _super, which would otherwise fail
        // with a NullPointerException.
        this._super = new QResourceEntityBase(type, metadata, inits);
        this.blueprint = inits.isInitialized("blueprint") ? new QPlatformBlueprintEntity(forProperty("blueprint"), inits.get("blueprint")) : null;
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.externalId = _super.externalId;
        this.id = _super.id;
        // Unlike the data bag paths in QPlatformInstanceEntity, this nested path receives its own
        // slice of inits, so its inner relations follow the same depth limit.
        this.infrastructureProviderSelection = inits.isInitialized("infrastructureProviderSelection") ? new QInfrastructureProviderSelectionEmbeddable(forProperty("infrastructureProviderSelection"), inits.get("infrastructureProviderSelection")) : null;
        // When this model was reached from QPlatformInstanceEntity.model at the last allowed
        // level, instance is not initialized and stays null. That keeps the two classes from
        // constructing each other forever.
        this.instance = inits.isInitialized("instance") ? new QPlatformInstanceEntity(forProperty("instance"), inits.get("instance")) : null;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        this.resourceEntity = _super.resourceEntity;
        this.status = _super.status;
    }

}
