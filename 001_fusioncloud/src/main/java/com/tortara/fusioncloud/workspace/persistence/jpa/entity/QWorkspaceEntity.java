/*
 * Describes the query paths Querydsl uses to build type-safe queries over workspace entities,
 * rooted at a named variable or at a parent path. The id and audit paths are taken from a shared
 * QEntityBase built over this same root. The description, external id, name and status paths are
 * created here, along with set paths to the workspace's resource links and user links, whose
 * element query types are built two levels deep.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.entity;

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

import java.util.Date;

/**
 * Querydsl query type for WorkspaceEntity
 */
public class QWorkspaceEntity extends EntityPathBase<WorkspaceEntity> {

    private static final long serialVersionUID = -1677168595L;

    /**
     * Default root instance whose query variable is "workspaceEntity"; queries that need a second
     * alias of the same entity create their own instance.
     */
    public static final QWorkspaceEntity workspaceEntity = new QWorkspaceEntity("workspaceEntity");

    /**
     * Must stay above the fields that read it, because instance initializers run in textual order
     * and a later declaration would leave those fields null.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    /**
     * DIRECT2 lets each element path initialise its own association paths, such as a link's
     * resource or workspace, when a query walks into the set.
     */
    public final SetPath<WorkspaceResourceEntity, QWorkspaceResourceEntity> workspaceResources = this.<WorkspaceResourceEntity, QWorkspaceResourceEntity>createSet("workspaceResources", WorkspaceResourceEntity.class, QWorkspaceResourceEntity.class, PathInits.DIRECT2);

    public final SetPath<WorkspaceUserEntity, QWorkspaceUserEntity> workspaceUsers = this.<WorkspaceUserEntity, QWorkspaceUserEntity>createSet("workspaceUsers", WorkspaceUserEntity.class, QWorkspaceUserEntity.class, PathInits.DIRECT2);

    public QWorkspaceEntity(String variable) {
        super(WorkspaceEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Adopts the type and metadata of an existing path, so the new query type addresses the same
     * node, for example a property reached from another entity.
     */
    public QWorkspaceEntity(Path<? extends WorkspaceEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QWorkspaceEntity(PathMetadata metadata) {
        super(WorkspaceEntity.class, metadata);
    }

}
