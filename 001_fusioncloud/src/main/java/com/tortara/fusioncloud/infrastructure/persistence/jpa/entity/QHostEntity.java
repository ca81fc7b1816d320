/*
 * Querydsl path type for HostEntity, with typed paths for its columns and nested path objects for
 * the region and computeLogicalDefinition links. Every constructor passes through the last one,
 * which uses PathInits to decide whether those nested paths are created or left null.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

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

import java.util.Date;

/**
 * QHostEntity is a Querydsl query type for HostEntity
 */
public class QHostEntity extends EntityPathBase<HostEntity> {

    private static final long serialVersionUID = 1832994734L;

    /**
     * Initializes properties two levels deep, so for the root instance region is built and its own
     * direct links are built too.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QHostEntity hostEntity = new QHostEntity("hostEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath agentCredentialRef = createString("agentCredentialRef");

    /**
     * Null when the supplied PathInits does not cover this property, and dereferencing it then
     * throws NullPointerException.
     */
    public final QComputeLogicalDefinitionEntity computeLogicalDefinition;

    public final BooleanPath configureAgentCredential = createBoolean("configureAgentCredential");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath environments = createString("environments");

    public final StringPath externalId = createString("externalId");

    public final StringPath hostName = createString("hostName");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath privilegedCredentialRef = createString("privilegedCredentialRef");

    public final QRegionEntity region;

    public final NumberPath<Integer> sshPort = createNumber("sshPort", Integer.class);

    public QHostEntity(String variable) {
        this(HostEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QHostEntity(Path<? extends HostEntity> path) {
        // The PathInits passed on comes from PathInits.getFor for this path's metadata, which
        // decides whether region and computeLogicalDefinition below are built.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QHostEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QHostEntity(PathMetadata metadata, PathInits inits) {
        this(HostEntity.class, metadata, inits);
    }

    public QHostEntity(Class<? extends HostEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.computeLogicalDefinition = inits.isInitialized("computeLogicalDefinition") ? new QComputeLogicalDefinitionEntity(forProperty("computeLogicalDefinition")) : null;
        // Region receives the inits scoped under "region", so its own nested links follow the same
        // depth rule, while QComputeLogicalDefinitionEntity takes no inits because it has only
        // simple paths.
        this.region = inits.isInitialized("region") ? new QRegionEntity(forProperty("region"), inits.get("region")) : null;
    }

}
