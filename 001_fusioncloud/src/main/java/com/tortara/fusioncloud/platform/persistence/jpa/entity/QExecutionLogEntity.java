/*
 * Querydsl query type for ExecutionLogEntity, giving typed paths for building queries on its
 * properties. The static instance serves as the default alias. Inherited audit and id paths are
 * taken from QEntityBase, while the log text, external id and completion flag are declared here by
 * property name.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QExecutionLogEntity is a Querydsl query type for ExecutionLogEntity
 */
public class QExecutionLogEntity extends EntityPathBase<ExecutionLogEntity> {

    private static final long serialVersionUID = -1739859038L;

    public static final QExecutionLogEntity executionLogEntity = new QExecutionLogEntity("executionLogEntity");

    /**
     * Paths from the base type, shared here so that createdBy, createdDate, id and the
     * modification fields refer to the same Path objects as the base query type.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    /**
     * Each name passed to createString or createBoolean must equal an ExecutionLogEntity property
     * name, or queries built on the path fail.
     */
    public final StringPath executionLog = createString("executionLog");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final BooleanPath isCompleted = createBoolean("isCompleted");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Builds a root path under the given alias, for example new QExecutionLogEntity("log") for a
     * second alias in one query.
     */
    public QExecutionLogEntity(String variable) {
        super(ExecutionLogEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QExecutionLogEntity(Path<? extends ExecutionLogEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Used when this type sits under another path and receives that path's metadata.
     */
    public QExecutionLogEntity(PathMetadata metadata) {
        super(ExecutionLogEntity.class, metadata);
    }

}
