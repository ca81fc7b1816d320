/*
 * Gives Querydsl queries typed paths over NodeTemplateRequirementEntity by reusing the paths of a
 * QNodeTemplateRelationshipEntity built on the same type, metadata and inits. Every constructor
 * funnels into the three-argument one. That constructor builds the delegate and copies each of its
 * paths into a same-named field. A predicate on a requirement's type or sourceNodeTemplate
 * therefore renders exactly as it would on the relationship type.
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

/**
 * QNodeTemplateRequirementEntity is a Querydsl query type for NodeTemplateRequirementEntity
 */
public class QNodeTemplateRequirementEntity extends EntityPathBase<NodeTemplateRequirementEntity> {

    private static final long serialVersionUID = 469949790L;

    /**
     * DIRECT2 is the Querydsl preset that initializes entity-valued paths two levels down from a
     * root variable, and it is passed on to the delegate unchanged.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root instance; its variable name becomes the alias in queries built from it.
     */
    public static final QNodeTemplateRequirementEntity nodeTemplateRequirementEntity = new QNodeTemplateRequirementEntity("nodeTemplateRequirementEntity");

    /**
     * Built from the same type and metadata rather than from this, so its paths are rooted at this
     * requirement's variable or property, not at a separate relationship root.
     */
    public final QNodeTemplateRelationshipEntity _super;

    // inherited
    public final StringPath createdBy;

    // inherited
    public final DateTimePath<java.util.Date> createdDate;

    // inherited
    public final NumberPath<Long> id;

    // inherited
    public final StringPath lastModifiedBy;

    // inherited
    public final DateTimePath<java.util.Date> lastModifiedDate;

    //inherited
    public final QNodeTemplateEntity sourceNodeTemplate;

    // inherited
    public final StringPath targetNodeTemplateRef;

    // inherited
    public final StringPath type;

    public QNodeTemplateRequirementEntity(String variable) {
        this(NodeTemplateRequirementEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QNodeTemplateRequirementEntity(Path<? extends NodeTemplateRequirementEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QNodeTemplateRequirementEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QNodeTemplateRequirementEntity(PathMetadata metadata, PathInits inits) {
        this(NodeTemplateRequirementEntity.class, metadata, inits);
    }

    /**
     * The delegate must exist before the field copies below, since each copy reads from it; the
     * fields share the delegate's path instances, so no second path tree is built.
     */
    public QNodeTemplateRequirementEntity(Class<? extends NodeTemplateRequirementEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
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
