/*
 * Query paths for the link rows that join a workspace to a resource. Every constructor funnels
 * into the three-argument one, which builds the id and audit paths via QEntityBase. It then
 * creates the resource and workspace association paths only where the supplied PathInits asks for
 * them. The static instance and the variable constructor use the DIRECT2 default, while the path
 * and metadata constructors derive their inits from that default for the given path.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * Querydsl query type for WorkspaceResourceEntity
 */
public class QWorkspaceResourceEntity extends EntityPathBase<WorkspaceResourceEntity> {

    private static final long serialVersionUID = 222917595L;

    /**
     * Default initialisation depth for the association paths; it is passed down when nested query
     * types are created.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QWorkspaceResourceEntity workspaceResourceEntity = new QWorkspaceResourceEntity("workspaceResourceEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Null when the PathInits used at construction did not initialise "resource", so navigating it
     * then fails.
     */
    public final QResourceEntity resource;

    public final QWorkspaceEntity workspace;

    public QWorkspaceResourceEntity(String variable) {
        this(WorkspaceResourceEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QWorkspaceResourceEntity(Path<? extends WorkspaceResourceEntity> path) {
        // PathInits.getFor picks the inits that apply at this path's position, starting from the
        // DIRECT2 default.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QWorkspaceResourceEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QWorkspaceResourceEntity(PathMetadata metadata, PathInits inits) {
        this(WorkspaceResourceEntity.class, metadata, inits);
    }

    public QWorkspaceResourceEntity(Class<? extends WorkspaceResourceEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The resource path receives the nested inits so its own associations can be initialised
        // too; the workspace path is built without inits, since QWorkspaceEntity has no eagerly
        // built association fields.
        this.resource = inits.isInitialized("resource") ? new QResourceEntity(forProperty("resource"), inits.get("resource")) : null;
        this.workspace = inits.isInitialized("workspace") ? new QWorkspaceEntity(forProperty("workspace")) : null;
    }

}
