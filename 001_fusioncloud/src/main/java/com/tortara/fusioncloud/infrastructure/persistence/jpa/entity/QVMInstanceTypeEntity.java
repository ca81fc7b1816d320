/*
 * Gives typed Querydsl paths for VM instance types: name, external id, CPU count, RAM size and the
 * provider the type belongs to. The numeric columns are NumberPath values, so they support
 * comparisons and arithmetic in queries, such as filtering with numCpu.goe(4). Constructors chain
 * down to the three-argument one, which builds the provider path only when the PathInits permit.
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
 * QVMInstanceTypeEntity is a Querydsl query type for VMInstanceTypeEntity
 */
public class QVMInstanceTypeEntity extends EntityPathBase<VMInstanceTypeEntity> {

    private static final long serialVersionUID = -722767508L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * The static root used for queries; it is built with INITS, which is declared above it so that
     * it is already set when this runs.
     */
    public static final QVMInstanceTypeEntity vMInstanceTypeEntity = new QVMInstanceTypeEntity("vMInstanceTypeEntity");

    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    public final QInfrastructureProviderEntity infrastructureProvider;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final NumberPath<Integer> numCpu = createNumber("numCpu", Integer.class);

    /**
     * Typed as Double while numCpu is Integer, so arguments to its comparisons must be Double
     * values, as in ramSize.goe(8.0); an int literal such as 8 would not compile there.
     */
    public final NumberPath<Double> ramSize = createNumber("ramSize", Double.class);

    public QVMInstanceTypeEntity(String variable) {
        this(VMInstanceTypeEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QVMInstanceTypeEntity(Path<? extends VMInstanceTypeEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QVMInstanceTypeEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QVMInstanceTypeEntity(PathMetadata metadata, PathInits inits) {
        this(VMInstanceTypeEntity.class, metadata, inits);
    }

    public QVMInstanceTypeEntity(Class<? extends VMInstanceTypeEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // With the default inits, the provider path is built and any reference fields it has are
        // built one level further; deeper ones are null.
        this.infrastructureProvider = inits.isInitialized("infrastructureProvider") ? new QInfrastructureProviderEntity(forProperty("infrastructureProvider"), inits.get("infrastructureProvider")) : null;
    }

}
