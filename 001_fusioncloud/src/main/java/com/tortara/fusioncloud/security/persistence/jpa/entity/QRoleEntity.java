/*
 * Querydsl metamodel for RoleEntity, with string, boolean and enum paths for its columns plus a
 * set of privileges. The status and type paths carry the EntityState and RoleType enum classes, so
 * comparisons take enum constants rather than strings. Because the privileges set is typed with
 * QPrivilegeEntity and QPrivilegeEntity points back here through its role path, queries can move
 * in both directions between roles and privileges.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.security.model.RoleType;

/**
 * QRoleEntity is a Querydsl query type for RoleEntity
 */
@SuppressWarnings("serial")
public class QRoleEntity extends EntityPathBase<RoleEntity> {

    private static final long serialVersionUID = -832906727L;

    /**
     * Static root with alias roleEntity; joining roles to roles needs a second instance with
     * another variable.
     */
    public static final QRoleEntity roleEntity = new QRoleEntity("roleEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath environments = createString("environments");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final BooleanPath isEnvironmentSpecific = createBoolean("isEnvironmentSpecific");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Element paths are typed with DIRECT2, so inside privileges.any() the element's role path
     * exists for joining back.
     */
    public final SetPath<PrivilegeEntity, QPrivilegeEntity> privileges = this.<PrivilegeEntity, QPrivilegeEntity>createSet("privileges", PrivilegeEntity.class, QPrivilegeEntity.class, PathInits.DIRECT2);

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final EnumPath<RoleType> type = createEnum("type", RoleType.class);

    public QRoleEntity(String variable) {
        super(RoleEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QRoleEntity(Path<? extends RoleEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Used when a role is reached from another path, such as QPrivilegeEntity.role; no inits are
     * needed since every field is a value or collection path.
     */
    public QRoleEntity(PathMetadata metadata) {
        super(RoleEntity.class, metadata);
    }

}
