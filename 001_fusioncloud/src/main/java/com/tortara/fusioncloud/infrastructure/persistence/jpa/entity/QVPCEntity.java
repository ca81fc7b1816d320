/*
 * Querydsl query type for VPCEntity: each public field is a typed path that query code uses to
 * build predicates on a VPC's own columns, on the inherited id and audit columns, on its region
 * and on its string-keyed maps of subnets and security groups. The id and audit paths are taken
 * from the _super QEntityBase path rather than created here, so they resolve against this same
 * root. All five constructors funnel into the three-argument one, which decides from the PathInits
 * whether the nested region path is built.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QVPCEntity is a Querydsl query type for VPCEntity
 */
public class QVPCEntity extends EntityPathBase<VPCEntity> {

    private static final long serialVersionUID = 1928173001L;

    /**
     * Default PathInits used when a caller supplies none, as for the static instance and the
     * variable-name constructor; under it the region path gets initialised.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root instance with the variable name vPCEntity, usable directly in queries without
     * constructing a new path.
     */
    public static final QVPCEntity vPCEntity = new QVPCEntity("vPCEntity");

    /**
     * Inherited columns are reached through this base path, and the fields below alias its paths
     * so both spellings name the same column.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath cidrBlock = createString("cidrBlock");

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final QRegionEntity region;

    public final MapPath<String, SecurityGroupEntity, QSecurityGroupEntity> securityGroups = this.<String, SecurityGroupEntity, QSecurityGroupEntity>createMap("securityGroups", String.class, SecurityGroupEntity.class, QSecurityGroupEntity.class);

    public final MapPath<String, SubnetEntity, QSubnetEntity> subnets = this.<String, SubnetEntity, QSubnetEntity>createMap("subnets", String.class, SubnetEntity.class, QSubnetEntity.class);

    public final StringPath tenancy = createString("tenancy");

    public QVPCEntity(String variable) {
        this(VPCEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QVPCEntity(Path<? extends VPCEntity> path) {
        // Narrows the default inits to whatever applies at this path's position, so a QVPCEntity
        // nested inside another query type gets the depth its parent allows.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QVPCEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QVPCEntity(PathMetadata metadata, PathInits inits) {
        this(VPCEntity.class, metadata, inits);
    }

    public QVPCEntity(Class<? extends VPCEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // region stays null unless the inits cover it, so chaining through region on an instance
        // built with narrower inits fails; the region path receives its own nested inits from
        // inits.get.
        this.region = inits.isInitialized("region") ? new QRegionEntity(forProperty("region"), inits.get("region")) : null;
    }

}
