/*
 * Query paths for the link rows that join a workspace to a user, with a boolean owner flag on each
 * row. Every constructor ends in the three-argument one, which shares the id and audit paths from
 * QEntityBase. It builds the user and workspace association paths only when the PathInits it
 * receives marks them as initialised. By default that is DIRECT2, and the path and metadata
 * constructors adapt it to their position.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserEntity;

import java.util.Date;

/**
 * Querydsl query type for WorkspaceUserEntity
 */
public class QWorkspaceUserEntity extends EntityPathBase<WorkspaceUserEntity> {

    private static final long serialVersionUID = 604360408L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QWorkspaceUserEntity workspaceUserEntity = new QWorkspaceUserEntity("workspaceUserEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    /**
     * Separates owner links from plain member links; a user can therefore be matched by queries on
     * either role separately.
     */
    public final BooleanPath isOwner = createBoolean("isOwner");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Null unless "user" was initialised by the PathInits given to the constructor.
     */
    public final QUserEntity user;

    public final QWorkspaceEntity workspace;

    public QWorkspaceUserEntity(String variable) {
        this(WorkspaceUserEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QWorkspaceUserEntity(Path<? extends WorkspaceUserEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QWorkspaceUserEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QWorkspaceUserEntity(PathMetadata metadata, PathInits inits) {
        this(WorkspaceUserEntity.class, metadata, inits);
    }

    public QWorkspaceUserEntity(Class<? extends WorkspaceUserEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Nested inits are passed on to the user path; the workspace path is created without inits
        // because its query type has no association fields to set up.
        this.user = inits.isInitialized("user") ? new QUserEntity(forProperty("user"), inits.get("user")) : null;
        this.workspace = inits.isInitialized("workspace") ? new QWorkspaceEntity(forProperty("workspace")) : null;
    }

}
