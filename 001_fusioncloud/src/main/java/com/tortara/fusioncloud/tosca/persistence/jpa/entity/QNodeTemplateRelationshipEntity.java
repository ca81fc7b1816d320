/*
 * Querydsl path type for the shared relationship table, with paths for the link's type, target
 * reference and source node. It is also the delegate from which the capability path type copies
 * its fields, so changes here show up in capability queries. Every constructor funnels into the
 * last one.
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
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QNodeTemplateRelationshipEntity is a Querydsl query type for NodeTemplateRelationshipEntity
 */
public class QNodeTemplateRelationshipEntity extends EntityPathBase<NodeTemplateRelationshipEntity> {

    private static final long serialVersionUID = 859764707L;

    /**
     * Has to precede the static instance, which passes it to the constructor during class
     * initialization.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QNodeTemplateRelationshipEntity nodeTemplateRelationshipEntity = new QNodeTemplateRelationshipEntity("nodeTemplateRelationshipEntity");

    /**
     * Declared before the fields that copy its audit and id paths, since they are read in textual
     * order.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final QNodeTemplateEntity sourceNodeTemplate;

    /**
     * A plain string path, so filtering by target compares reference strings and joins no node.
     */
    public final StringPath targetNodeTemplateRef = createString("targetNodeTemplateRef");

    public final StringPath type = createString("type");

    public QNodeTemplateRelationshipEntity(String variable) {
        this(NodeTemplateRelationshipEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QNodeTemplateRelationshipEntity(Path<? extends NodeTemplateRelationshipEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QNodeTemplateRelationshipEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QNodeTemplateRelationshipEntity(PathMetadata metadata, PathInits inits) {
        this(NodeTemplateRelationshipEntity.class, metadata, inits);
    }

    public QNodeTemplateRelationshipEntity(Class<? extends NodeTemplateRelationshipEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null when the inits do not cover sourceNodeTemplate. Otherwise it is a node template
        // path nested under this one, whose own reference paths get the inits stored under that
        // name.
        this.sourceNodeTemplate = inits.isInitialized("sourceNodeTemplate") ? new QNodeTemplateEntity(forProperty("sourceNodeTemplate"), inits.get("sourceNodeTemplate")) : null;
    }

}
