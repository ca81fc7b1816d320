/*
 * Gives queries typed paths for an environment type's fields: text fields, two boolean flags, an
 * integer order and an enum status. It holds no nested entity paths, so every constructor hands
 * straight to the base class with no init handling. A static instance serves as the default root.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QEnvironmentTypeEntity is a Querydsl query type for EnvironmentTypeEntity
 */
public class QEnvironmentTypeEntity extends EntityPathBase<EnvironmentTypeEntity> {

    private static final long serialVersionUID = -75127679L;

    public static final QEnvironmentTypeEntity environmentTypeEntity = new QEnvironmentTypeEntity("environmentTypeEntity");

    /**
     * Binding the base-entity paths to this instance makes id and the audit fields resolve against
     * this variable; it precedes the aliases that read it because fields initialise in textual
     * order.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final BooleanPath allowDraft = createBoolean("allowDraft");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * A numeric path, so sorting by it compares values, not text.
     */
    public final NumberPath<Integer> order = createNumber("order", Integer.class);

    public final BooleanPath productionEnvironment = createBoolean("productionEnvironment");

    /**
     * Shares EntityState with the custom action paths, so the same constants filter both.
     */
    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QEnvironmentTypeEntity(String variable) {
        super(EnvironmentTypeEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Keeps the given path's type and metadata, so an alias or subtype path can be wrapped.
     */
    public QEnvironmentTypeEntity(Path<? extends EnvironmentTypeEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QEnvironmentTypeEntity(PathMetadata metadata) {
        super(EnvironmentTypeEntity.class, metadata);
    }

}
