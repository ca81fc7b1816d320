/*
 * Gives typed Querydsl paths for security group rows: name, description, external id, the owning
 * VPC, and the inherited id and audit columns. The VPC path is the only nested entity path. It is
 * set in the three-argument constructor from the PathInits, while the other constructors only
 * choose the type, metadata and inits to pass there.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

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
 * QSecurityGroupEntity is a Querydsl query type for SecurityGroupEntity
 */
public class QSecurityGroupEntity extends EntityPathBase<SecurityGroupEntity> {

    private static final long serialVersionUID = -1154431169L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QSecurityGroupEntity securityGroupEntity = new QSecurityGroupEntity("securityGroupEntity");

    /**
     * Created before the alias fields, since each of them reads a path from it during field
     * initialization.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final QVPCEntity vpc;

    public QSecurityGroupEntity(String variable) {
        this(SecurityGroupEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QSecurityGroupEntity(Path<? extends SecurityGroupEntity> path) {
        // Reuses an existing typed path, such as an alias; the init depth comes from
        // PathInits.getFor on that path's metadata.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QSecurityGroupEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QSecurityGroupEntity(PathMetadata metadata, PathInits inits) {
        this(SecurityGroupEntity.class, metadata, inits);
    }

    public QSecurityGroupEntity(Class<? extends SecurityGroupEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Passing inits.get("vpc") hands QVPCEntity the next level of the depth budget, so the
        // references of securityGroupEntity.vpc are built once more and then stop.
        this.vpc = inits.isInitialized("vpc") ? new QVPCEntity(forProperty("vpc"), inits.get("vpc")) : null;
    }

}
