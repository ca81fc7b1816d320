/*
 * Gives typed paths for the region entity: its name and external id, its provider reference, and
 * five String-keyed collections of hosts, key pairs, SSH credentials, VM images and VPCs. Audit
 * and id paths are aliases of those on a QEntityBase wrapper around this path. The constructors
 * all end in the three-argument one, which decides from the PathInits whether the provider
 * reference path is built.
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

/**
 * QRegionEntity is a Querydsl query type for RegionEntity
 */
public class QRegionEntity extends EntityPathBase<RegionEntity> {

    private static final long serialVersionUID = -2035197126L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRegionEntity regionEntity = new QRegionEntity("regionEntity");

    /**
     * Declared ahead of the inherited alias fields, because each of them reads a path from it
     * while field initialization runs.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    /**
     * The map paths are created eagerly, but their value paths are not: hosts.get(key) builds a
     * QHostEntity for that key only when called. These five maps therefore add nothing to the
     * depth that INITS bounds.
     */
    public final MapPath<String, HostEntity, QHostEntity> hosts = this.<String, HostEntity, QHostEntity>createMap("hosts", String.class, HostEntity.class, QHostEntity.class);

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final QInfrastructureProviderEntity infrastructureProvider;

    public final MapPath<String, KeyPairEntity, QKeyPairEntity> keyPairs = this.<String, KeyPairEntity, QKeyPairEntity>createMap("keyPairs", String.class, KeyPairEntity.class, QKeyPairEntity.class);

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final MapPath<String, SSHConnectionCredentialEntity, QSSHConnectionCredentialEntity> sshConnectionCredentials = this.<String, SSHConnectionCredentialEntity, QSSHConnectionCredentialEntity>createMap("sshConnectionCredentials", String.class, SSHConnectionCredentialEntity.class, QSSHConnectionCredentialEntity.class);

    public final MapPath<String, VMImageEntity, QVMImageEntity> vmImages = this.<String, VMImageEntity, QVMImageEntity>createMap("vmImages", String.class, VMImageEntity.class, QVMImageEntity.class);

    public final MapPath<String, VPCEntity, QVPCEntity> vpcs = this.<String, VPCEntity, QVPCEntity>createMap("vpcs", String.class, VPCEntity.class, QVPCEntity.class);

    public QRegionEntity(String variable) {
        this(RegionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRegionEntity(Path<? extends RegionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QRegionEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QRegionEntity(PathMetadata metadata, PathInits inits) {
        this(RegionEntity.class, metadata, inits);
    }

    public QRegionEntity(Class<? extends RegionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // This is the only depth-limited reference here. For the static regionEntity,
        // infrastructureProvider is built and given inits one level smaller, so its own references
        // get one more level and then stop.
        this.infrastructureProvider = inits.isInitialized("infrastructureProvider") ? new QInfrastructureProviderEntity(forProperty("infrastructureProvider"), inits.get("infrastructureProvider")) : null;
    }

}
