/*
 * Exposes a platform template's columns and relations as typed Querydsl paths, such as category,
 * description and designState. Resource-wide paths, including id, name, status and externalId,
 * come from a QResourceEntityBase built on the same type, metadata and inits, and are copied into
 * this object's fields. serviceTemplate is the one relation here built from the inits, and it is
 * null when they do not mark it.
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
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.PlatformTemplateCategory;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.QServiceTemplateEntity;

import java.util.Date;

/**
 * QPlatformTemplateEntity is a Querydsl query type for PlatformTemplateEntity
 */
public class QPlatformTemplateEntity extends EntityPathBase<PlatformTemplateEntity> {

    private static final long serialVersionUID = 19636835L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path; serviceTemplate is built for it and, through DIRECT2, that template's own
     * direct relations as well.
     */
    public static final QPlatformTemplateEntity platformTemplateEntity = new QPlatformTemplateEntity("platformTemplateEntity");

    public final QResourceEntityBase _super;

    public final EnumPath<PlatformTemplateCategory> category = createEnum("category", PlatformTemplateCategory.class);

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<Date> createdDate;

    public final StringPath description = createString("description");

    public final EnumPath<DesignState> designState = createEnum("designState", DesignState.class);

    //inherited
    public final StringPath externalId;

    //inherited
    public final NumberPath<Long> id;

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate;

    //inherited
    public final StringPath name;

    public final QResourceEntity resourceEntity;

    public final QServiceTemplateEntity serviceTemplate;

    //inherited
    public final EnumPath<EntityState> status;

    public QPlatformTemplateEntity(String variable) {
        this(PlatformTemplateEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Adopts an existing path's type and metadata, so the depth comes from PathInits.getFor rather
     * than always being DIRECT2.
     */
    public QPlatformTemplateEntity(Path<? extends PlatformTemplateEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPlatformTemplateEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPlatformTemplateEntity(PathMetadata metadata, PathInits inits) {
        this(PlatformTemplateEntity.class, metadata, inits);
    }

    public QPlatformTemplateEntity(Class<? extends PlatformTemplateEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built first because every inherited field assigned below reads from it; sharing this
        // object's metadata, its paths address the same alias as this object.
        this._super = new QResourceEntityBase(type, metadata, inits);
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.externalId = _super.externalId;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        // resourceEntity comes from _super rather than from an inits check here, so whether it is
        // built follows QResourceEntityBase's own handling of the same inits.
        this.resourceEntity = _super.resourceEntity;
        // Receives inits.get("serviceTemplate"), one level shallower than this object's inits,
        // which bounds how deep the template path is built.
        this.serviceTemplate = inits.isInitialized("serviceTemplate") ? new QServiceTemplateEntity(forProperty("serviceTemplate"), inits.get("serviceTemplate")) : null;
        this.status = _super.status;
    }

}
