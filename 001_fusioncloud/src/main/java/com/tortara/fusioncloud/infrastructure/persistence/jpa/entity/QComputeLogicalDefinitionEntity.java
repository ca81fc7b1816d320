/*
 * Querydsl path type for ComputeLogicalDefinitionEntity that exposes one typed path per property,
 * so queries can refer to fields such as osType or status with type checks. The audit and id paths
 * come from a shared QEntityBase built on this same path, so they resolve against this entity's
 * alias. The entity exposes only simple paths here, so the constructors need no PathInits.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QComputeLogicalDefinitionEntity is a Querydsl query type for ComputeLogicalDefinitionEntity
 */
public class QComputeLogicalDefinitionEntity extends EntityPathBase<ComputeLogicalDefinitionEntity> {

    private static final long serialVersionUID = -725521525L;

    /**
     * Default alias instance named after its variable string, for queries that need one reference
     * to this entity; a self-join needs a second instance built with another variable.
     */
    public static final QComputeLogicalDefinitionEntity computeLogicalDefinitionEntity = new QComputeLogicalDefinitionEntity("computeLogicalDefinitionEntity");

    /**
     * Built with this as its parent path, so the inherited fields below are the same path objects
     * held by _super, not copies.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final StringPath osArch = createString("osArch");

    public final StringPath osDistribution = createString("osDistribution");

    public final StringPath osType = createString("osType");

    public final StringPath osVersion = createString("osVersion");

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QComputeLogicalDefinitionEntity(String variable) {
        super(ComputeLogicalDefinitionEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QComputeLogicalDefinitionEntity(Path<? extends ComputeLogicalDefinitionEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QComputeLogicalDefinitionEntity(PathMetadata metadata) {
        super(ComputeLogicalDefinitionEntity.class, metadata);
    }

}
