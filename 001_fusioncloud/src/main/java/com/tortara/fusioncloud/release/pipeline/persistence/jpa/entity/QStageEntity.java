/*
 * Supplies QueryDSL paths for StageEntity, which links to an action, an environment type, a
 * release pipeline and a pipeline template, and keeps a string-keyed map of attributes. Scalar
 * paths such as name, externalId, promotionOrder and status are created at field initialization.
 * The four reference paths are assigned in the full constructor and stay null where the inits
 * exclude them. QStageAttributeEntity and QReleasePipelineTemplateEntity reach back to this class
 * through their stage field and stages map.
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
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QEnvironmentTypeEntity;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

public class QStageEntity extends EntityPathBase<StageEntity> {

    private static final long serialVersionUID = 1310958936L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStageEntity stageEntity = new QStageEntity("stageEntity");

    /**
     * Holds the base-class paths. It is declared first so that the inherited initializers below
     * can read it.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final QActionEntity action;

    /**
     * attributes.get(key) yields a QStageAttributeEntity for the entry under that key, so a query
     * can test the value of one named attribute.
     */
    public final MapPath<String, StageAttributeEntity, QStageAttributeEntity> attributes = this.<String, StageAttributeEntity, QStageAttributeEntity>createMap("attributes", String.class, StageAttributeEntity.class, QStageAttributeEntity.class);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final QEnvironmentTypeEntity environmentType;

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Integer path, so queries can order or compare stages with it, for example
     * promotionOrder.asc() or promotionOrder.lt(3).
     */
    public final NumberPath<Integer> promotionOrder = createNumber("promotionOrder", Integer.class);

    public final QReleasePipelineEntity releasePipeline;

    public final QReleasePipelineTemplateEntity releasePipelineTemplate;

    /**
     * Enum path, so filters compare against EntityState constants rather than strings.
     */
    public final EnumPath<com.tortara.fusioncloud.model.enumr.EntityState> status = createEnum("status", com.tortara.fusioncloud.model.enumr.EntityState.class);

    public QStageEntity(String variable) {
        this(StageEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStageEntity(Path<? extends StageEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStageEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStageEntity(PathMetadata metadata, PathInits inits) {
        this(StageEntity.class, metadata, inits);
    }

    public QStageEntity(Class<? extends StageEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // action and environmentType are built from the property metadata alone, with no child
        // inits value. By contrast, releasePipeline and releasePipelineTemplate below pass
        // inits.get(...), which bounds their own nesting.
        this.action = inits.isInitialized("action") ? new QActionEntity(forProperty("action")) : null;
        this.environmentType = inits.isInitialized("environmentType") ? new QEnvironmentTypeEntity(forProperty("environmentType")) : null;
        this.releasePipeline = inits.isInitialized("releasePipeline") ? new QReleasePipelineEntity(forProperty("releasePipeline"), inits.get("releasePipeline")) : null;
        this.releasePipelineTemplate = inits.isInitialized("releasePipelineTemplate") ? new QReleasePipelineTemplateEntity(forProperty("releasePipelineTemplate"), inits.get("releasePipelineTemplate")) : null;
    }

}
