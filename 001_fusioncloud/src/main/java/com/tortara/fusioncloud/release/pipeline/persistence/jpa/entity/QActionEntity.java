/*
 * Offers Querydsl paths over ActionEntity: name, external id, excluded properties, sort order,
 * type, and a params map keyed by string. The id and audit paths come from a QEntityBase built on
 * this path, so they sit under the same root as the rest.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.pipeline.ActionType;

import java.util.Date;

/**
 * QActionEntity is a Querydsl query type for ActionEntity
 */
public class QActionEntity extends EntityPathBase<ActionEntity> {

    private static final long serialVersionUID = -1811636286L;

    /**
     * Shared root alias named actionEntity; a query that joins actions twice needs a second
     * instance with its own variable name.
     */
    public static final QActionEntity actionEntity = new QActionEntity("actionEntity");

    /**
     * Constructed with this as parent, so its paths resolve against this entity's metadata; the
     * inherited fields below are these same objects, not copies.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath excludeProperties = createString("excludeProperties");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Map path whose values are QActionParameterEntity paths, so predicates can reach a
     * parameter's name or value by key.
     */
    public final MapPath<String, ActionParameterEntity, QActionParameterEntity> params = this.<String, ActionParameterEntity, QActionParameterEntity>createMap("params", String.class, ActionParameterEntity.class, QActionParameterEntity.class);

    public final NumberPath<Integer> sortOrder = createNumber("sortOrder", Integer.class);

    /**
     * Enum path typed to ActionType, so predicates compare against enum constants.
     */
    public final EnumPath<ActionType> type = createEnum("type", ActionType.class);

    public QActionEntity(String variable) {
        super(ActionEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QActionEntity(Path<? extends ActionEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QActionEntity(PathMetadata metadata) {
        super(ActionEntity.class, metadata);
    }

}
