/*
 * A Querydsl path type for EntityBase. Each public field is a typed path to one mapped property
 * and can be used in predicates and ordering. The paths are built from the metadata given to the
 * constructor, and their names must match EntityBase's field names exactly.
 */
package com.tortara.fusioncloud.persistence.jpa;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

/**
 * QEntityBase is a Querydsl query type for EntityBase
 */
public class QEntityBase extends EntityPathBase<EntityBase> {

    private static final long serialVersionUID = 1L;

    /**
     * The default instance, whose alias is entityBase. A query that uses two entities at once
     * needs separate instances made with the string constructor.
     */
    public static final QEntityBase entityBase = new QEntityBase("entityBase");

    /**
     * The string given to each create call is the property name the path resolves to, so renaming
     * a field in EntityBase requires renaming it here.
     */
    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<Date> createdDate = createDateTime("createdDate", Date.class);

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public final StringPath lastModifiedBy = createString("lastModifiedBy");

    public final DateTimePath<Date> lastModifiedDate = createDateTime("lastModifiedDate", Date.class);

    /**
     * Builds a root path with its own alias; for example, new QEntityBase("e") makes the id path
     * read as e.id.
     */
    public QEntityBase(String variable) {
        super(EntityBase.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Used as _super by the query types of the subclasses: the paths resolve under the
     * subclass's own alias.
     */
    public QEntityBase(Path<? extends EntityBase> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Used when the path hangs below another path, such as a property or a join, given as
     * metadata.
     */
    public QEntityBase(PathMetadata metadata) {
        super(EntityBase.class, metadata);
    }

}
