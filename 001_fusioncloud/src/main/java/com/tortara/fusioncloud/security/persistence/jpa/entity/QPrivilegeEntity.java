/*
 * Querydsl metamodel for PrivilegeEntity that adds a navigable role path beside the action and
 * audit paths. Every constructor funnels into the last one, which passes the chosen PathInits to
 * the base class and builds role only when those inits allow it, so a path like
 * privilegeEntity.role.name can be written.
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

/**
 * QPrivilegeEntity is a Querydsl query type for PrivilegeEntity
 */
@SuppressWarnings("serial")
public class QPrivilegeEntity extends EntityPathBase<PrivilegeEntity> {

    private static final long serialVersionUID = 168318932L;

    /**
     * Depth used when this type is a query root, so the static instance gets its role path built.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPrivilegeEntity privilegeEntity = new QPrivilegeEntity("privilegeEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath action = createString("action");

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QRoleEntity role;

    public QPrivilegeEntity(String variable) {
        this(PrivilegeEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPrivilegeEntity(Path<? extends PrivilegeEntity> path) {
        // The init depth comes from the metadata through PathInits.getFor rather than INITS used
        // as-is.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPrivilegeEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPrivilegeEntity(PathMetadata metadata, PathInits inits) {
        this(PrivilegeEntity.class, metadata, inits);
    }

    public QPrivilegeEntity(Class<? extends PrivilegeEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // When the inits do not cover role the field stays null and must not be dereferenced; the
        // role path uses the metadata-only constructor, so its own depth ends there.
        this.role = inits.isInitialized("role") ? new QRoleEntity(forProperty("role")) : null;
    }

}
