/*
 * Builds the Querydsl path type for blueprint entities, so queries can name the blueprint's
 * properties as typed paths instead of strings. The constructor does not create the properties
 * shared with the resource base itself. It builds a QResourceEntityBase over the same type,
 * metadata and inits and copies that object's paths into the inherited fields, so both objects
 * refer to the same property under one alias. The blueprint's own properties, description, flavour
 * and the versions list, come from the EntityPathBase factory methods. The other constructors all
 * pass through to the three-argument one.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;

/**
 * QPlatformBlueprintEntity is a Querydsl query type for PlatformBlueprintEntity
 */
public class QPlatformBlueprintEntity extends EntityPathBase<PlatformBlueprintEntity> {

    private static final long serialVersionUID = 1674404784L;

    /**
     * DIRECT2 makes a root instance build referenced entity paths two levels deep; references
     * below that are left unbuilt.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path with the alias "platformBlueprintEntity". A query that needs this entity
     * twice, such as a self-join, must create a second instance with its own variable name, or
     * both uses bind to the same alias.
     */
    public static final QPlatformBlueprintEntity platformBlueprintEntity = new QPlatformBlueprintEntity("platformBlueprintEntity");

    public final QResourceEntityBase _super;

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate;

    public final StringPath description = createString("description");

    //inherited
    public final StringPath externalId;

    public final EnumPath<PlatformFlavour> flavour = createEnum("flavour", PlatformFlavour.class);

    //inherited
    public final NumberPath<Long> id;

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate;

    //inherited
    public final StringPath name;

    public final QResourceEntity resourceEntity;

    //inherited
    public final EnumPath<EntityState> status;

    /**
     * List elements are built with DIRECT2, so conditions written through versions.any() can reach
     * the version's references and one more level below them.
     */
    public final ListPath<PlatformBlueprintVersionEntity, QPlatformBlueprintVersionEntity> versions = this.<PlatformBlueprintVersionEntity, QPlatformBlueprintVersionEntity>createList("versions", PlatformBlueprintVersionEntity.class, QPlatformBlueprintVersionEntity.class, PathInits.DIRECT2);

    public QPlatformBlueprintEntity(String variable) {
        this(PlatformBlueprintEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPlatformBlueprintEntity(Path<? extends PlatformBlueprintEntity> path) {
        // PathInits.getFor chooses the inits from the path's metadata, with INITS as the setting
        // for a root, so a nested path does not inherit the full root depth.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformBlueprintEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformBlueprintEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformBlueprintEntity.class, metadata, inits);
    }

    public QPlatformBlueprintEntity(Class<? extends PlatformBlueprintEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // _super receives this object's metadata rather than this, so each inherited path resolves
        // to the same property under this alias. The inits pass through unchanged, which gives
        // resourceEntity the same depth as this path.
        this._super = new QResourceEntityBase(type, metadata, inits);
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.externalId = _super.externalId;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        this.resourceEntity = _super.resourceEntity;
        this.status = _super.status;
    }

}
