/*
 * Provides typed query paths for an event record: its type, external id, model reference, version
 * and revision labels and lifecycle status, plus the base id and audit fields. With no nested
 * entity paths, the three constructors only bind the entity type and metadata.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QEventEntity is a Querydsl query type for EventEntity
 */
public class QEventEntity extends EntityPathBase<EventEntity> {

    private static final long serialVersionUID = 1587752622L;

    public static final QEventEntity eventEntity = new QEventEntity("eventEntity");

    /**
     * Declared before the inherited aliases so they read an already built object.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath eventType = createString("eventType");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath modelReference = createString("modelReference");

    /**
     * A string path, so comparisons and ordering on it are textual: '10' sorts before '9'.
     */
    public final StringPath revisionNumber = createString("revisionNumber");

    /**
     * Uses LifecycleStatus rather than the EntityState used by the other entity paths here.
     */
    public final EnumPath<LifecycleStatus> status = createEnum("status", LifecycleStatus.class);

    /**
     * Textual like revisionNumber, so range queries compare characters, not numeric values.
     */
    public final StringPath versionNumber = createString("versionNumber");

    public QEventEntity(String variable) {
        super(EventEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QEventEntity(Path<? extends EventEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QEventEntity(PathMetadata metadata) {
        super(EventEntity.class, metadata);
    }

}
