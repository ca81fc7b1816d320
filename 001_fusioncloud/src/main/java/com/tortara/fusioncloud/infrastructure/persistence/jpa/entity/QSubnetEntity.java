/*
 * Gives typed Querydsl paths for subnet rows, including the availability zone, CIDR block, name,
 * external id and the owning VPC. As in the other entity query types here, id and audit paths are
 * shared from a QEntityBase wrapper. Every constructor delegates to the three-argument one, which
 * builds the VPC path only when the PathInits allow it.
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
 * QSubnetEntity is a Querydsl query type for SubnetEntity
 */
public class QSubnetEntity extends EntityPathBase<SubnetEntity> {

    private static final long serialVersionUID = 724485347L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QSubnetEntity subnetEntity = new QSubnetEntity("subnetEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath availabilityZone = createString("availabilityZone");

    public final StringPath cidrBlock = createString("cidrBlock");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final QVPCEntity vpc;

    public QSubnetEntity(String variable) {
        this(SubnetEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QSubnetEntity(Path<? extends SubnetEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QSubnetEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QSubnetEntity(PathMetadata metadata, PathInits inits) {
        this(SubnetEntity.class, metadata, inits);
    }

    public QSubnetEntity(Class<? extends SubnetEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A null vpc means the inits ran out of depth; reading a column through it then throws a
        // NullPointerException.
        this.vpc = inits.isInitialized("vpc") ? new QVPCEntity(forProperty("vpc"), inits.get("vpc")) : null;
    }

}
