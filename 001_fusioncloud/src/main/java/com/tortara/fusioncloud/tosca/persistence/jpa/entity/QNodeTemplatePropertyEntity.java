/*
 * Querydsl path type for node template properties. It exposes the key and value paths, the audit
 * and id paths taken from a shared base path object, and a nodeTemplate reference path whose depth
 * is set by the inits. Every constructor funnels into the last one.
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
 * QNodeTemplatePropertyEntity is a Querydsl query type for NodeTemplatePropertyEntity
 */
public class QNodeTemplatePropertyEntity extends EntityPathBase<NodeTemplatePropertyEntity> {

    private static final long serialVersionUID = -1829664320L;

    /**
     * Read by the static instance on the next line, so it has to be declared first.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QNodeTemplatePropertyEntity nodeTemplatePropertyEntity = new QNodeTemplatePropertyEntity("nodeTemplatePropertyEntity");

    /**
     * Must stay above the fields that copy its paths, because instance initializers run in textual
     * order.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    /**
     * Path for the attribute that keys a node template's properties map.
     */
    public final StringPath key = createString("key");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final QNodeTemplateEntity nodeTemplate;

    public final StringPath value = createString("value");

    public QNodeTemplatePropertyEntity(String variable) {
        this(NodeTemplatePropertyEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QNodeTemplatePropertyEntity(Path<? extends NodeTemplatePropertyEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QNodeTemplatePropertyEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QNodeTemplatePropertyEntity(PathMetadata metadata, PathInits inits) {
        this(NodeTemplatePropertyEntity.class, metadata, inits);
    }

    public QNodeTemplatePropertyEntity(Class<? extends NodeTemplatePropertyEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null unless the inits cover nodeTemplate. From the static instance with DIRECT2 it is
        // built, together with its own serviceTemplateRevision one level below.
        this.nodeTemplate = inits.isInitialized("nodeTemplate") ? new QNodeTemplateEntity(forProperty("nodeTemplate"), inits.get("nodeTemplate")) : null;
    }

}
