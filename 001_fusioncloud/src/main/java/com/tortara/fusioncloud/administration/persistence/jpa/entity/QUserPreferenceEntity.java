/*
 * Querydsl query type for UserPreferenceEntity, in which each public field is a typed path used to
 * build predicates on that entity. The paths for the id and the auditing columns come from the
 * QEntityBase held in _super. The paths for externalId, name, userId and value are created on this
 * type.
 */
package com.tortara.fusioncloud.administration.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QUserPreferenceEntity is a Querydsl query type for UserPreferenceEntity
 */
public class QUserPreferenceEntity extends EntityPathBase<UserPreferenceEntity> {

    private static final long serialVersionUID = -1114997497L;

    /**
     * Shared root instance with the alias userPreferenceEntity; a query that needs a second alias
     * of the same entity constructs another instance.
     */
    public static final QUserPreferenceEntity userPreferenceEntity = new QUserPreferenceEntity("userPreferenceEntity");

    /**
     * Built from this, so its paths are rooted at the same variable; the inherited fields below
     * reuse those path objects rather than creating new ones.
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

    public final StringPath userId = createString("userId");

    public final StringPath value = createString("value");

    public QUserPreferenceEntity(String variable) {
        super(UserPreferenceEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies the type and metadata of an existing path, so the new query type addresses the same
     * node.
     */
    public QUserPreferenceEntity(Path<? extends UserPreferenceEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QUserPreferenceEntity(PathMetadata metadata) {
        super(UserPreferenceEntity.class, metadata);
    }

}
