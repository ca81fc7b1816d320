/*
 * Exposes a data bag entry's columns as typed query paths, including a nested path to its owning
 * data bag for joins and filters on the parent. All constructors funnel into the last one, which
 * decides from the inits whether that nested path is built or left null.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QDataBagEntryEntity is a Querydsl query type for DataBagEntryEntity
 */
public class QDataBagEntryEntity extends EntityPathBase<DataBagEntryEntity> {

    private static final long serialVersionUID = -1572413594L;

    /**
     * Declared before the static instance below because static fields initialise in textual order,
     * and that instance's constructor reads INITS.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QDataBagEntryEntity dataBagEntryEntity = new QDataBagEntryEntity("dataBagEntryEntity");

    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    /**
     * Null when the inits passed in do not mark dataBag as initialised; dereferencing it then
     * throws NullPointerException.
     */
    public final QDataBagEntity dataBag;

    public final NumberPath<Integer> fromRevision = createNumber("fromRevision", Integer.class);

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath propertyName = createString("propertyName");

    public final NumberPath<Integer> toRevision = createNumber("toRevision", Integer.class);

    public final StringPath value = createString("value");

    public QDataBagEntryEntity(String variable) {
        this(DataBagEntryEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDataBagEntryEntity(Path<? extends DataBagEntryEntity> path) {
        // Derives the inits from the given path's metadata, with INITS as the default.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QDataBagEntryEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QDataBagEntryEntity(PathMetadata metadata, PathInits inits) {
        this(DataBagEntryEntity.class, metadata, inits);
    }

    public QDataBagEntryEntity(Class<? extends DataBagEntryEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // forProperty ties the nested path to this one, so a query through dataBag navigates from
        // this entry to its bag.
        this.dataBag = inits.isInitialized("dataBag") ? new QDataBagEntity(forProperty("dataBag")) : null;
    }

}
