/*
 * Gives typed Querydsl paths for VM image rows: name, platform and external id, plus references to
 * a region and a compute logical definition. Id and audit paths are aliases into the QEntityBase
 * wrapper. The three-argument constructor builds both references subject to the PathInits, but it
 * initializes the two differently.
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
 * QVMImageEntity is a Querydsl query type for VMImageEntity
 */
public class QVMImageEntity extends EntityPathBase<VMImageEntity> {

    private static final long serialVersionUID = 315763492L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QVMImageEntity vMImageEntity = new QVMImageEntity("vMImageEntity");

    /**
     * Must precede the inherited alias fields, which read from it as they are initialized.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final QComputeLogicalDefinitionEntity computeLogicalDefinition;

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

    public final StringPath platform = createString("platform");

    public final QRegionEntity region;

    public QVMImageEntity(String variable) {
        this(VMImageEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QVMImageEntity(Path<? extends VMImageEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QVMImageEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QVMImageEntity(PathMetadata metadata, PathInits inits) {
        this(VMImageEntity.class, metadata, inits);
    }

    public QVMImageEntity(Class<? extends VMImageEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Unlike region, computeLogicalDefinition is built from its metadata alone and gets no
        // inits.get(...) share. Its nested depth is therefore decided by that type's own
        // constructor, not by this path's inits.
        this.computeLogicalDefinition = inits.isInitialized("computeLogicalDefinition") ? new QComputeLogicalDefinitionEntity(forProperty("computeLogicalDefinition")) : null;
        // region receives inits.get("region"). For the static vMImageEntity, that means
        // vMImageEntity.region.infrastructureProvider is built and nothing below it.
        this.region = inits.isInitialized("region") ? new QRegionEntity(forProperty("region"), inits.get("region")) : null;
    }

}
