/*
 * Exposes typed QueryDSL paths for ReleasePipelineTemplateEntity, so queries can filter on its
 * description, its stages map and the common resource fields. Unlike the sibling classes, this one
 * builds the base-class paths inside the full constructor. It makes a QResourceEntityBase over the
 * same type, metadata and inits, and then points each inherited field at that object's path. Every
 * other constructor delegates to that one, so the aliases are set whichever entry point is used.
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
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;

public class QReleasePipelineTemplateEntity extends EntityPathBase<ReleasePipelineTemplateEntity> {

    private static final long serialVersionUID = -1950617027L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QReleasePipelineTemplateEntity releasePipelineTemplateEntity = new QReleasePipelineTemplateEntity("releasePipelineTemplateEntity");

    /**
     * Assigned in the constructor rather than at its declaration because it is built from the
     * constructor's type, metadata and inits arguments.
     */
    public final QResourceEntityBase _super;

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate;

    public final StringPath description = createString("description");

    //inherited
    public final StringPath externalId;

    //inherited
    public final NumberPath<Long> id;

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate;

    //inherited
    public final StringPath name;

    //inherited
    public final QResourceEntity resourceEntity;

    /**
     * String-keyed map of stages. stages.get(key) yields a QStageEntity for one value, so
     * stages.get("qa").name filters on the name of the stage stored under "qa".
     */
    public final MapPath<String, StageEntity, QStageEntity> stages = this.<String, StageEntity, QStageEntity>createMap("stages", String.class, StageEntity.class, QStageEntity.class);

    //inherited
    public final EnumPath<com.tortara.fusioncloud.model.enumr.EntityState> status;

    public QReleasePipelineTemplateEntity(String variable) {
        this(ReleasePipelineTemplateEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QReleasePipelineTemplateEntity(Path<? extends ReleasePipelineTemplateEntity> path) {
        // A root path gets INITS. A path nested under another one gets a shallower setting from
        // PathInits.getFor, which bounds how many reference objects are built.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QReleasePipelineTemplateEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QReleasePipelineTemplateEntity(PathMetadata metadata, PathInits inits) {
        this(ReleasePipelineTemplateEntity.class, metadata, inits);
    }

    public QReleasePipelineTemplateEntity(Class<? extends ReleasePipelineTemplateEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this._super = new QResourceEntityBase(type, metadata, inits);
        // These copies must run after _super is assigned. Each alias is the same path object as
        // its counterpart in _super, so both name the same property.
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.externalId = _super.externalId;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        this.resourceEntity = _super.resourceEntity;
        this.status = _super.status;
    }

}
