/*
 * Querydsl metamodel for UserAccessEntity, which ties a user, a role and a workspace together.
 * Those three references are built in the last constructor, each only when the PathInits allow it,
 * and the other constructors reach it with DIRECT2 for the static root or with a depth from
 * PathInits.getFor otherwise. The result supports paths such as userAccessEntity.role.name in one
 * query.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceEntity;

/**
 * QUserAccessEntity is a Querydsl query type for UserAccessEntity
 */
@SuppressWarnings("serial")
public class QUserAccessEntity extends EntityPathBase<UserAccessEntity> {

    private static final long serialVersionUID = 531952626L;

    /**
     * DIRECT2 reaches the three references and one level past them.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QUserAccessEntity userAccessEntity = new QUserAccessEntity("userAccessEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QRoleEntity role;

    public final QUserEntity user;

    public final QWorkspaceEntity workspace;

    public QUserAccessEntity(String variable) {
        this(UserAccessEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QUserAccessEntity(Path<? extends UserAccessEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QUserAccessEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QUserAccessEntity(PathMetadata metadata, PathInits inits) {
        this(UserAccessEntity.class, metadata, inits);
    }

    public QUserAccessEntity(Class<? extends UserAccessEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A reference left out of the inits stays null, so code reaching role through a shallow
        // path must check for that.
        this.role = inits.isInitialized("role") ? new QRoleEntity(forProperty("role")) : null;
        // Only the user path is given nested inits from inits.get("user"), so its own references
        // follow the remaining depth; role and workspace use the metadata-only constructor.
        this.user = inits.isInitialized("user") ? new QUserEntity(forProperty("user"), inits.get("user")) : null;
        this.workspace = inits.isInitialized("workspace") ? new QWorkspaceEntity(forProperty("workspace")) : null;
    }

}
