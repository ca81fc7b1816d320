/*
 * Query paths for ResourceEntity: scalar columns including the EntityState status and a free-form
 * type string, a single environmentType reference and a workspaceResources set that crosses into
 * the workspace package. Other query types embed it, such as the resource field of
 * QResourceTagValueEntity and the resourceEntity field of QResourceEntityBase, passing their
 * remaining PathInits down so the depth of nested paths stays bounded.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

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
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceResourceEntity;

/**
 * QResourceEntity is a Querydsl query type for ResourceEntity
 */
@SuppressWarnings("unchecked")
public class QResourceEntity extends EntityPathBase<ResourceEntity> {

    private static final long serialVersionUID = -398224288L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Built from INITS, so this static instance has environmentType set; INITS must therefore be
     * declared above it.
     */
    public static final QResourceEntity resourceEntity = new QResourceEntity("resourceEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    /**
     * Left null when the PathInits passed in do not cover environmentType. Example:
     * QResourceTagValueEntity built from DIRECT2 hands inits that cover every property here via
     * get("resource"), so environmentType is built.
     */
    public final QEnvironmentTypeEntity environmentType;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final StringPath type = createString("type");

    /**
     * The set path itself is never null; only single-valued references such as environmentType
     * depend on the inits.
     */
    public final SetPath<WorkspaceResourceEntity, QWorkspaceResourceEntity> workspaceResources = this.<WorkspaceResourceEntity, QWorkspaceResourceEntity>createSet("workspaceResources", WorkspaceResourceEntity.class, QWorkspaceResourceEntity.class, PathInits.DIRECT2);

    public QResourceEntity(String variable) {
        this(ResourceEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QResourceEntity(Path<? extends ResourceEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QResourceEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QResourceEntity(PathMetadata metadata, PathInits inits) {
        this(ResourceEntity.class, metadata, inits);
    }

    public QResourceEntity(Class<? extends ResourceEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Only the environmentType path is built here; QEnvironmentTypeEntity receives no inits
        // argument, so how deep its own references go is decided by that class.
        this.environmentType = inits.isInitialized("environmentType") ? new QEnvironmentTypeEntity(forProperty("environmentType")) : null;
    }

}
