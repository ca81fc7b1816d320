/*
 * Querydsl path type for node templates. Audit and id paths come from a shared base path object,
 * while the scalar, collection and map paths are created directly on this path. The one
 * single-valued reference, serviceTemplateRevision, is built only as deep as the inits allow.
 * Every constructor funnels into the last one.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QNodeTemplateEntity is a Querydsl query type for NodeTemplateEntity
 */
public class QNodeTemplateEntity extends EntityPathBase<NodeTemplateEntity> {

    private static final long serialVersionUID = 1783061387L;

    /**
     * Must precede the static instance below, since static initializers run in textual order.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QNodeTemplateEntity nodeTemplateEntity = new QNodeTemplateEntity("nodeTemplateEntity");

    /**
     * Declared before the fields that read it. Instance initializers run in textual order after
     * the superclass constructor, so moving this down would make those reads throw a
     * NullPointerException.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Typed as relationship paths rather than the capability or requirement subtypes. Collection
     * paths are made without following into their elements, so they are non-null whatever the
     * inits.
     */
    public final SetPath<NodeTemplateRelationshipEntity, QNodeTemplateRelationshipEntity> capabilities = this.<NodeTemplateRelationshipEntity, QNodeTemplateRelationshipEntity>createSet("capabilities", NodeTemplateRelationshipEntity.class, QNodeTemplateRelationshipEntity.class, PathInits.DIRECT2);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Map path keyed by String, matching the attribute that keys the entity's properties map.
     */
    public final MapPath<String, NodeTemplatePropertyEntity, QNodeTemplatePropertyEntity> properties = this.<String, NodeTemplatePropertyEntity, QNodeTemplatePropertyEntity>createMap("properties", String.class, NodeTemplatePropertyEntity.class, QNodeTemplatePropertyEntity.class);

    public final SetPath<NodeTemplateRelationshipEntity, QNodeTemplateRelationshipEntity> requirements = this.<NodeTemplateRelationshipEntity, QNodeTemplateRelationshipEntity>createSet("requirements", NodeTemplateRelationshipEntity.class, QNodeTemplateRelationshipEntity.class, PathInits.DIRECT2);

    public final QServiceTemplateRevisionEntity serviceTemplateRevision;

    public final EnumPath<NodeState> state = createEnum("state", NodeState.class);

    public final StringPath type = createString("type");

    public QNodeTemplateEntity(String variable) {
        this(NodeTemplateEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QNodeTemplateEntity(Path<? extends NodeTemplateEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QNodeTemplateEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QNodeTemplateEntity(PathMetadata metadata, PathInits inits) {
        this(NodeTemplateEntity.class, metadata, inits);
    }

    public QNodeTemplateEntity(Class<? extends NodeTemplateEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The only field that depends on inits: it is null when the inits do not cover
        // serviceTemplateRevision, and otherwise it is built with the inits nested under that
        // name.
        this.serviceTemplateRevision = inits.isInitialized("serviceTemplateRevision") ? new QServiceTemplateRevisionEntity(forProperty("serviceTemplateRevision"), inits.get("serviceTemplateRevision")) : null;
    }

}
