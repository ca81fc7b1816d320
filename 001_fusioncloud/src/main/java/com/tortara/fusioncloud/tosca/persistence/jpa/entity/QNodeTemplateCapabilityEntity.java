/*
 * Querydsl path type for capability links. Every attribute path is taken from a relationship path
 * built on the same type, metadata and inits, so capability queries use the same property paths as
 * relationship queries. The constructors funnel into the last one, which fills each field from
 * that delegate.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

/**
 * QNodeTemplateCapabilityEntity is a Querydsl query type for NodeTemplateCapabilityEntity
 */
public class QNodeTemplateCapabilityEntity extends EntityPathBase<NodeTemplateCapabilityEntity> {

    private static final long serialVersionUID = -410466109L;

    /**
     * Static fields initialize in textual order, so this must come before the static instance
     * below, which reads it. DIRECT2 makes reference paths up to two levels deep non-null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QNodeTemplateCapabilityEntity nodeTemplateCapabilityEntity = new QNodeTemplateCapabilityEntity("nodeTemplateCapabilityEntity");

    public final QNodeTemplateRelationshipEntity _super;

    public final StringPath createdBy;

    public final DateTimePath<Date> createdDate;

    public final NumberPath<Long> id;

    public final StringPath lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate;

    public final QNodeTemplateEntity sourceNodeTemplate;

    public final StringPath targetNodeTemplateRef;

    public final StringPath type;

    public QNodeTemplateCapabilityEntity(String variable) {
        this(NodeTemplateCapabilityEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Reuses another path's type and metadata. PathInits.getFor picks the inits from that
     * metadata, giving INITS for a root variable.
     */
    public QNodeTemplateCapabilityEntity(Path<? extends NodeTemplateCapabilityEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QNodeTemplateCapabilityEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QNodeTemplateCapabilityEntity(PathMetadata metadata, PathInits inits) {
        this(NodeTemplateCapabilityEntity.class, metadata, inits);
    }

    public QNodeTemplateCapabilityEntity(Class<? extends NodeTemplateCapabilityEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The delegate gets the same type, metadata and inits. Its sourceNodeTemplate is therefore
        // null unless the inits cover it, and the copy below inherits that.
        this._super = new QNodeTemplateRelationshipEntity(type, metadata, inits);
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.sourceNodeTemplate = _super.sourceNodeTemplate;
        this.targetNodeTemplateRef = _super.targetNodeTemplateRef;
        this.type = _super.type;
    }

}
