/*
 * Offers Querydsl paths over ActionParameterEntity: name, value, id and audit paths from
 * QEntityBase, and a nested path to the owning action. All constructors funnel into the
 * three-argument one, which uses the PathInits to decide whether to build the action path.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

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
 * QActionParameterEntity is a Querydsl query type for ActionParameterEntity
 */
public class QActionParameterEntity extends EntityPathBase<ActionParameterEntity> {

    private static final long serialVersionUID = -1000239123L;

    /**
     * DIRECT2 initializes direct properties two levels down, so root instances get a ready action
     * path.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QActionParameterEntity actionParameterEntity = new QActionParameterEntity("actionParameterEntity");

    /**
     * Inherited paths reuse this QEntityBase so they resolve under this entity's root.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final QActionEntity action;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final StringPath value = createString("value");

    public QActionParameterEntity(String variable) {
        this(ActionParameterEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QActionParameterEntity(Path<? extends ActionParameterEntity> path) {
        // Derives init settings from where this path sits, with INITS used for a root.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QActionParameterEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QActionParameterEntity(PathMetadata metadata, PathInits inits) {
        this(ActionParameterEntity.class, metadata, inits);
    }

    public QActionParameterEntity(Class<? extends ActionParameterEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The action path exists only when the inits mark it initialized; otherwise it stays null,
        // and reading action.name would throw NullPointerException.
        this.action = inits.isInitialized("action") ? new QActionEntity(forProperty("action")) : null;
    }

}
