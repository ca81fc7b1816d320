/*
 * Describes the data bag entity's properties as typed query paths, so queries can name fields and
 * join its entries without string property names. A shared static instance serves as the default
 * root variable. The constructors build roots from a variable name, an existing path or raw path
 * metadata. Fields from the base entity come from a nested QEntityBase bound to this path.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QDataBagEntity is a Querydsl query type for DataBagEntity
 */
public class QDataBagEntity extends EntityPathBase<DataBagEntity> {

    private static final long serialVersionUID = -1456309038L;

    public static final QDataBagEntity dataBagEntity = new QDataBagEntity("dataBagEntity");

    /**
     * Declared before the inherited aliases below, since instance fields initialise in textual
     * order and those aliases read from it.
     */
    public final QEntityBase _super = new QEntityBase(this);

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

    public final NumberPath<Integer> latestRevision = createNumber("latestRevision", Integer.class);

    public final StringPath name = createString("name");

    /**
     * Element paths for the entries collection are built with DIRECT2 inits, so an entry element's
     * own dataBag path is available for filters.
     */
    public final ListPath<DataBagEntryEntity, QDataBagEntryEntity> properties = this.<DataBagEntryEntity, QDataBagEntryEntity>createList("properties", DataBagEntryEntity.class, QDataBagEntryEntity.class, PathInits.DIRECT2);

    public QDataBagEntity(String variable) {
        super(DataBagEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes the type from the given path, which may be a subtype of the entity.
     */
    public QDataBagEntity(Path<? extends DataBagEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QDataBagEntity(PathMetadata metadata) {
        super(DataBagEntity.class, metadata);
    }

}
